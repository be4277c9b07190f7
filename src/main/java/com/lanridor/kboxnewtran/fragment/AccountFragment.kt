/*
 * Builds the account screen as three sections on the layout's qgrouplist view: login or logout,
 * other settings (history, favourites, downloads, a notice switch), and an about section with two
 * web pages and an ad item. Login state lives in the "emailcode" and "usercode" preferences.
 * onViewCreated copies them into the email and userCode fields, and the click handlers read those
 * fields rather than the preferences. loadAd runs on each view creation and fills ad when its
 * callback fires, and the ad item does nothing until then.
 */
package com.lanridor.kboxnewtran.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.display.PrefsUtils
import com.google.android.gms.ads.AdRequest
import c.c.b.c.a.i0.a
import c.c.b.c.a.i0.b_2
import com.google.android.gms.ads.LoadAdError
import c.c.b.c.a.p
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener
import com.lanridor.kboxnewtran.MyApplication
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.activity.DownItemActivity
import com.lanridor.kboxnewtran.activity.FavActivity
import com.lanridor.kboxnewtran.activity.HistoryActivity
import com.lanridor.kboxnewtran.activity.LoginActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

class AccountFragment : Fragment() {
    /**
     * Set only by the success callback in loadAd, so it is null until a load succeeds, and the ad
     * item's click does nothing while it is null.
     */
    private var ad: a? = null

    /**
     * 加载激励广告
     */
    private fun loadAd() {
        // Hands the context, the unit string, a fresh AdRequest and a callback to a.a. It must run
        // while the fragment is attached, since context!! throws otherwise.
        a.a(context!!, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdRequest.Builder().build(), object : b_2() {
            // Keeps the object delivered to this override so the ad item's click handler can use
            // it later.
            override fun a(loadedAd: a) {
                ad = loadedAd
            }

            // Load errors are ignored and nothing retries, so ad stays null and the ad item stays
            // inert for this view.
            override fun a(loadError: LoadAdError) {}
        })
    }

    /**
     * In-memory copies of the "emailcode" and "usercode" preferences. The account row treats the
     * user as logged in only when both are non-empty, while history and favourites check userCode
     * alone.
     */
    var email = ""
    var userCode = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    /**
     * Null until onViewCreated assigns the row, which lets onResume update the label after
     * returning from LoginActivity.
     */
    var itemAccount: QMUICommonListItemView? = null

    override fun onResume() {
        super.onResume()
        if (itemAccount != null) {
            val s = itemAccount!!.text
            // Refreshes only while the row shows no "@". For example, with the generic label
            // showing, it re-reads both preferences and shows the email if both are now non-empty.
            // Once an email is shown, the fields are not re-read here.
            if (!s.contains("@")) {
                email = PrefsUtils.getString("emailcode", "", activity)
                userCode = PrefsUtils.getString("usercode", "", activity)
                if (userCode.length > 0 && email.length > 0) {
                    itemAccount!!.text = email
                }
            }
        }
    }

    private val dialogTheme = R.style.QMUI_Dialog //设置dialog主题

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var notices = PrefsUtils.getString("noticespp", "open", activity)
        email = PrefsUtils.getString("emailcode", "", activity)
        userCode = PrefsUtils.getString("usercode", "", activity)
        // Started before the list is built, so the ad may be ready by the time the user taps its
        // item.
        loadAd()


        //账号信息
        val sectionSize = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context!!, 20)
        // This local shadows the property. The click handlers below capture it, and the same
        // instance is then stored in the property for onResume.
        val itemAccount = requireView().findViewById<QMUIGroupListView>(R.id.qgrouplist).createItemView(getString(R.string.accountitem))
        itemAccount.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE)
        // Shows the email only when both values are present. For example, a stored email with an
        // empty usercode still shows the generic label.
        if (userCode.length > 0 && email.length > 0) {
            itemAccount.text = email
        } else {
            itemAccount.text = getString(R.string.accountitem)
        }
        this.itemAccount = itemAccount
        val groupListViewAccount = QMUIGroupListView.newSection(activity)
        groupListViewAccount.setTitle(getString(R.string.accountsettings))
        groupListViewAccount.setLeftIconSize(sectionSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        groupListViewAccount.addItemView(itemAccount, object : View.OnClickListener {
            override fun onClick(v: View) {
                // Logged in means a logout confirmation appears; otherwise LoginActivity opens.
                if (email.length > 0 && userCode.length > 0) {
                    //有提示性的dialog
                    val builder = QMUIDialog.MessageDialogBuilder(context).setTitle(getString(R.string.exitaccount))
                        .setMessage(getString(R.string.accountdes)).addAction(getString(R.string.itsok), object : ActionListener {
                            override fun onClick(dialog: QMUIDialog, index: Int) {
                                dialog.dismiss()
                                // Clears both preferences and the label but resets only userCode
                                // in memory. Each check in this fragment requires a non-empty
                                // userCode, so the user counts as logged out from here on.
                                PrefsUtils.putString("emailcode", "", activity)
                                PrefsUtils.putString("usercode", "", activity)
                                itemAccount.text = getString(R.string.accountitem)
                                userCode = ""
                            }
                        }).addAction(getString(R.string.tv_quxiao), DismissDialogListener)
                    builder.create(dialogTheme).show()
                } else {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        })
        groupListViewAccount.addTo(requireView().findViewById<QMUIGroupListView>(R.id.qgrouplist))
        //其他设置
        val historyItem = requireView().findViewById<QMUIGroupListView>(R.id.qgrouplist).createItemView(getString(R.string.vihit))
        historyItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE)

        val favourItem = requireView().findViewById<QMUIGroupListView>(R.id.qgrouplist).createItemView(getString(R.string.favvid))
        favourItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE)
        val downItem = requireView().findViewById<QMUIGroupListView>(R.id.qgrouplist).createItemView(getString(R.string.downvid))
        downItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE)


        //消息开关
        val messageItem = requireView().findViewById<QMUIGroupListView>(R.id.qgrouplist)
                .createItemView(getString(R.string.messageswitch))
        // The switch does not toggle itself on touch; the row's click listener below flips it and
        // writes the preference, so the two stay in step.
        messageItem.setDisableSwitchSelf(true)
        messageItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH)
        val switchMessage = messageItem.getSwitch()
        switchMessage.setButtonDrawable(resources.getDrawable(R.drawable.switch_change, null))
        notices = PrefsUtils.getString("noticespp", "kai", activity)
        // The switch is on only when the stored value is "kai". A missing value defaults to "kai"
        // and starts it on, and "guan" or any other value shows it off.
        messageItem.getSwitch().isChecked = notices == "kai"

        val othersettings = QMUIGroupListView.newSection(activity)
        othersettings.setTitle(getString(R.string.othersettings))
        othersettings.setLeftIconSize(sectionSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        othersettings.addItemView(historyItem, object : View.OnClickListener {
            override fun onClick(v: View) {
                // History and favourites send users without a userCode to login; downloads below
                // open with no login check.
                if (userCode.length == 0) {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, HistoryActivity::class.java))
                }
            }
        })
        othersettings.addItemView(favourItem, object : View.OnClickListener {
            override fun onClick(v: View) {
                if (userCode.length == 0) {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, FavActivity::class.java))
                }
            }
        })
        othersettings.addItemView(downItem, object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(activity, DownItemActivity::class.java))
            }
        })
        othersettings.addItemView(messageItem, object : View.OnClickListener {
            override fun onClick(v: View) {
                // Flips the switch first, then stores "kai" when it is on and "guan" when it is
                // off, matching the test used when the list is built.
                messageItem.getSwitch().isChecked = !messageItem.getSwitch().isChecked
                if (messageItem.getSwitch().isChecked) {
                    PrefsUtils.putString("noticespp", "kai", activity)
                } else {
                    PrefsUtils.putString("noticespp", "guan", activity)
                }
            }
        })
        othersettings.addTo(requireView().findViewById<QMUIGroupListView>(R.id.qgrouplist))

        //关于我们
        val rankedItem = requireView().findViewById<QMUIGroupListView>(R.id.qgrouplist).createItemView(getString(R.string.yssm))
        rankedItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE)
        //联系我们
        val updateItem = requireView().findViewById<QMUIGroupListView>(R.id.qgrouplist).createItemView(getString(R.string.concontus))
        updateItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE)


        //激励视频
        val scoreItem = requireView().findViewById<QMUIGroupListView>(R.id.qgrouplist).createItemView(getString(R.string.tips_rewardvideo))
        scoreItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE)

        val about = QMUIGroupListView.newSection(activity)
        about.setTitle(getString(R.string.aboutus))
        about.setLeftIconSize(sectionSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        about.addItemView(rankedItem, object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                // Opens the page in any app that handles VIEW for it. Any exception from
                // startActivity, such as having no matching app, is swallowed, so the tap simply
                // does nothing.
                intent.action = "android.intent.action.VIEW"
                val contentUrl = Uri.parse("http://www.videoapp.example/pri.html")
                intent.data = contentUrl
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }
        })
        about.addItemView(updateItem, object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                // Same pattern as the item above, pointing to a different page.
                val contentUrl = Uri.parse("http://www.videoapp.example/lxwm.html")
                intent.data = contentUrl
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }
        })
        about.addItemView(scoreItem, object : View.OnClickListener {
            override fun onClick(v: View) {
                // Acts only after loadAd has stored a value. When the callback's a method is
                // called, it sets MyApplication.initState to 1.
                if (ad != null) {
                    ad!!.a(activity!!, object : p {
                        override fun a(rewardItem: c.c.b.c.a.h0.a) {
                            (activity!!.application as MyApplication).initState = 1
                        }
                    })
                }
            }
        })
        about.addTo(requireView().findViewById<QMUIGroupListView>(R.id.qgrouplist))
    }

    /**
     * Shared stateless listener for the cancel button; it only dismisses the dialog.
     */
    private object DismissDialogListener : ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
