/*
 * Lists ExoPlayer Download records for DownItemActivity. Each row shows the request id, a progress
 * bar while the download is unfinished, and a radio icon for selection. While showCheckbox is
 * true, tapping a row or its icon toggles that id in selectedIds and flips the icon's tag ("t" on,
 * "f" off). While it is false, tapping a completed download builds a playlist of all completed
 * downloads and starts LocalPlayActivity for a result. The setters do not notify the adapter, so
 * flag changes show only when rows are bound again.
 */
package com.lanridor.kboxnewtran.alladapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.offline.Download;
import com.lanridor.kboxnewtran.R;
import com.lanridor.kboxnewtran.activity.DownItemActivity;
import com.lanridor.kboxnewtran.activity.LocalPlayActivity;
import com.lanridor.kboxnewtran.model.LocalPlaylistModel;
import com.lanridor.kboxnewtran.model.LocalVidModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LocalVidAdapter extends RecyclerView.Adapter<BaseHolder> {

    public final DownItemActivity activity;
    public final ArrayList<Download> downloads;
    /**
     * Turns on selection mode: the icon becomes visible and row taps toggle selection instead of
     * playing.
     */
    public boolean showCheckbox;
    /**
     * When true, every row draws the on icon with tag "t", whatever selectedIds holds. The list
     * itself is not filled.
     */
    public boolean checked;
    /**
     * Request ids the user toggled on. Removal deletes one matching copy by equals, and removing
     * an absent id changes nothing.
     */
    public ArrayList<String> selectedIds;

    public final DownItemActivity getActivity() {
        return this.activity;
    }

    public final ArrayList<Download> getDownloads() {
        return this.downloads;
    }

    @Override
    public int getItemCount() {
        return this.downloads.size();
    }


    public final ArrayList<String> getSelectedIds() {
        return this.selectedIds;
    }

    public final boolean isShowCheckbox() {
        return this.showCheckbox;
    }

    public final void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public LocalVidAdapter(DownItemActivity context, ArrayList<Download> alist) {
        super();
        this.selectedIds = new ArrayList<>();
        this.activity = context;
        this.downloads = alist;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_downitem, parent, false);
        return new LocalVidAdapter.MovieItemHolder(view);
    }


    @Override
    public void onBindViewHolder(BaseHolder holder, final int position) {
        if (holder instanceof MovieItemHolder) {
            final MovieItemHolder itemHolder = (MovieItemHolder) holder;
            // request.id serves as the row text and as the key for selection and for finding the
            // clicked item in the playlist.
            itemHolder.getNumText().setText(this.downloads.get(position).request.id);
            // Every state except completed shows the bar. The int cast truncates the percentage,
            // so 42.7 shows as 42.
            if (this.downloads.get(position).state != Download.STATE_COMPLETED) {
                itemHolder.getProgressBar().setVisibility(View.VISIBLE);
                itemHolder.getProgressBar().setProgress((int) this.downloads.get(position).getPercentDownloaded());
                this.downloads.get(position).isTerminalState();
            } else {
                itemHolder.getProgressBar().setVisibility(View.GONE);
            }

            if (this.showCheckbox) {
                itemHolder.getCheckIcon().setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so the row layout does not shift when
                // selection mode changes.
                itemHolder.getCheckIcon().setVisibility(View.INVISIBLE);
            }

            // The tag is set alongside the image so the click handlers can read the current state
            // without checking selectedIds. With checked true, a first tap takes the "t" branch
            // and removes an id that may not be in the list.
            if (this.checked || this.selectedIds.contains(this.downloads.get(position).request.id)) {
                itemHolder.getCheckIcon().setTag("t");
                Glide.with(activity).load(R.drawable.ic_radio_button_on).into(itemHolder.getCheckIcon());
            } else {
                itemHolder.getCheckIcon().setTag("f");
                Glide.with(activity).load(R.drawable.ic_radio_button_off).into(itemHolder.getCheckIcon());
            }

            // Listeners are replaced on each bind and capture that bind's position, so they act on
            // the download held at that index.
            itemHolder.getRootLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (LocalVidAdapter.this.isShowCheckbox()) {
                        if (Intrinsics.areEqual(itemHolder.getCheckIcon().getTag(), "f")) {
                            itemHolder.getCheckIcon().setTag("t");
                            Glide.with(LocalVidAdapter.this.getActivity()).load(R.drawable.ic_radio_button_on).into(itemHolder.getCheckIcon());
                            // Adds without a duplicate check. The tag was "f", so this row's id
                            // was not added through this icon since its last bind.
                            LocalVidAdapter.this.getSelectedIds().add(LocalVidAdapter.this.getDownloads().get(position).request.id);
                        } else {
                            itemHolder.getCheckIcon().setTag("f");
                            Glide.with(LocalVidAdapter.this.getActivity()).load(R.drawable.ic_radio_button_off).into(itemHolder.getCheckIcon());
                            LocalVidAdapter.this.getSelectedIds().remove(LocalVidAdapter.this.getDownloads().get(position).request.id);
                        }
                    } else if (LocalVidAdapter.this.getDownloads().get(position).state == Download.STATE_COMPLETED) {
                        ArrayList<LocalVidModel> playlist = new ArrayList<>();
                        int clickedIndex = 0;
                        int count = 0;

                        // only completed downloads go into the playlist; clickedIndex is the clicked item's index in it
                        for (Download download : LocalVidAdapter.this.getDownloads()) {
                            if (download.state == Download.STATE_COMPLETED) {
                                playlist.add(new LocalVidModel(download.request.id, download.request.uri.toString()));
                                if (Intrinsics.areEqual(download.request.id, LocalVidAdapter.this.getDownloads().get(position).request.id)) {
                                    clickedIndex = count;
                                }

                                ++count;
                            }
                        }


                        // The model goes into the intent as an extra, so it must be Serializable
                        // or Parcelable for putExtra to accept it.
                        LocalPlaylistModel model = new LocalPlaylistModel(clickedIndex, playlist);
                        DownItemActivity activity = LocalVidAdapter.this.getActivity();
                        Intent intent = new Intent(activity, LocalPlayActivity.class);
                        intent.putExtra("localvidid", model);
                        // Request code 216 identifies this launch when DownItemActivity receives
                        // the result.
                        LocalVidAdapter.this.getActivity().startActivityForResult(intent, 216);
                    }

                }
            });
            // Same toggle as a row tap in selection mode, but this listener does not check
            // showCheckbox.
            itemHolder.getCheckIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (Intrinsics.areEqual(itemHolder.getCheckIcon().getTag(), "f")) {
                        itemHolder.getCheckIcon().setTag("t");
                        Glide.with(LocalVidAdapter.this.getActivity()).load(R.drawable.ic_radio_button_on).into(itemHolder.getCheckIcon());
                        LocalVidAdapter.this.getSelectedIds().add(LocalVidAdapter.this.getDownloads().get(position).request.id);
                    } else {
                        itemHolder.getCheckIcon().setTag("f");
                        Glide.with(LocalVidAdapter.this.getActivity()).load(R.drawable.ic_radio_button_off).into(itemHolder.getCheckIcon());
                        LocalVidAdapter.this.getSelectedIds().remove(LocalVidAdapter.this.getDownloads().get(position).request.id);
                    }

                }
            });
        }
    }


    public static final class MovieItemHolder extends BaseHolder {
        public final RelativeLayout rootLayout;
        public final TextView numText;
        public final ImageView checkIcon;
        public final ProgressBar progressBar;

        public final RelativeLayout getRootLayout() {
            return this.rootLayout;
        }

        public final TextView getNumText() {
            return this.numText;
        }

        public final ImageView getCheckIcon() {
            return this.checkIcon;
        }

        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }

        /**
         * Caches the four views once per holder. Each cast throws if the layout uses a different
         * view type for that id.
         */
        public MovieItemHolder(View view) {
            super(view);
            View found = view.findViewById(R.id.rl_total);
            this.rootLayout = (RelativeLayout) found;
            found = view.findViewById(R.id.tv_num);
            this.numText = (TextView) found;
            found = view.findViewById(R.id.rb_fav);
            this.checkIcon = (ImageView) found;
            found = view.findViewById(R.id.qpbar);
            this.progressBar = (ProgressBar) found;
        }
    }
}
