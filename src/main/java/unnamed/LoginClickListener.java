package unnamed;

import android.content.Intent;

import c.e.a.u.f.b_2;

import com.lanridor.kboxnewtran.activity.LoginActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public final class LoginClickListener implements b_2.b_3 {
                                        public final ItemClickListener itemListener;

                                        @Override
                                        public final void a(QMUIDialog dialog, int i) {
                                            dialog.dismiss();
                                            itemListener.adapter.getActivity().startActivity(new Intent(itemListener.adapter.getActivity(), LoginActivity.class));
                                        }

										     public LoginClickListener(ItemClickListener buttonLinkInnerClass2) {
                                      super() ;
                                            this.itemListener=buttonLinkInnerClass2;
                                        }
                                    }
