/*
 * A dialog action that lets the user watch without logging in. It closes the prompt and then runs
 * the same playback steps as ItemClickListener's main branch, reading the tapped position and the
 * adapter's shared fields through the stored listener. It builds a PidModel, starts
 * XexoPlayActivity for a result and moves the adapter's selection to the tapped episode.
 */
package unnamed;

import android.content.Intent;

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import com.lanridor.kboxnewtran.activity.XexoPlayActivity;
import com.lanridor.kboxnewtran.model.PidModel;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public final class LookContentListener implements QMUIDialogAction.ActionListener {
                                        
                                        public final ItemClickListener itemListener;

                                        @Override
                                        public final void onClick(QMUIDialog dialog, int i) {
                                            // The dialog is closed first so it does not stay over
                                            // the screen once playback starts.
                                            dialog.dismiss();
                                            // Resume from the saved time only for the episode taken from history
                                            PidModel pidModel=(itemListener.position== itemListener.adapter.selectedPos) ?
                                                    new PidModel(itemListener.adapter.getLinks(), itemListener.position, itemListener.adapter.episodeId, itemListener.adapter.name, itemListener.adapter.pic, itemListener.adapter.playedTime, itemListener.adapter.note, itemListener.adapter.subId):
                                                    new PidModel(itemListener.adapter.getLinks(), itemListener.position, itemListener.adapter.episodeId, itemListener.adapter.name, itemListener.adapter.pic, 0, itemListener.adapter.note, itemListener.adapter.subId) ;

                                            Intent intent=new Intent(itemListener.adapter.getActivity(), XexoPlayActivity.class);
                                            intent.putExtra("pmodel",pidModel);
                                            // 213 matches the request code that ItemClickListener
                                            // uses, so both launch paths return results in the
                                            // same way.
                                            itemListener.adapter.getActivity().startActivityForResult(intent,213);
                                            // After a launch from position 5, selectedPos becomes
                                            // 5. A later tap on 5 then passes the unchanged
                                            // playedTime.
                                            itemListener.adapter.selectedPos = itemListener.position ;
                                            // This rebinds every row so the highlight moves from
                                            // the old button to the new one.
                                            itemListener.adapter.notifyDataSetChanged();

                                        }

										/**
										 * The listener is kept rather than copied, so the adapter
										 * fields are read at the moment the action fires.
										 */
										public LookContentListener(ItemClickListener itemListener) {
                                      super()  ;
                                    this.itemListener=itemListener;
                                        }
                                    }
