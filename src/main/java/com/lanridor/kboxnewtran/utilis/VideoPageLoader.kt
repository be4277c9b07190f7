package com.lanridor.kboxnewtran.utilis

import androidx.recyclerview.widget.RecyclerView
import com.lanridor.kboxnewtran.model.HomeInfoModel
import com.lanridor.kboxnewtran.model.TypeVideoListModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads a list of videos page by page (from 0) into [videos] and shows them through [adapter]; an empty page ends the
 * list. As a scroll listener it loads the next page when the list reaches its end.
 */
class VideoPageLoader(
    private val videos: ArrayList<HomeInfoModel.InfoBean.HjVideoBean>,
    private val adapter: RecyclerView.Adapter<*>,
    private val request: (page: Int) -> Observable<TypeVideoListModel>
) : RecyclerView.OnScrollListener() {
    private var page = 0
    private var loading = false
    private var ended = false
    private var pending: Disposable? = null

    fun loadNext() {
        if (loading || ended) return
        loading = true
        request(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<TypeVideoListModel> {
                override fun onSubscribe(d: Disposable) {
                    pending = d
                }

                override fun onNext(t: TypeVideoListModel) {
                    val found = t.info?.ty
                    if (t.code != 200 || found.isNullOrEmpty()) {
                        ended = true
                    } else {
                        page++
                        videos.addAll(found)
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onError(e: Throwable) {
                    loading = false
                }

                override fun onComplete() {
                    loading = false
                }
            })
    }

    /** Starts again from the first page, dropping a page still on its way. */
    fun reload() {
        pending?.dispose()
        loading = false
        page = 0
        ended = false
        videos.clear()
        adapter.notifyDataSetChanged()
        loadNext()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!recyclerView.canScrollVertically(1)) loadNext()
    }
}
