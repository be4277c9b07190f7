/*
 * Runs a keyword search when the keyboard's search action fires and lists the results through a
 * VideoPageLoader. The loader's request lambda reads the keyword field each time it runs, so
 * setting the field before reload makes the new request use the new keyword. The loader is not
 * added as a scroll listener here, so requests start only from reload.
 */
package com.lanridor.kboxnewtran.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiService
import app.network.RetrofitClient
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.alladapter.MoreListAdapter
import com.lanridor.kboxnewtran.model.HomeInfoModel
import com.lanridor.kboxnewtran.utilis.VideoPageLoader

/** Search: the videos whose name holds the keyword typed; an empty keyword sends nothing. */
class SoActivity : AppCompatActivity() {
    private var keyword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_so)
        val videos = ArrayList<HomeInfoModel.InfoBean.HjVideoBean>()
        val list = findViewById<RecyclerView>(R.id.rcylist)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = MoreListAdapter(this, videos)
        val results = VideoPageLoader(videos, list.adapter!!) {
            RetrofitClient.getRetrofit().create(ApiService::class.java).searchVideos("4", "YOUR_API_KEY", keyword)
        }
        findViewById<EditText>(R.id.et_so).setOnEditorActionListener { view, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            // Trimming means " abc " is sent as "abc", and input made only of spaces counts as
            // empty.
            keyword = view.text.toString().trim()
            // reload disposes of a search still in flight and clears the shown results before it
            // asks again.
            if (keyword.isNotEmpty()) results.reload()
            // Returning true marks the search action as handled even when nothing was sent.
            true
        }
    }
}
