/*
 * Handles a tap on one episode button of the list that a PidAdapter shows. When no user code is
 * stored and the GlobalFlags switch is on, it turns the switch off and shows a dialog instead of
 * playing. The dialog's two actions are LookContentListener, which plays anyway, and
 * LoginClickListener. In all other cases it builds a PidModel from the adapter's shared fields and
 * starts the play activity. It then makes the tapped position the adapter's selectedPos and
 * repaints the list.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.display.GlobalFlags;
import app.display.PrefsUtils;

import com.lanridor.kboxnewtran.R;
import com.lanridor.kboxnewtran.activity.XexoPlayActivity;
import com.lanridor.kboxnewtran.model.PidModel;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public final class ItemClickListener implements View.OnClickListener {
    
    public final PidAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        // Not logged in: offer login while the flag is still set, then clear it
        if ("".equals(PrefsUtils.getString("usercode",  "", this.adapter.getActivity())) && GlobalFlags.Companion.isEnabled()) {
           
            
            // The switch is cleared before the dialog opens, so later taps go straight to playback
            // for as long as it stays off.
            GlobalFlags.Companion.setEnabled(false);
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this.adapter.getActivity());
            builder.setTitle(this.adapter.getActivity().getString(R.string.loginstate));
            builder.setMessage(this.adapter.getActivity().getString(R.string.tipslogins));
            // Both actions receive this listener, which gives them the adapter and the tapped
            // position.
            builder.addAction(this.adapter.getActivity().getString(R.string.lookcon),new LookContentListener(this));
            builder.addAction(this.adapter.getActivity().getString(R.string.loginorsign), new LoginClickListener(this));
            builder.create(R.style.QMUI_Dialog).show();

        } else {
            // Resume from the saved time only for the episode taken from history
            PidModel pidModel=(this.position== this.adapter.selectedPos) ?
                    new PidModel(this.adapter.getLinks(), this.position, this.adapter.episodeId, this.adapter.name, this.adapter.pic, this.adapter.playedTime, this.adapter.note, this.adapter.subId):
                    new PidModel(this.adapter.getLinks(), this.position, this.adapter.episodeId, this.adapter.name, this.adapter.pic, 0, this.adapter.note, this.adapter.subId) ;

            Intent intent=new Intent(this.adapter.getActivity(), XexoPlayActivity.class);
            intent.putExtra("pmodel",pidModel);
            // 213 is the request code, so the result comes back to the adapter's activity through
            // onActivityResult.
            this.adapter.getActivity().startActivityForResult(intent,213);
            // This runs after the launch, so the model above still compares against the old
            // selection. playedTime is not reset here.
            this.adapter.selectedPos = this.position ;
            // Both the old and the new button take their colour from selectedPos during binding,
            // so the whole list is rebound.
            this.adapter.notifyDataSetChanged();

        }
    }



    /**
     * The position is fixed when the row is bound and is not read again from the holder.
     */
    public ItemClickListener(PidAdapter adapter, int position) {
        super() ;
        this.adapter = adapter ;
        this.position = position ;
    }
}
