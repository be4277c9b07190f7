/*
 * A RecyclerView adapter that shows one numbered button per link and colours the button at
 * selectedPos differently. Its public fields hold the episode metadata and resume state that the
 * click listeners read when building a PidModel. applyHistory loads selectedPos and playedTime
 * from a history record but does not refresh the list, so the caller must rebind for the highlight
 * to appear. The listeners also write selectedPos each time they launch playback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.kboxnewtran.R;
import com.lanridor.kboxnewtran.activity.VidInfoActivity;
import com.lanridor.kboxnewtran.alladapter.BaseHolder;
import com.lanridor.kboxnewtran.model.OneHistoryBean;
import com.lanridor.kboxnewtran.model.VinfoBean.InfoBean.PdBean.LinkBeanX;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;

public final class PidAdapter extends RecyclerView.Adapter<BaseHolder> {
    public final VidInfoActivity activity;
    public final ArrayList<LinkBeanX> links;
    /**
     * Marks the highlighted row. It is also the one position whose playback passes playedTime
     * instead of 0.
     */
    public int selectedPos;
    /**
     * This stays 0 until applyHistory runs, so resuming passes 0 without history.
     */
    public long playedTime;
    public int episodeId;
    public String name;
    public String pic;
    public String note;
    public String subId;

    public PidAdapter(VidInfoActivity context, ArrayList<LinkBeanX> arraylist,int eid,String name,String pic,String vnote,String vsubid) {
        activity = context;
        // The list reference is stored as given, so later changes to that list appear on the next
        // rebind.
        links = arraylist;
        // 999 means no episode is highlighted yet
        selectedPos=999;
        this.episodeId=eid;
        this.name=name;
        this.pic=pic;
        this.note=vnote;
        this.subId=vsubid;
    }

    public final VidInfoActivity getActivity() {
        return activity;
    }

    public final ArrayList<LinkBeanX> getLinks() {
        return links;
    }

    @Override
    public @NonNull
    BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_play_bt, parent, false);
        return new MovieItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseHolder holder, final @SuppressLint("RecyclerView") int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof MovieItemHolder) {
            MovieItemHolder holder1 = (MovieItemHolder) holder;
            holder1.getNumButton().setText(links.get(position).getNum()); 
            if(position==selectedPos){
                // The button is coloured on every bind, so a recycled view never keeps the colour
                // from its previous row.
                holder1.getNumButton().setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            }else{
                holder1.getNumButton().setTextColor(activity.getResources().getColor(R.color.txtwhite));
            }
            // A new listener is created on each bind with the current position. This is why
            // notifyDataSetChanged keeps the captured positions current.
            holder1.getNumButton().setOnClickListener(new ItemClickListener(this,position));
            
        }
    }


    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no buttons.
        return links.size();
    }

    
    
    public void applyHistory(@NonNull OneHistoryBean history) {
            // Both values arrive as strings. A non-numeric value makes parseInt or parseLong throw
            // NumberFormatException and leaves the fields as they were.
            this.selectedPos = Integer.parseInt(history.getInfo().getPos());
            this.playedTime = Long.parseLong(history.getInfo().getTimed());
    }

    public static final class MovieItemHolder extends BaseHolder {
        public final QMUIRoundButton numButton;

        public MovieItemHolder(View view) {
            super(view);
            // A layout without bt_num leaves numButton null, and the first bind would then throw.
            numButton = view.findViewById(R.id.bt_num);
        }

        public QMUIRoundButton getNumButton() {
            return numButton;
        }
    }
}
