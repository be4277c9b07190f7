/*
 * Builds the home screen as a fixed list of seven rows: row 0 is an auto-turning banner carousel,
 * and rows 1 to 6 are titled three-column video grids, each fed by a different list inside the
 * home model. getItemViewType sorts positions into two view types, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it from the model. Each grid row's "more" link opens
 * MoreItemActivity and passes the row position as "typeint".
 */
package com.lanridor.kboxnewtran.alladapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.display.DisplayUtils
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.activity.MoreItemActivity
import com.lanridor.kboxnewtran.model.HomeInfoModel
import com.lanridor.kboxnewtran.utilis.ItemDecoration
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView

/**
 * The model is held for the adapter's lifetime and read again on every bind, so rebinding a row
 * picks up whatever the model's lists then contain.
 */
class HomePageAdapter(val activity: Activity, private val homeModel: HomeInfoModel) : RecyclerView.Adapter<BaseHolder>() {

    class HomeItemHolder(view: View) : BaseHolder(view) {
        val titleView: QMUIAlphaTextView = view.findViewById(R.id.tv_title)
        val videoList: RecyclerView = view.findViewById(R.id.rcy_videos)
        val moreView: QMUIAlphaTextView = view.findViewById(R.id.more_t)
    }

    class BannerHolder(view: View) : BaseHolder(view) {
        val banner: Banner = view.findViewById(R.id.banner)
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        if (holder is BannerHolder) {
            // Image strings are copied in banner order, so entry i of imgList belongs to banner i
            // of the list handed to BannerAdapter next to it.
            val imgList = arrayListOf<String>()
            homeModel.info.banner.forEach { banner ->
                imgList.add(banner.spic)
            }
            // A fresh indicator is built and attached on every bind of the banner row, not once
            // per holder.
            val indicator = IndicatorView(activity)
                .setIndicatorColor(activity.resources.getColor(R.color.bgwhitehui))
                .setIndicatorSelectorColor(activity.resources.getColor(R.color.colorPrimaryDark))
                .setIndicatorRatio(1f)
                .setIndicatorRadius(3f)
                .setIndicatorSelectedRatio(2f)
                .setIndicatorSelectedRadius(3f)
                .setIndicatorSpacing(5f)
                .setParams(DisplayUtils.createBottomAdParams(activity))
                .setIndicatorStyle(4)

            val adapter = BannerAdapter(activity, imgList, homeModel.info.banner)
            holder.banner.setIndicator(indicator)
                .setAutoTurningTime(5000)
                .setRoundCorners(20f)
                .setOffscreenPageLimit(6)
                .setAdapter(adapter)

        } else if (holder is HomeItemHolder) {
            // The position picks both the title string and the model list that feeds the grid;
            // VidListAdapter gets 0 as its third argument in every row.
            when (position) {
                1 -> {
                    holder.titleView.text = activity.getString(R.string.new_title)
                    setupVideoList(holder.videoList, position, holder)
                    holder.videoList.adapter = VidListAdapter(activity, homeModel.info.newup as ArrayList<HomeInfoModel.InfoBean.HjVideoBean>, 0)
                }
                2 -> {
                    holder.titleView.text = activity.getString(R.string.hot_title)
                    setupVideoList(holder.videoList, position, holder)
                    holder.videoList.adapter = VidListAdapter(activity, homeModel.info.top as ArrayList<HomeInfoModel.InfoBean.HjVideoBean>, 0)
                }
                3 -> {
                    holder.titleView.text = activity.getString(R.string.ktv_title)
                    setupVideoList(holder.videoList, position, holder)
                    holder.videoList.adapter = VidListAdapter(activity, homeModel.info.hhj as ArrayList<HomeInfoModel.InfoBean.HjVideoBean>, 0)
                }
                4 -> {
                    holder.titleView.text = activity.getString(R.string.kmovie_title)
                    setupVideoList(holder.videoList, position, holder)
                    holder.videoList.adapter = VidListAdapter(activity, homeModel.info.hhy as ArrayList<HomeInfoModel.InfoBean.HjVideoBean>, 0)
                }
                5 -> {
                    holder.titleView.text = activity.getString(R.string.kzy_title)
                    setupVideoList(holder.videoList, position, holder)
                    holder.videoList.adapter = VidListAdapter(activity, homeModel.info.hhz as ArrayList<HomeInfoModel.InfoBean.HjVideoBean>, 0)
                }
                6 -> {
                    holder.titleView.text = activity.getString(R.string.other_title)
                    setupVideoList(holder.videoList, position, holder)
                    holder.videoList.adapter = VidListAdapter(activity, homeModel.info.hother as ArrayList<HomeInfoModel.InfoBean.HjVideoBean>, 0)
                }
            }
        }
    }

    /**
     * viewType 0 (the banner) gets item_hengfu; any other value gets item_home_video. This must
     * stay in step with the values returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_hengfu, parent, false)
            BannerHolder(view)
        } else {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_home_video, parent, false)
            HomeItemHolder(view)
        }
    }

    /**
     * This runs on every bind of a grid row, so the layout manager and the click listener are
     * replaced each time a holder is reused. The decoration is guarded because addItemDecoration
     * would otherwise add another copy.
     */
    fun setupVideoList(recyclerView: RecyclerView, type: Int, holder: HomeItemHolder) {
        // The grid has three columns; the ItemDecoration below is also built with 3.
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        // A recycled holder already carries its decoration; adding it again would stack the spacing
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(ItemDecoration(20, 3, false))
        }
        //重用ViewCache的数量来加快显示速度
        recyclerView.setItemViewCacheSize(20)
        //当Layout的大小改变时,不会再次触发onMeasure了(优化item改变后也会重新执行onMeasure)
        recyclerView.setHasFixedSize(true)
        //设置是否允许滑动,即让RecyclerView的滑动事件失效
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setItemViewCacheSize(20)

        //更多
        holder.moreView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(activity, MoreItemActivity::class.java)
                // type is the adapter position, so the value ranges from 1 to 6. For example,
                // tapping "more" on the hot row sends typeint = 2, and on the other row it sends
                // 6.
                intent.putExtra("typeint", type)
                activity.startActivity(intent)
            }
        })
    }

    override fun getItemCount(): Int {
        // The count is fixed at seven: one banner plus the six sections handled in
        // onBindViewHolder's when. A position added here without a matching branch would bind a
        // grid row with no title or content.
        return 7
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 maps to type 0, which gives a BannerHolder. Positions 1 to 6 all map to
        // type 1, so they share HomeItemHolder and can be recycled into each other.
        return if (position == 0) {
            0
        } else {
            1
        }
    }
}
