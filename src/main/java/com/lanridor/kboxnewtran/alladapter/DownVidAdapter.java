/*
 * Shows one round button per download link of a video and lets the user toggle episodes into
 * selectList, which the activity reads through getSelectList. A link counts as chosen when some
 * entry's url equals its dlink. The button's tag ("1" unselected, "2" selected) and its background
 * colour mirror that state. Binding recomputes the state from selectList, and each click flips the
 * tag and adds or removes the matching entry, keeping the list and the buttons in step.
 */
package com.lanridor.kboxnewtran.alladapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.kboxnewtran.R;
import com.lanridor.kboxnewtran.activity.VidInfoActivity;
import com.lanridor.kboxnewtran.model.ToDownListBean;
import com.lanridor.kboxnewtran.model.VinfoBean;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class DownVidAdapter extends RecyclerView.Adapter<BaseHolder> {

    /**
     * Entries are matched to links by url, not by position, so the order of this list does not
     * matter. A new entry holds the link's num, its dlink as url and an empty third value.
     */
    public ArrayList<ToDownListBean> selectList;
    public final VidInfoActivity activity;
    public final ArrayList<VinfoBean.InfoBean.VdBean.LinkBean> links;

    public final ArrayList<VinfoBean.InfoBean.VdBean.LinkBean> getLinks() {
        return this.links;
    }

    public final VidInfoActivity getActivity() {
        return this.activity;
    }

    public final ArrayList<ToDownListBean> getSelectList() {
        return this.selectList;
    }


    @Override
    public int getItemCount() {
        return links.size();
    }


    public DownVidAdapter(VidInfoActivity context, ArrayList<VinfoBean.InfoBean.VdBean.LinkBean> alist) {
        super();
        this.selectList = new ArrayList<>();
        this.activity = context;
        this.links = alist;
    }


    @Override
    public void onBindViewHolder(final BaseHolder holder, final int position) {
        if (holder instanceof MovieItemHolder) {
            final MovieItemHolder itemHolder = (MovieItemHolder) holder;
            itemHolder.getNumButton().setText(this.links.get(position).getNum());
            // a recycled button shows whether this episode is chosen
            boolean chosen = false;
            // The loop runs over every entry without stopping, so chosen is true if any entry
            // matches. An empty list leaves it false.
            for (ToDownListBean bean : this.selectList) {
                chosen |= Intrinsics.areEqual(bean.getUrl(), this.links.get(position).getDlink());
            }
            // Tag and colour are written only when the tag differs. A freshly inflated button has
            // a null tag, so it is always set on its first bind.
            if (!Intrinsics.areEqual(itemHolder.getNumButton().getTag(), chosen ? "2" : "1")) {
                itemHolder.getNumButton().setTag(chosen ? "2" : "1");
                itemHolder.getNumButton().setBackgroundColor(chosen ? this.activity.getResources().getColor(R.color.colorPrimaryDark) : Color.WHITE);
            }
            itemHolder.getNumButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // areEqual is a null-safe equals. Any tag other than "1" counts as selected
                    // here, but binding has already left either "1" or "2".
                    if (!Intrinsics.areEqual(itemHolder.getNumButton().getTag(), "1")) {
                        itemHolder.getNumButton().setTag("1");
                        itemHolder.getNumButton().setBackgroundColor(Color.WHITE);
                        int len = DownVidAdapter.this.getSelectList().size();

                        // Removes only the first entry whose url matches. The break also stops the
                        // loop before the shrunken list can shift the indexes it walks.
                        for(int x = 0; x < len; ++x) {
                            if (Intrinsics.areEqual(DownVidAdapter.this.getSelectList().get(x).getUrl(), DownVidAdapter.this.getLinks().get(position).getDlink())) {
                                DownVidAdapter.this.getSelectList().remove(x);
                                break;
                            }
                        }
                    } else {
                        itemHolder.getNumButton().setTag("2");
                        itemHolder.getNumButton().setBackgroundColor(DownVidAdapter.this.getActivity().getResources().getColor(R.color.colorPrimaryDark));
                        ArrayList<ToDownListBean> list = DownVidAdapter.this.getSelectList();
                        // Appends without checking for an existing url. A button tagged "2" takes
                        // the other branch, so the same button cannot add twice in a row.
                        ToDownListBean bean = new ToDownListBean(DownVidAdapter.this.getLinks().get(position).getNum(), DownVidAdapter.this.getLinks().get(position).getDlink(), "");
                        list.add(bean);
                    }

                }
            });
        }
    }



    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates item_play_bt_down, whatever the viewType.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_play_bt_down,parent,false);
        return new MovieItemHolder(view);

    }

    public static final class MovieItemHolder extends BaseHolder {
        public final QMUIRoundButton  numButton;

        public final QMUIRoundButton getNumButton() {
            return this.numButton;
        }

        /**
         * Caches the button found at R.id.bt_num. The cast throws if the layout holds another view
         * type there.
         */
        public MovieItemHolder(View view) {
            super(view);
            View found = view.findViewById(R.id.bt_num);
            this.numButton = (QMUIRoundButton)found;
        }
    }
}
