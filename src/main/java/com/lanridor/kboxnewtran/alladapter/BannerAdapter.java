/*
 * Feeds a RecyclerView of banner images. Each row loads one URL from imgUrls into a rounded image
 * with Glide; tapping the row opens VidInfoActivity with the id of the banner at the same
 * position. imgUrls and banners are read as parallel lists indexed by the same position. Every row
 * uses one layout and one holder type.
 */
package com.lanridor.kboxnewtran.alladapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lanridor.kboxnewtran.R;
import com.lanridor.kboxnewtran.activity.VidInfoActivity;
import com.lanridor.kboxnewtran.model.HomeInfoModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

public final class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final ArrayList<String> imgUrls;
    public final List<HomeInfoModel.InfoBean.BannerBean> banners;

   public BannerAdapter(Context context, ArrayList<String> imgs,List<HomeInfoModel.InfoBean.BannerBean> banners) {
       this.context=context;
       this.imgUrls=imgs;
       this.banners=banners;
   }

    public final Context getContext() {
        return this.context;
    }

    public final List<HomeInfoModel.InfoBean.BannerBean> getBanners() {
        return this.banners;
    }

    @Override
    public int getItemCount() {
        // The row count follows imgUrls alone, so each position must also exist in banners for the
        // click to find an id.
        return this.imgUrls.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImagesHolder) {

            // Glide ties the request to the context's lifecycle and replaces any earlier load
            // aimed at a recycled image view.
            RequestBuilder<Drawable> request = Glide.with(this.context).load(this.imgUrls.get(position));
            ImagesHolder imagesHolder = (ImagesHolder)holder;
            request.into(imagesHolder.getImage());
             // A fresh listener is set on each bind. It captures the position of that bind, so a
             // row keeps opening that index until it is bound again.
             imagesHolder.getBannerLayout().setOnClickListener(new View.OnClickListener() {
                 @Override
                 public final void onClick(View it) {
                     Intent intent = new Intent(BannerAdapter.this.getContext(), VidInfoActivity.class);
                     // The id travels under the key "videoid", the same key MoreListAdapter uses
                     // when it opens VidInfoActivity.
                     intent.putExtra("videoid", BannerAdapter.this.getBanners().get(position).getId());
                     BannerAdapter.this.getContext().startActivity(intent);
                 }
             });
        }

    }


    /**
     * viewType is ignored. Each row inflates item_banner_txt without attaching it to parent,
     * because RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_banner_txt,parent,false);
        return new BannerAdapter.ImagesHolder(view);

    }

    public static final class ImagesHolder extends  BaseHolder {
        public final QMUIRadiusImageView image;
        public final RelativeLayout bannerLayout;

        public final QMUIRadiusImageView getImage() {
            return this.image;
        }

        public final RelativeLayout getBannerLayout() {
            return this.bannerLayout;
        }


        /**
         * Looks up the image and the clickable layout once per holder so binds skip the tree
         * search. The casts throw ClassCastException if the layout uses other view types for these
         * ids.
         */
        public ImagesHolder(View view) {
            super(view);
            View found = view.findViewById(R.id.img);
            this.image = (QMUIRadiusImageView)found;
            found = view.findViewById(R.id.rl_banner_main);
            this.bannerLayout = (RelativeLayout)found;
        }
    }
}
