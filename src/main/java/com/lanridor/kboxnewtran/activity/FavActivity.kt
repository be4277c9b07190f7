/*
 * Shows the signed-in user's favorite videos in a three-column grid with pull-to-refresh and
 * paging, lets the user select and delete entries, and shows a banner ad. onCreate reads the
 * stored "usercode"; if it is empty it opens LoginActivity, otherwise it wires refresh and
 * load-more to requestVideos, which fetches on the io scheduler and hands the result to showVideos
 * on the main thread. A page-0 response builds a new adapter over the returned list, and later
 * pages are appended to videoList. Deletes and appends change videoList in place and then call
 * notifyDataSetChanged. The manager, select-all and delete buttons work through the adapter's
 * selectMode, isAllChecked, selectedIds and selectedVideos.
 */
package com.lanridor.kboxnewtran.activity

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.alladapter.VidListAdapter
import com.lanridor.kboxnewtran.model.HomeInfoModel
import com.lanridor.kboxnewtran.model.Netcode
import com.lanridor.kboxnewtran.model.TypeVideoListModel
import com.lanridor.kboxnewtran.utilis.ItemDecoration
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.display.PrefsUtils
import app.network.RetrofitClient
import app.network.ApiService
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FavActivity : AppCompatActivity() {
    /**
     * Index of the last page whose response was accepted; load-more asks for currentPage + 1 and
     * refresh resets it to 0.
     */
    var currentPage = 0
    /**
     * Assigned only when a page-0 response arrives; later pages and deletions modify this same
     * list.
     */
    private var videoList: ArrayList<HomeInfoModel.InfoBean.HjVideoBean>? = null
    /**
     * Recreated on every page-0 response and null until then, so the manager button does nothing
     * before the first load.
     */
    private var adapter: VidListAdapter? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.favtitle)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // An empty value (the default) counts as not signed in; the !! below throws if getString
        // returns null.
        val mUcode = PrefsUtils.getString("usercode", "", this@FavActivity)
        if (mUcode!!.length > 0) {
            findViewById<RecyclerView>(R.id.rcylist).addItemDecoration(
                ItemDecoration(
                    30,
                    3,
                    false
                )
            )
            findViewById<SmartRefreshLayout>(R.id.sm_rf_list).setRefreshHeader(
                ClassicsHeader(
                    this@FavActivity
                )
            )
            // finishRefresh is called right after the request is issued, so the header closes on a
            // timer rather than when the response arrives.
            findViewById<SmartRefreshLayout>(R.id.sm_rf_list).setOnRefreshListener(
                OnRefreshListener { refreshLayout: RefreshLayout ->
                    currentPage = 0
                    requestVideos(0, mUcode)
                    findViewById<SmartRefreshLayout>(R.id.sm_rf_list).finishRefresh(1000)
                })
            findViewById<SmartRefreshLayout>(R.id.sm_rf_list).setOnLoadMoreListener(
                OnLoadMoreListener {
                    // currentPage only advances when a non-empty page comes back, so after page 2
                    // is loaded an empty page 3 leaves it at 2 and the next load-more asks for 3
                    // again.
                    requestVideos(currentPage + 1, mUcode)
                    findViewById<SmartRefreshLayout>(R.id.sm_rf_list).finishLoadMore(1500)
                })
            requestVideos(0, mUcode)
        } else {
            startActivity(Intent(this@FavActivity, LoginActivity::class.java))
        }
        // In select mode the label reads R.string.tv_quxiao and the ll_tool toolbar is visible;
        // otherwise it reads R.string.guanli and the toolbar is hidden.
        findViewById<View>(R.id.tv_manager).setOnClickListener {
            if (adapter != null) {
                if (adapter!!.selectMode) {
                    adapter!!.selectMode = false
                    adapter!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_manager).text = getString(R.string.guanli)
                    findViewById<View>(R.id.ll_tool).visibility = View.GONE
                } else {
                    adapter!!.selectMode = true
                    adapter!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_manager).text = getString(R.string.tv_quxiao)
                    findViewById<View>(R.id.ll_tool).visibility = View.VISIBLE
                }
            }
        }
        // Both selection sets are rebuilt from scratch: turning select-all on adds every item in
        // videoList, and turning it off leaves them empty; adapter and videoList must already
        // exist.
        findViewById<View>(R.id.ll_allcheck).setOnClickListener {
            adapter!!.isAllChecked = !adapter!!.isAllChecked
            adapter!!.selectedIds.clear()
            adapter!!.selectedVideos.clear()
            if (adapter!!.isAllChecked) {
                adapter!!.selectedVideos.addAll(videoList!!)
                adapter!!.selectedIds.addAll(videoList!!.map { it.id })
            }
            adapter!!.notifyDataSetChanged()
        }
        findViewById<View>(R.id.ll_alldel).setOnClickListener {
            if (adapter!!.selectMode) {
                if (adapter!!.selectedIds.size > 0) {
                    // Ids are sent as one comma-joined string, e.g. ids 5, 9 and 12 become
                    // "5,9,12".
                    val commaSeparatedString = adapter!!.selectedIds.joinToString(",")
                    RetrofitClient.getRetrofit().create(ApiService::class.java)
                        .deleteFavoriteVideos(
                            "4",
                            "YOUR_API_KEY",
                            mUcode,
                            commaSeparatedString
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Netcode> {
                            override fun onSubscribe(d: Disposable) {}
                            override fun onNext(netcode: Netcode) {
                                if (netcode.getCode() == 200) {
                                    // Selected objects are removed from the shared list by
                                    // equality. A response code other than 200 leaves both the
                                    // list and the selection unchanged.
                                    videoList!!.removeAll(adapter!!.selectedVideos)
                                    adapter!!.selectedIds.clear()
                                    adapter!!.selectedVideos.clear()
                                    adapter!!.notifyDataSetChanged()
                                }
                            }

                            // On failure the list is kept as it was, and only the selection is
                            // dropped.
                            override fun onError(e: Throwable) {
                                Toast.makeText(this@FavActivity, R.string.loaderr, Toast.LENGTH_SHORT).show()
                                adapter!!.selectedIds.clear()
                                adapter!!.selectedVideos.clear()
                                adapter!!.notifyDataSetChanged()
                            }
                            override fun onComplete() {}
                        })
                    // These lines run as soon as the request is subscribed, not when it completes,
                    // so select mode ends and the toolbar hides whatever the delete's outcome.
                    adapter!!.selectMode = false
                    findViewById<TextView>(R.id.tv_manager).text = getString(R.string.guanli)
                    findViewById<View>(R.id.ll_tool).visibility = View.GONE
                }
            }
        }
        loadAd()
    }

    private fun loadAd() {
        val adView = AdView(this)
        val adContainerView = findViewById<FrameLayout>(R.id.fm_ad)
        adContainerView.addView(adView)
        adView.adUnitId = "YOUR_AD_UNIT_ID"
        adView.setAdSize(adSize)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    private val adSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            // The container reports width 0 before layout, and then the screen width is used
            // instead; e.g. 1080 px at density 2.75 gives an ad width of 392 dp.
            var adWidthPixels = findViewById<FrameLayout>(R.id.fm_ad).width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Fetches one page of favorites for the given user code and delivers the response on the main
     * thread.
     */
    private fun requestVideos(page: Int, ucode: String) {
        RetrofitClient.getRetrofit().create(ApiService::class.java)
            .getFavoriteVideos(
                "4",
                "YOUR_API_KEY",
                ucode,
                page.toString(),
                "30"
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<TypeVideoListModel> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: TypeVideoListModel) {
                    if (t.code == 200) {
                        // A non-empty page is accepted, and so is an empty page 0, which still
                        // rebuilds the adapter and clears the grid. Responses with any code other
                        // than 200 are ignored without a message.
                        if (t.getInfo()!!.getTy()!!.size > 0 || page == 0) {
                            currentPage = page
                            showVideos(t.getInfo()!!.getTy(), page)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(this@FavActivity, R.string.loaderr, Toast.LENGTH_SHORT).show()
                }
                override fun onComplete() {}
            })
    }

    // Page 0 replaces the list and adapter; later pages are appended.
    private fun showVideos(videos: List<HomeInfoModel.InfoBean.HjVideoBean>, page: Int) {
        // Any exception while binding is swallowed, leaving the grid as it was.
        try {
            if (findViewById<View>(R.id.rcylist) == null) {
                return
            }
            if (page == 0) {
                findViewById<RecyclerView>(R.id.rcylist).layoutManager =
                    GridLayoutManager(this@FavActivity, 3)
                // The cast requires the model to return an ArrayList, since this list is later
                // mutated in place.
                videoList = videos as ArrayList<HomeInfoModel.InfoBean.HjVideoBean>
                adapter = VidListAdapter(this@FavActivity, videoList!!, 1)
                findViewById<RecyclerView>(R.id.rcylist).adapter = adapter
            } else {
                // A later page that arrives before a page-0 list exists, or while the list is
                // empty, is dropped, so appending only works after a non-empty first page.
                if (videoList == null) return
                if (videoList!!.isEmpty()) return

                if (adapter != null) {
                    videoList!!.addAll(videos)
                    adapter!!.notifyDataSetChanged()
                }
            }
        } catch (_: Exception) {
        }
    }
}
