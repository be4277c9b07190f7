/*
 * Shows the logged-in user's watch history as a three-column grid that grows page by page. A
 * VideoPageLoader owns the page counter and fills the same videos list that the adapter shows.
 * Pulling down restarts the loader from page 0, and pulling up asks it for the next page.
 */
package com.lanridor.kboxnewtran.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.display.PrefsUtils
import app.network.ApiService
import app.network.RetrofitClient
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.alladapter.VidListAdapter
import com.lanridor.kboxnewtran.model.HomeInfoModel
import com.lanridor.kboxnewtran.utilis.ItemDecoration
import com.lanridor.kboxnewtran.utilis.VideoPageLoader
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** The user's watch history, each video with the episode watched, by pages like the favourites. */
class HistoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.vihit)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // The layout's manage button is hidden, since nothing on this screen edits the list.
        findViewById<View>(R.id.tv_manager).visibility = View.GONE
        // When nobody is logged in, the query carries an empty usercode.
        val usercode = PrefsUtils.getString("usercode", "", this)
        val videos = ArrayList<HomeInfoModel.InfoBean.HjVideoBean>()
        val list = findViewById<RecyclerView>(R.id.rcylist)
        list.layoutManager = GridLayoutManager(this, 3)
        list.addItemDecoration(ItemDecoration(30, 3, false))
        list.adapter = VidListAdapter(this, videos, 2)
        // The loader and the adapter share the videos list, so pages the loader adds appear once
        // it notifies the adapter; each request asks for 30 videos.
        val loader = VideoPageLoader(videos, list.adapter!!) { page ->
            RetrofitClient.getRetrofit().create(ApiService::class.java)
                .getHistoryVideos("4", "YOUR_API_KEY", usercode, page.toString(), "30")
        }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.sm_rf_list)
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setOnRefreshListener {
            loader.reload()
            // The refresh indicator closes after a fixed 1000 ms, not when the page arrives.
            refreshLayout.finishRefresh(1000)
        }
        refreshLayout.setOnLoadMoreListener {
            loader.loadNext()
            refreshLayout.finishLoadMore(1500)
        }
        // Loads the first page as soon as the screen opens.
        loader.loadNext()
    }
}
