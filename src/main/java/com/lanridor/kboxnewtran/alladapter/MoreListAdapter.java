/*
 * Renders a list of video entries: each row has a cover image, a name, a status label and a tag
 * line, and tapping it opens VidInfoActivity with the video's id under "videoid". The constructor
 * stores the caller's list without copying it, and every bind reads from it by position. Changes
 * the caller makes therefore appear once the adapter is notified. A state of 0 shows the wanjie
 * string; any other state is formatted into the tvup string.
 */
package com.lanridor.kboxnewtran.alladapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanridor.kboxnewtran.R;
import com.lanridor.kboxnewtran.activity.VidInfoActivity;
import com.lanridor.kboxnewtran.model.HomeInfoModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.Arrays;

public final class MoreListAdapter extends RecyclerView.Adapter<BaseHolder> {

    public final Activity activity;
    public final ArrayList<HomeInfoModel.InfoBean.HjVideoBean> videos;

    public MoreListAdapter(Activity context, ArrayList<HomeInfoModel.InfoBean.HjVideoBean> ty) {
        super();
        this.activity = context;
        this.videos = ty;

    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final ArrayList<HomeInfoModel.InfoBean.HjVideoBean> getVideos() {
        return this.videos;
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }


    @Override
    public void onBindViewHolder(BaseHolder holder, final int position) {
        if (holder instanceof MoreVideoHolder) {

            ((MoreVideoHolder)holder).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                        Intent intent = new Intent(activity, VidInfoActivity.class);
                        intent.putExtra("videoid", videos.get(position).getId());
                        getActivity().startActivity(intent);
                }
            });

            ((MoreVideoHolder)holder).getNameText().setText(this.videos.get(position).getName());
            // Glide replaces any load still pending on a recycled cover view.
            Glide.with(this.activity).load(this.videos.get(position).getPic()).into(((MoreVideoHolder)holder).getCover());
           // Example: a state of 12 is passed as the single argument to the tvup format.
           // Arrays.copyOf makes an identical array, so the result is the same as
           // String.format(format, args).
           if(videos.get(position).getState() == 0){
                ((MoreVideoHolder)holder).getTagText().setText(this.activity.getString(R.string.wanjie));
            } else {
                QMUIAlphaTextView tagTextView = ((MoreVideoHolder)holder).getTagText();
                String format = this.activity.getString(R.string.tvup);
                Object[] args = new Object[]{this.videos.get(position).getState()};
                String text = String.format(format, Arrays.copyOf(args, args.length));
                tagTextView.setText(text);
            }

            // An empty tag falls back to the name, so the line is not left blank. A null tag
            // throws NullPointerException here.
            if ( videos.get(position).getTag().length()==0) {
                ((MoreVideoHolder)holder).getActorText().setText(this.videos.get(position).getName());
            } else {
                ((MoreVideoHolder)holder).getActorText().setText(this.videos.get(position).getTag());
            }
        }

    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates item_morevideo, whatever the viewType.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_morevideo,parent,false);
        return new MoreListAdapter.MoreVideoHolder(view);
    }

    public static final class MoreVideoHolder extends BaseHolder {
        public final QMUIRadiusImageView cover;
        public final RelativeLayout root;
        public final QMUIAlphaTextView nameText;
        public final QMUIAlphaTextView tagText;
        public final QMUIAlphaTextView actorText;

        public final QMUIRadiusImageView getCover() {
            return this.cover;
        }

        public final RelativeLayout getRoot() {
            return this.root;
        }

        public final QMUIAlphaTextView getNameText() {
            return this.nameText;
        }

        public final QMUIAlphaTextView getTagText() {
            return this.tagText;
        }

        public final QMUIAlphaTextView getActorText() {
            return this.actorText;
        }

        /**
         * Looks up the five views once per holder. Each cast throws ClassCastException if the
         * layout uses another view type for that id.
         */
        public MoreVideoHolder(View view) {
            super(view);
            View found = view.findViewById(R.id.iv);
            this.cover = (QMUIRadiusImageView) found;
            found = view.findViewById(R.id.rlmain);
            this.root = (RelativeLayout) found;
            found = view.findViewById(R.id.tv_name);
            this.nameText = (QMUIAlphaTextView) found;
            found = view.findViewById(R.id.tv_tag);
            this.tagText = (QMUIAlphaTextView) found;
            found = view.findViewById(R.id.tv_actor);
            this.actorText = (QMUIAlphaTextView) found;
        }
    }
}
