/*
 * A dialog action that closes the login prompt and opens LoginActivity. It uses the owning
 * ItemClickListener only to reach the adapter's activity. The activity is started with plain
 * startActivity, so unlike the play path no result is expected and no playback or selection change
 * happens.
 */
package unnamed;

import android.content.Intent;

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import com.lanridor.kboxnewtran.activity.LoginActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public final class LoginClickListener implements QMUIDialogAction.ActionListener {
                                        public final ItemClickListener itemListener;

                                        @Override
                                        public final void onClick(QMUIDialog dialog, int i) {
                                            // The dialog is closed before navigating away.
                                            dialog.dismiss();
                                            itemListener.adapter.getActivity().startActivity(new Intent(itemListener.adapter.getActivity(), LoginActivity.class));
                                        }

										     public LoginClickListener(ItemClickListener itemListener) {
                                      super() ;
                                            this.itemListener=itemListener;
                                        }
                                    }
