/*
 * Shows a list of video entries as item_video rows in a RecyclerView, each with name, cover and a
 * tag whose text depends on the adapter's fixed list type. It also keeps a multi-selection in two
 * parallel lists: selectedIds holds the video ids and selectedVideos holds the entries.
 * onBindViewHolder fills each row and re-derives its check box from selectedIds. It then installs
 * two click listeners: a tap on the row either toggles the selection (in select mode) or starts
 * VidInfoActivity with the video id, and a tap on the check box updates both lists. selectMode and
 * allChecked have no setters here, so they change only through the public fields, and rows reflect
 * a change only when rebound. A footState field and three state constants switch the loading and
 * end views of a footer holder.
 */
package com.lanridor.kboxnewtran.alladapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.lanridor.kboxnewtran.R;
import com.lanridor.kboxnewtran.activity.VidInfoActivity;
import com.lanridor.kboxnewtran.model.HomeInfoModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;

public final class VidIndexListAdapter extends RecyclerView.Adapter<BaseHolder> {
    /**
     * When true, every row bound afterwards is shown checked, and its video is added to the
     * selection if its id is not yet in selectedIds. Setting it back to false removes nothing from
     * either list.
     */
    public boolean allChecked;
    /**
     * Used to inflate rows, read string resources, scope Glide loads and start VidInfoActivity.
     */
    public final Activity context;
    /**
     * The caller's list, held by reference. getItemCount reads its size live, so rows match
     * changes to this list only after the adapter is notified.
     */
    public final ArrayList<HomeInfoModel.InfoBean.HjVideoBean> videoList;
    public final int listType;
    /**
     * Kept in step with selectedVideos: every add or remove below touches both lists for the same
     * row.
     */
    public ArrayList<Integer> selectedIds;
    public ArrayList<HomeInfoModel.InfoBean.HjVideoBean> selectedVideos;
    /**
     * Read at bind time for check box visibility, but read live by the row click listener. A
     * change therefore affects taps at once, yet check boxes appear or hide only on rows bound
     * later.
     */
    public boolean selectMode;
    // Current footer state, compared against the three state constants below
    public int footState;
    /**
     * The three footer states are 1, 2 and 3, and footState starts at stateLoading.
     */
    public final int stateLoading;
    public final int stateHidden;
    public final int stateEnd;

    public final boolean isSelectMode() {
        return this.selectMode;
    }

    public final ArrayList<Integer> getSelectedIds() {
        return this.selectedIds;
    }

    public final ArrayList<HomeInfoModel.InfoBean.HjVideoBean> getSelectedVideos() {
        return this.selectedVideos;
    }

    public final ArrayList<HomeInfoModel.InfoBean.HjVideoBean> getVideos() {
        return this.videoList;
    }

    public final Activity getContext() {
        return this.context;
    }

    /**
     * viewType is ignored, so every holder created here is a MovieHolder over item_video. The row
     * is inflated with attachToRoot false because RecyclerView attaches the view itself.
     */
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_video, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(cont\u2026.item_video,parent,false)");
        return new VidIndexListAdapter.MovieHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.videoList.size();
    }

    /**
     * Each call resets the check state, listeners, name, tag, cover and check box visibility for
     * the row at position, so a recycled holder keeps nothing from its previous row.
     */
    @Override
    public void onBindViewHolder(final BaseHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof VidIndexListAdapter.MovieHolder) {
            // The contains check keeps ids unique and also guards the selectedVideos add.
            // Rebinding the same row, for example scrolling back to a row with id 42, adds nothing
            // a second time; only rows that get bound join the selection.
            if (this.allChecked) {
                ((VidIndexListAdapter.MovieHolder)holder).getCheckBox().setChecked(true);
                ArrayList<Integer> ids = this.selectedIds;
                Object video = this.videoList.get(position);
                Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                if (!ids.contains(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId()))) {
                    ids.add(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId()));
                    this.selectedVideos.add(this.videoList.get(position));
                }
            } else {
                // a rebind keeps the choice made in select mode
                ArrayList<Integer> ids = this.selectedIds;
                Object video = this.videoList.get(position);
                Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                ((VidIndexListAdapter.MovieHolder)holder).getCheckBox().setChecked(ids.contains(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId())));
            }

            // In select mode a tap toggles the check box, otherwise it opens the video details
            ((VidIndexListAdapter.MovieHolder)holder).getMainLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Calling setChecked does not fire the check box's OnClickListener, so in
                    // select mode the lists are updated once, here, and not again by the check box
                    // listener.
                    if (VidIndexListAdapter.this.isSelectMode()) {
                        ((VidIndexListAdapter.MovieHolder)holder).getCheckBox().setChecked(!((VidIndexListAdapter.MovieHolder)holder).getCheckBox().isChecked());
                        // After the flip, isChecked is the new state: checked adds the row,
                        // unchecked removes it.
                        if (((VidIndexListAdapter.MovieHolder)holder).getCheckBox().isChecked()) {
                            ArrayList<Integer> ids = VidIndexListAdapter.this.getSelectedIds();
                            // The listener reads the row through the position captured when it was
                            // bound.
                            Object video = VidIndexListAdapter.this.getVideos().get(position);
                            Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                            ids.add(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId()));
                            VidIndexListAdapter.this.getSelectedVideos().add(VidIndexListAdapter.this.getVideos().get(position));
                        } else {
                            ArrayList<Integer> ids = VidIndexListAdapter.this.getSelectedIds();
                            Object video = VidIndexListAdapter.this.getVideos().get(position);
                            Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                            // Boxing the id to Integer selects ArrayList.remove(Object), which
                            // removes the id by value. A bare int would select remove(int) and
                            // drop whatever sits at that index.
                            ids.remove(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId()));
                            // Removes the first element equal to this entry, as judged by the
                            // entry's equals.
                            VidIndexListAdapter.this.getSelectedVideos().remove(VidIndexListAdapter.this.getVideos().get(position));
                        }
                    } else {
                        Intent intent = new Intent(VidIndexListAdapter.this.getContext(), VidInfoActivity.class);
                        Object video = VidIndexListAdapter.this.getVideos().get(position);
                        Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                        // The detail screen receives the video id under the key videoid.
                        intent.putExtra("videoid", ((HomeInfoModel.InfoBean.HjVideoBean)video).getId());
                        VidIndexListAdapter.this.getContext().startActivity(intent);
                    }

                }
            });
            TextView nameView = ((VidIndexListAdapter.MovieHolder)holder).getNameView();
            Object nameItem = this.videoList.get(position);
            Intrinsics.checkNotNullExpressionValue(nameItem, "ty[position]");
            nameView.setText(((HomeInfoModel.InfoBean.HjVideoBean)nameItem).getName());
            // The tag text depends on the list type; other types hide the tag
            int type = this.listType;
            if (type == 0) {
                Object stateItem = this.videoList.get(position);
                Intrinsics.checkNotNullExpressionValue(stateItem, "ty[position]");
                // State 0 gets the fixed wanjie text. Any other state becomes the single argument
                // of the tvup format; for example, state 12 gives String.format(tvup, 12).
                if (((HomeInfoModel.InfoBean.HjVideoBean)stateItem).getState() == 0) {
                    ((VidIndexListAdapter.MovieHolder)holder).getTagView().setText(this.context.getString(R.string.wanjie));
                } else {
                    TextView tagView = ((VidIndexListAdapter.MovieHolder)holder).getTagView();
                    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                    String format = this.context.getString(R.string.tvup);
                    Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.tvup)");
                    Object[] args = new Object[1];
                    Object formatItem = this.videoList.get(position);
                    Intrinsics.checkNotNullExpressionValue(formatItem, "ty[position]");
                    args[0] = ((HomeInfoModel.InfoBean.HjVideoBean)formatItem).getState();
                    // Arrays.copyOf only copies the one-element argument array, so this amounts to
                    // String.format(format, state).
                    String text = String.format(format, Arrays.copyOf(args, args.length));
                    Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
                    tagView.setText(text);
                }
            } else if (type == 2) {
                TextView tagView = ((VidIndexListAdapter.MovieHolder)holder).getTagView();
                String prefix = this.context.getString(R.string.lookat);
                Object progressItem = this.videoList.get(position);
                Intrinsics.checkNotNullExpressionValue(progressItem, "ty[position]");
                // The addition happens on the number before String.valueOf, so a stored state of 4
                // shows as the lookat text followed by 5.
                tagView.setText(prefix + String.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)progressItem).getState() + 1));
            } else {
                ((VidIndexListAdapter.MovieHolder)holder).getTagView().setVisibility(View.GONE);
            }

            // Glide.with(context) ties the load to the Activity's lifecycle. Calling into() on the
            // cover cancels any earlier request for that view, so a recycled row's old load does
            // not land on the new row.
            com.bumptech.glide.RequestManager requestManager = Glide.with(this.context);

            Object picItem = this.videoList.get(position);
            Intrinsics.checkNotNullExpressionValue(picItem, "ty[position]");
            requestManager.load(((HomeInfoModel.InfoBean.HjVideoBean)picItem).getPic()).into(((VidIndexListAdapter.MovieHolder)holder).getCover());
            // The check box's visibility follows selectMode as it was when this row was bound.
            if (this.selectMode) {
                ((VidIndexListAdapter.MovieHolder)holder).getCheckBox().setVisibility(View.VISIBLE);
            } else {
                ((VidIndexListAdapter.MovieHolder)holder).getCheckBox().setVisibility(View.GONE);
            }

            ((VidIndexListAdapter.MovieHolder)holder).getCheckBox().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // A CompoundButton toggles itself before calling its OnClickListener, so
                    // isChecked here is already the state the user just chose.
                    if (((VidIndexListAdapter.MovieHolder)holder).getCheckBox().isChecked()) {
                        ArrayList<Integer> ids = VidIndexListAdapter.this.getSelectedIds();
                        Object video = VidIndexListAdapter.this.getVideos().get(position);
                        Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                        ids.add(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId()));
                        VidIndexListAdapter.this.getSelectedVideos().add(VidIndexListAdapter.this.getVideos().get(position));
                    } else {
                        ArrayList<Integer> ids = VidIndexListAdapter.this.getSelectedIds();
                        Object video = VidIndexListAdapter.this.getVideos().get(position);
                        Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                        // The id is boxed, so this is a removal by value, as in the row listener.
                        ids.remove(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId()));
                        VidIndexListAdapter.this.getSelectedVideos().remove(VidIndexListAdapter.this.getVideos().get(position));
                    }

                }
            });
        } else if (holder instanceof VidIndexListAdapter.FootViewHolder) {
            // Loading shows the progress bar and text and hides the end layout; hidden hides all
            // three; end shows only the end layout. Any other footState value leaves the views as
            // they were.
            int footState = this.footState;
            LinearLayout endLayout;
            TextView loadingText;
            ProgressBar loadingBar;
            if (footState == this.stateLoading) {
                loadingBar = ((VidIndexListAdapter.FootViewHolder)holder).getLoadingBar();
                Intrinsics.checkNotNullExpressionValue(loadingBar, "holder.pb_loading");
                loadingBar.setVisibility(View.VISIBLE);
                loadingText = ((VidIndexListAdapter.FootViewHolder)holder).getLoadingText();
                Intrinsics.checkNotNullExpressionValue(loadingText, "holder.tv_loading");
                loadingText.setVisibility(View.VISIBLE);
                endLayout = ((VidIndexListAdapter.FootViewHolder)holder).getEndLayout();
                Intrinsics.checkNotNullExpressionValue(endLayout, "holder.ll_end");
                endLayout.setVisibility(View.GONE);
            } else if (footState == this.stateHidden) {
                loadingBar = ((VidIndexListAdapter.FootViewHolder)holder).getLoadingBar();
                Intrinsics.checkNotNullExpressionValue(loadingBar, "holder.pb_loading");
                loadingBar.setVisibility(View.GONE);
                loadingText = ((VidIndexListAdapter.FootViewHolder)holder).getLoadingText();
                Intrinsics.checkNotNullExpressionValue(loadingText, "holder.tv_loading");
                loadingText.setVisibility(View.GONE);
                endLayout = ((VidIndexListAdapter.FootViewHolder)holder).getEndLayout();
                Intrinsics.checkNotNullExpressionValue(endLayout, "holder.ll_end");
                endLayout.setVisibility(View.GONE);
            } else if (footState == this.stateEnd) {
                loadingBar = ((VidIndexListAdapter.FootViewHolder)holder).getLoadingBar();
                Intrinsics.checkNotNullExpressionValue(loadingBar, "holder.pb_loading");
                loadingBar.setVisibility(View.GONE);
                loadingText = ((VidIndexListAdapter.FootViewHolder)holder).getLoadingText();
                Intrinsics.checkNotNullExpressionValue(loadingText, "holder.tv_loading");
                loadingText.setVisibility(View.GONE);
                endLayout = ((VidIndexListAdapter.FootViewHolder)holder).getEndLayout();
                Intrinsics.checkNotNullExpressionValue(endLayout, "holder.ll_end");
                endLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Footer holder exposing a progress bar, a loading text and an end layout, which
     * onBindViewHolder switches according to footState.
     */
    public static final class FootViewHolder extends BaseHolder {
        public LinearLayout endLayout;
        public ProgressBar loadingBar;
        public TextView loadingText;

        public final LinearLayout getEndLayout() {
            return this.endLayout;
        }

        public final ProgressBar getLoadingBar() {
            return this.loadingBar;
        }

        public final TextView getLoadingText() {
            return this.loadingText;
        }

        protected FootViewHolder() {
            super(null);
        }
    }

    /**
     * Holder for one item_video row. The constructor looks up its five views once, so binding does
     * not search the view tree again.
     */
    public static final class MovieHolder extends BaseHolder {
        public final QMUIRadiusImageView cover;
        public final RelativeLayout mainLayout;
        public final QMUIAlphaTextView nameView;
        public final QMUIAlphaTextView tagView;
        public final CheckBox checkBox;

        public final QMUIRadiusImageView getCover() {
            return this.cover;
        }

        public final CheckBox getCheckBox() {
            return this.checkBox;
        }

        public final RelativeLayout getMainLayout() {
            return this.mainLayout;
        }

        public final QMUIAlphaTextView getNameView() {
            return this.nameView;
        }

        public final QMUIAlphaTextView getTagView() {
            return this.tagView;
        }

        public MovieHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // Each lookup is null-checked, so a layout missing one of these ids fails here, with
            // an exception naming the lookup, rather than later during binding. The casts also
            // require the views to be of these types.
            View found = view.findViewById(R.id.iv);
            Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.iv)");
            this.cover = (QMUIRadiusImageView)found;
            found = view.findViewById(R.id.rlmain);
            Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.rlmain)");
            this.mainLayout = (RelativeLayout)found;
            found = view.findViewById(R.id.tv_name);
            Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.tv_name)");
            this.nameView = (QMUIAlphaTextView)found;
            found = view.findViewById(R.id.tv_tag);
            Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.tv_tag)");
            this.tagView = (QMUIAlphaTextView)found;
            found = view.findViewById(R.id.rb_checkbox);
            Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.rb_checkbox)");
            this.checkBox = (CheckBox)found;
        }
    }

    /**
     * Both selection lists start empty, selectMode and allChecked start false as boolean defaults,
     * and the footer starts in the loading state.
     */
    public VidIndexListAdapter(Activity context, ArrayList<HomeInfoModel.InfoBean.HjVideoBean> ty, int listType) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ty, "ty");

        this.context = context;
        this.videoList = ty;
        this.listType = listType;
        this.selectedIds = new ArrayList<Integer>();
        this.selectedVideos = new ArrayList<HomeInfoModel.InfoBean.HjVideoBean>();
        this.footState = 1;
        this.stateLoading = 1;
        this.stateHidden = 2;
        this.stateEnd = 3;
    }
}
