/*
 * Loads and shows the home feed. loadHomeInfo requests data through ApiService on the io scheduler
 * and handles the result on the main thread. Valid data goes to showHomeInfo, which binds a
 * HomePageAdapter to the rlist RecyclerView; anything else shows a retry prompt in qemptyhome. The
 * request runs from onViewCreated and on each swipe-to-refresh. Each subscription is added to
 * requests, which onDestroyView clears so callbacks stop once the view is gone.
 */
package com.lanridor.kboxnewtran.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.ApiService
import app.network.RetrofitClient
import com.lanridor.kboxnewtran.MainActivity
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.activity.SoActivity
import com.lanridor.kboxnewtran.alladapter.HomePageAdapter
import com.lanridor.kboxnewtran.model.HomeInfoModel
import com.qmuiteam.qmui.widget.QMUIEmptyView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HomePageFragment : Fragment() {
    /**
     * Collects every home request's Disposable. clear() disposes them but leaves the container
     * usable, so a recreated view can add new requests.
     */
    private val requests = io.reactivex.disposables.CompositeDisposable()


    fun loadHomeInfo() {
        // Must be called while the view exists, since requireView throws otherwise. It starts the
        // refresh spinner and the empty view's loading state before subscribing.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swrefresh).isRefreshing = true
        requireView().findViewById<QMUIEmptyView>(R.id.qemptyhome).show(true)
        RetrofitClient.getRetrofit().create(ApiService::class.java).getHomeInfo("4", "YOUR_API_KEY")
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : Observer<HomeInfoModel> {
                override fun onComplete() {
                    // Reads the nullable view instead of calling requireView, so completion after
                    // the view is gone does not throw.
                    if (view?.findViewById<SwipeRefreshLayout>(R.id.swrefresh) != null) {
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swrefresh).setRefreshing(false)
                    }
                }

                override fun onError(e: Throwable) {
                    // The try catches throws from requireView or getString when the view or
                    // context is gone; the error is then dropped with no UI change.
                    try {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swrefresh).isRefreshing = false
                        // The button on the error state calls loadHomeInfo again, restarting the
                        // spinner, the loading state and the request.
                        requireView().findViewById<QMUIEmptyView>(R.id.qemptyhome).show(
                            false,
                            "",
                            getString(R.string.loaderr),
                            getString(R.string.retrying),
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    loadHomeInfo()
                                }
                            })
                    } catch (e: Exception) {
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    requests.add(d)
                }

                override fun onNext(t: HomeInfoModel) {
                    // The data counts only with code 200 and a non-empty hhj list, and orEmpty
                    // turns a null info or hhj into an empty list. For example, code 200 with zero
                    // entries goes to the error state.
                    if (t.code == 200 && t.info?.hhj.orEmpty().size > 0) {
                        showHomeInfo(t)
                    } else {
                        // Reuses the error path so bad data shows the same retry prompt as a
                        // failed request. This call does not end the subscription itself.
                        onError(IllegalStateException("no home data"))
                    }
                }

            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swrefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                loadHomeInfo()
            }
        })
        loadHomeInfo()
        requireView().findViewById<RelativeLayout>(R.id.rl_search).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                val intent = Intent(activity, SoActivity::class.java)

                startActivity(intent)
            }
        })
    }


    fun showHomeInfo(homeInfo: HomeInfoModel) {

        try {

            // Hides the loading or error state first. Each successful load builds a new adapter
            // that replaces the old one.
            requireView().findViewById<QMUIEmptyView>(R.id.qemptyhome).hide()
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.setInitialPrefetchItemCount(10)
            requireView().findViewById<RecyclerView>(R.id.rlist).setLayoutManager(linearLayoutManager)
            // The cast requires a MainActivity host. A ClassCastException here, like any other
            // exception in this block, is swallowed and the list stays unbound.
            requireView().findViewById<RecyclerView>(R.id.rlist).setAdapter(HomePageAdapter(activity as MainActivity, homeInfo))
            // 设置缓存view数量
            requireView().findViewById<RecyclerView>(R.id.rlist).setItemViewCacheSize(20);

            // Marks the RecyclerView's size as independent of adapter content changes, so those
            // changes do not force it to lay itself out again.
            requireView().findViewById<RecyclerView>(R.id.rlist).setHasFixedSize(true);
            requireView().findViewById<RecyclerView>(R.id.rlist).setItemViewCacheSize(20)
        } catch (e: Exception) {

        }


    }

    override fun onDestroyView() {
        // Disposes pending requests before the view is torn down, so late responses do not reach
        // views that no longer exist.
        requests.clear()
        super.onDestroyView()
    }
}
