/*
 * Shows the whole video library as a three-column grid. The layout is inflated in onCreateView,
 * and onViewCreated then wires the RecyclerView to it. The adapter and a VideoPageLoader share one
 * ArrayList, which the loader fills with 30 videos per request for type 0. As a scroll listener,
 * the loader fetches the next page whenever the grid cannot scroll further down.
 */
package com.lanridor.kboxnewtran.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiService
import app.network.RetrofitClient
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.alladapter.VidIndexListAdapter
import com.lanridor.kboxnewtran.model.HomeInfoModel
import com.lanridor.kboxnewtran.utilis.ItemDecoration
import com.lanridor.kboxnewtran.utilis.VideoPageLoader

/** The video library: a 3-column grid, the next page loaded when the list reaches its end. */
class IndexFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_index, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val videos = ArrayList<HomeInfoModel.InfoBean.HjVideoBean>()
        val list = view.findViewById<RecyclerView>(R.id.rcylist)
        list.layoutManager = GridLayoutManager(activity, 3)
        list.addItemDecoration(ItemDecoration(20, 3, false))
        list.adapter = VidIndexListAdapter(requireActivity(), videos, 0)
        // The loader passes its own page counter, which starts at 0 and rises by one after each
        // non-empty page. The requests therefore ask for pages 0, 1, 2 and so on until a page
        // comes back empty.
        val loader = VideoPageLoader(videos, list.adapter!!) { page ->
            RetrofitClient.getRetrofit().create(ApiService::class.java)
                .getTypeVideos("4", "YOUR_API_KEY", "0", page.toString(), "30")
        }
        list.addOnScrollListener(loader)
        // Loads the first page now, since an empty grid gives the user nothing to scroll.
        loader.loadNext()
    }
}
