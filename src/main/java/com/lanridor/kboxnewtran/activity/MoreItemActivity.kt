/*
 * Shows one home section's videos in a vertical list and fetches them 30 per page from the type
 * endpoint. The section number from the intent chooses both the title and the type sent to the
 * server. The adapter and a VideoPageLoader share one ArrayList: the loader appends to it and
 * refreshes the adapter. The loader also listens to scrolling, so it asks for the next page once
 * the list cannot scroll further.
 */
package com.lanridor.kboxnewtran.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiService
import app.network.RetrofitClient
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.alladapter.MoreListAdapter
import com.lanridor.kboxnewtran.model.HomeInfoModel
import com.lanridor.kboxnewtran.utilis.VideoPageLoader

/** The videos of the home section in extra "typeint" (1 new, 2 hot, 3 TV, 4 movies, 5 variety, 6 other), by pages. */
class MoreItemActivity : AppCompatActivity() {
    private val titles = intArrayOf(
        R.string.new_title, R.string.hot_title, R.string.ktv_title,
        R.string.kmovie_title, R.string.kzy_title, R.string.other_title
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_item)
        val type = intent.getIntExtra("typeint", 1)
        // titles is 0-based while type runs from 1, so type 3 picks ktv_title. A missing extra
        // gives 1, and a value outside 1..6 throws ArrayIndexOutOfBoundsException.
        findViewById<TextView>(R.id.tv_title).text = getString(titles[type - 1])
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val videos = ArrayList<HomeInfoModel.InfoBean.HjVideoBean>()
        val list = findViewById<RecyclerView>(R.id.rcylist)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = MoreListAdapter(this, videos)
        val loader = VideoPageLoader(videos, list.adapter!!) { page ->
            RetrofitClient.getRetrofit().create(ApiService::class.java)
                .getTypeVideos("4", "YOUR_API_KEY", type.toString(), page.toString(), "30")
        }
        list.addOnScrollListener(loader)
        // Requests page 0 straight away instead of waiting for the first scroll event.
        loader.loadNext()
    }
}
