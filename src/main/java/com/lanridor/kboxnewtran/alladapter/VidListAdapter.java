/*
 * Shows a list of video entries as item_video rows in a RecyclerView, each with name, cover and a
 * tag that depends on the adapter's fixed list type. It also keeps a multi-selection in two
 * parallel lists, selectedIds for ids and selectedVideos for entries. Select mode and all-checked
 * mode are switched through setters that only store the flag. onBindViewHolder then rebuilds each
 * row from the flags and from selectedIds. A tap on the row either toggles the selection or opens
 * VidInfoActivity with the video id, and a tap on the check box updates both lists.
 */
package com.lanridor.kboxnewtran.alladapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public final class VidListAdapter extends RecyclerView.Adapter<BaseHolder> {
    /**
     * When true, each row bound afterwards is checked and added to the selection unless its id is
     * already in selectedIds.
     */
    public boolean allChecked;
    public final Activity context;
    /**
     * The caller's list, held by reference. Its live size is the item count, so changes to it need
     * an adapter notify before the rows match.
     */
    public final ArrayList<HomeInfoModel.InfoBean.HjVideoBean> videoList;
    public final int listType;
    /**
     * Each add or remove below changes this list and selectedVideos together for the same row.
     */
    public ArrayList<Integer> selectedIds;
    public ArrayList<HomeInfoModel.InfoBean.HjVideoBean> selectedVideos;
    public boolean selectMode;

    public final boolean getSelectMode() {
        return this.selectMode;
    }

    /**
     * Only stores the flag. Row taps see the new value at once, but check boxes already on screen
     * keep their visibility until their rows are rebound.
     */
    public final void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public final boolean getAllChecked() {
        return this.allChecked;
    }

    public final boolean isAllChecked() {
        return this.allChecked;
    }

    /**
     * Setting true selects rows as they are bound. Setting false clears neither list, so rows
     * selected earlier still show checked when rebound.
     */
    public final void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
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
     * Every holder is a MovieHolder over item_video, whatever the viewType. The row is inflated
     * unattached because RecyclerView adds it to the parent itself.
     */
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_video, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(cont\u2026.item_video,parent,false)");
        return new VidListAdapter.MovieHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.videoList.size();
    }

    /**
     * Every visible part of the row, including its listeners, is reset on each bind, so nothing
     * carries over from the row a recycled holder showed before.
     */
    @Override
    public void onBindViewHolder(final BaseHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof VidListAdapter.MovieHolder) {
            // The contains check prevents duplicate ids and also skips the selectedVideos add, so
            // rebinding the same row leaves both lists unchanged.
            if (this.allChecked) {
                ((VidListAdapter.MovieHolder)holder).getCheckBox().setChecked(true);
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
                ((VidListAdapter.MovieHolder)holder).getCheckBox().setChecked(ids.contains(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId())));
            }

            // In select mode a tap toggles the check box, otherwise it opens the video details
            ((VidListAdapter.MovieHolder)holder).getMainLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // setChecked does not trigger the check box's OnClickListener, so this branch
                    // alone updates the lists for a tap on the row.
                    if (VidListAdapter.this.getSelectMode()) {
                        ((VidListAdapter.MovieHolder)holder).getCheckBox().setChecked(!((VidListAdapter.MovieHolder)holder).getCheckBox().isChecked());
                        // After the toggle, a checked box means add and an unchecked box means
                        // remove.
                        if (((VidListAdapter.MovieHolder)holder).getCheckBox().isChecked()) {
                            ArrayList<Integer> ids = VidListAdapter.this.getSelectedIds();
                            // The row is looked up through the position captured when the listener
                            // was set.
                            Object video = VidListAdapter.this.getVideos().get(position);
                            Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                            ids.add(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId()));
                            VidListAdapter.this.getSelectedVideos().add(VidListAdapter.this.getVideos().get(position));
                        } else {
                            ArrayList<Integer> ids = VidListAdapter.this.getSelectedIds();
                            Object video = VidListAdapter.this.getVideos().get(position);
                            Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                            // Passing a boxed Integer selects remove(Object), which removes by id
                            // value and not by index. For example, id 7 removes the element 7, not
                            // the eighth element.
                            ids.remove(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId()));
                            // Removes the first entry equal to this one, as judged by equals.
                            VidListAdapter.this.getSelectedVideos().remove(VidListAdapter.this.getVideos().get(position));
                        }
                    } else {
                        Intent intent = new Intent(VidListAdapter.this.getContext(), VidInfoActivity.class);
                        Object video = VidListAdapter.this.getVideos().get(position);
                        Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                        // The id travels to VidInfoActivity as the videoid extra.
                        intent.putExtra("videoid", ((HomeInfoModel.InfoBean.HjVideoBean)video).getId());
                        VidListAdapter.this.getContext().startActivity(intent);
                    }

                }
            });
            TextView nameView = ((VidListAdapter.MovieHolder)holder).getNameView();
            Object nameItem = this.videoList.get(position);
            Intrinsics.checkNotNullExpressionValue(nameItem, "ty[position]");
            nameView.setText(((HomeInfoModel.InfoBean.HjVideoBean)nameItem).getName());
            // The tag text depends on the list type; other types hide the tag
            int type = this.listType;
            if (type == 0) {
                Object stateItem = this.videoList.get(position);
                Intrinsics.checkNotNullExpressionValue(stateItem, "ty[position]");
                // A state of 0 shows the wanjie text. Otherwise the state fills the tvup format;
                // for example, state 3 gives String.format(tvup, 3).
                if (((HomeInfoModel.InfoBean.HjVideoBean)stateItem).getState() == 0) {
                    ((VidListAdapter.MovieHolder)holder).getTagView().setText(this.context.getString(R.string.wanjie));
                } else {
                    TextView tagView = ((VidListAdapter.MovieHolder)holder).getTagView();
                    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                    String format = this.context.getString(R.string.tvup);
                    Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.tvup)");
                    Object[] args = new Object[1];
                    Object formatItem = this.videoList.get(position);
                    Intrinsics.checkNotNullExpressionValue(formatItem, "ty[position]");
                    args[0] = ((HomeInfoModel.InfoBean.HjVideoBean)formatItem).getState();
                    // Arrays.copyOf duplicates the one-element argument array, leaving a single
                    // argument, the state.
                    String text = String.format(format, Arrays.copyOf(args, args.length));
                    Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
                    tagView.setText(text);
                }
            } else if (type == 2) {
                TextView tagView = ((VidListAdapter.MovieHolder)holder).getTagView();
                String prefix = this.context.getString(R.string.lookat);
                Object progressItem = this.videoList.get(position);
                Intrinsics.checkNotNullExpressionValue(progressItem, "ty[position]");
                // One is added to the state before it is turned into text, so state 0 shows the
                // lookat text followed by 1.
                tagView.setText(prefix + String.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)progressItem).getState() + 1));
            } else {
                ((VidListAdapter.MovieHolder)holder).getTagView().setVisibility(View.GONE);
            }

            // Glide scopes the request to the Activity's lifecycle, and into() on the same cover
            // cancels that view's previous request, so an old image cannot replace this row's
            // image.
            com.bumptech.glide.RequestManager requestManager = Glide.with(this.context);

            Object picItem = this.videoList.get(position);
            Intrinsics.checkNotNullExpressionValue(picItem, "ty[position]");
            requestManager.load(((HomeInfoModel.InfoBean.HjVideoBean)picItem).getPic()).into(((VidListAdapter.MovieHolder)holder).getCover());
            // Taken from selectMode at bind time, which is why a change of mode shows only on
            // rebound rows.
            if (this.selectMode) {
                ((VidListAdapter.MovieHolder)holder).getCheckBox().setVisibility(View.VISIBLE);
            } else {
                ((VidListAdapter.MovieHolder)holder).getCheckBox().setVisibility(View.GONE);
            }

            ((VidListAdapter.MovieHolder)holder).getCheckBox().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The check box has already toggled itself when this listener runs, so
                    // isChecked gives the new state.
                    if (((VidListAdapter.MovieHolder)holder).getCheckBox().isChecked()) {
                        ArrayList<Integer> ids = VidListAdapter.this.getSelectedIds();
                        Object video = VidListAdapter.this.getVideos().get(position);
                        Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                        ids.add(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId()));
                        VidListAdapter.this.getSelectedVideos().add(VidListAdapter.this.getVideos().get(position));
                    } else {
                        ArrayList<Integer> ids = VidListAdapter.this.getSelectedIds();
                        Object video = VidListAdapter.this.getVideos().get(position);
                        Intrinsics.checkNotNullExpressionValue(video, "ty[position]");
                        // The boxed id again selects removal by value rather than by index.
                        ids.remove(Integer.valueOf(((HomeInfoModel.InfoBean.HjVideoBean)video).getId()));
                        VidListAdapter.this.getSelectedVideos().remove(VidListAdapter.this.getVideos().get(position));
                    }

                }
            });
        }

    }

    /**
     * Holder for one item_video row, with its five views found once in the constructor.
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
            // Each lookup is null-checked, so a layout without one of these ids throws here,
            // naming the lookup; each view must also match the cast type.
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
     * Both selection lists start empty, and selectMode and allChecked start false by default.
     */
    public VidListAdapter(Activity context, ArrayList<HomeInfoModel.InfoBean.HjVideoBean> ty, int listType) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ty, "ty");

        this.context = context;
        this.videoList = ty;
        this.listType = listType;
        this.selectedIds = new ArrayList<Integer>();
        this.selectedVideos = new ArrayList<HomeInfoModel.InfoBean.HjVideoBean>();
    }
}
