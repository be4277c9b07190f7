/*
 * Shows the detail screen for one video, whose id arrives as the "videoid" intent extra. It
 * fetches the video's info, fills in the blurred background, cover, title, description, status and
 * a grid of play entries, then fetches the signed-in user's play history and applies it to that
 * grid. A history sent back through onActivityResult with result code 213 is applied the same way.
 * The favorite, download, feedback and share buttons are wired inside bindVideoDetail, so they
 * respond only after the info has loaded. The info and history requests run on the io scheduler,
 * deliver on the main thread, and are collected in one CompositeDisposable that onDestroy
 * disposes.
 */
package com.lanridor.kboxnewtran.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.network.ApiService
import app.network.RetrofitClient
import app.display.DownloadStarter
import app.display.PermissionHelper
import app.display.PrefsUtils

import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import com.lanridor.kboxnewtran.MyApplication
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.alladapter.DownVidAdapter
import com.lanridor.kboxnewtran.model.Netcode
import com.lanridor.kboxnewtran.model.OneHistoryBean
import com.lanridor.kboxnewtran.model.VinfoBean
import com.lanridor.kboxnewtran.utilis.ItemDecoration
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView

import io.reactivex.Observer

import java.util.ArrayList

import unnamed.PidAdapter

import kotlin.random.Random

class VidInfoActivity : AppCompatActivity() {

    /**
     * Overwritten in onCreate before any use, so this initial 1 is never what gets requested; a
     * missing extra yields 0 instead.
     */
    var videoId = 1
    /**
     * Stays null until bindVideoDetail finds a non-empty play list, which is why history updates
     * and onActivityResult check it first.
     */
    private var pidAdapter: PidAdapter? = null
    /**
     * Assigned only when a download popup opens for a video with download groups. It is kept
     * across popups, so a later popup's button acts on whichever adapter was created last.
     */
    private var downAdapter: DownVidAdapter? = null
    /**
     * Created in onCreate; later code force-unwraps it, so every ad call relies on onCreate having
     * run.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Holds the info and history subscriptions so onDestroy can cancel them; the favorite and
     * feedback requests are not added here.
     */
    private val requests = io.reactivex.disposables.CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this)
        setContentView(R.layout.activity_vid_info)
        // The key is "videoid", and the default 0 is used when the extra is absent.
        videoId = intent.getIntExtra("videoid", 0)
        // Only subscribes here; the result is posted to the main thread later, so binding happens
        // after onCreate has finished and the ad object exists.
        loadVideoInfo(videoId)
        findViewById<ImageView>(R.id.iv_exit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Loads one interstitial ahead of time so it can be shown at once after a download or a
        // return from playback.
        interstitialAd = InterstitialAd(this)
        interstitialAd!!.setAdUnitId("YOUR_AD_UNIT_ID")
        interstitialAd!!.loadAd(AdRequest.Builder().build())
        interstitialAd!!.setAdListener(object : AdListener() {
            // Requests a fresh ad for the next display
            override fun onAdClosed() {
                interstitialAd!!.loadAd(AdRequest.Builder().build())
            }
        })
    }


    /**
     * Disposing before super stops pending callbacks from touching views of a destroyed activity.
     */
    override fun onDestroy() {
        requests.dispose()
        super.onDestroy()
    }

    /**
     * Only result code 213 is handled; any other result leaves the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 213) {
            if (data != null) {
                if (data.hasExtra("newpos") && pidAdapter != null) {
                    // Expects a serialized OneHistoryBean under "newpos"; a different type would
                    // throw a ClassCastException, which nothing here catches.
                    val resultBean = data!!.getSerializableExtra("newpos") as OneHistoryBean
                    // Re-renders the whole grid so the entry from the returned history is marked.
                    pidAdapter!!.applyHistory(resultBean)
                    pidAdapter!!.notifyDataSetChanged()
                }
            }
            // Ads are gated by the application-wide isShowAds flag and by whether an ad has
            // finished loading.
            val isShowAds = (getApplication() as MyApplication).isShowAds
            if (isShowAds) {
                if (interstitialAd!!.isLoaded) {
                    // nextInt(10) returns 0 to 9, and the check passes for 0, 1 and 2. That is 3
                    // of 10 values, so roughly 30% of returns show the ad.
                    val rndint = Random.nextInt(10)
                    if (rndint <= 2) {
                        interstitialAd!!.show()
                    }
                }
            }
        }
    }

    /**
     * Shows the loading state, then requests the info for the given id. On failure the empty view
     * offers a retry that calls this method again with the same id, adding a new subscription to
     * requests each time.
     */
    private fun loadVideoInfo(videoid: Int) {
        findViewById<QMUIEmptyView>(R.id.qempty).show(true)
        RetrofitClient.getRetrofit().create(ApiService::class.java)
            .getVideoInfo("4", "YOUR_API_KEY", videoid.toString())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VinfoBean> {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    requests.add(d)
                }

                override fun onError(e: Throwable) {
                    // The retry action captures videoid, so repeated retries keep asking for the
                    // same video.
                    findViewById<QMUIEmptyView>(R.id.qempty).show(false, "", getString(R.string.loaderr), getString(R.string.retrying)) {
                        loadVideoInfo(videoid)
                    }
                }

                override fun onComplete() {

                }

                // A single VinfoBean is expected, and each one received rebuilds the detail views.
                override fun onNext(t: VinfoBean) {
                    bindVideoDetail(t)
                }
            })

    }

    /**
     * Runs only when a usercode has been stored; otherwise no request is made and the grid shows
     * no history marks.
     */
    private fun loadPlayHistory(videoid: Int) {
        val usercode = PrefsUtils.getString("usercode", "", this)
        if (usercode != "") {
            val apiService: ApiService = RetrofitClient.getRetrofit().create(ApiService::class.java)
            apiService.getPlayHistory("4", "YOUR_API_KEY", usercode, videoid.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<OneHistoryBean> {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        requests.add(d)
                    }

                    // A failed history fetch leaves the grid as it is, without telling the user.
                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                    override fun onNext(t: OneHistoryBean) {
                        // Only code 200 is applied; other codes are dropped.
                        if (t.code == 200) {
                            try {
                                // The adapter may still be null if the video had no play groups,
                                // so the check prevents a NullPointerException.
                                if (pidAdapter != null) {
                                    pidAdapter!!.applyHistory(t)
                                    if (pidAdapter != null) {
                                        pidAdapter!!.notifyDataSetChanged()
                                    }
                                }
                            } catch (ex: Exception) {
                            }
                        }
                    }

                })
        }


    }

    /**
     * Fills every view from the response and wires the action buttons. The whole body is in one
     * try, so any exception, such as a failed cast below, shows the load-error toast and can leave
     * the screen only partly bound.
     */
    private fun bindVideoDetail(f: VinfoBean) {
        try {
            findViewById<QMUIEmptyView>(R.id.qempty).hide()
            val llmain = findViewById<LinearLayout>(R.id.ll_main)
            llmain.visibility = View.VISIBLE
            // The same cover image is loaded twice: here blurred, with radius 30 and sampling 1,
            // as the backdrop, and next unblurred into the rounded image view.
            com.bumptech.glide.Glide.with(this).load(f.info.ifX.v_pic).apply(
                RequestOptions.bitmapTransform(
                    jp.wasabeef.glide.transformations.BlurTransformation(
                        30,
                        1
                    )
                )
            ).into(findViewById<ImageView>(R.id.iv_bg))
            com.bumptech.glide.Glide.with(this).load(f.info.ifX.v_pic)
                .into(findViewById<QMUIRadiusImageView>(R.id.iv_pic))
            // The actor list goes in square brackets before the description, so desc is always at
            // least two characters longer than v_des.
            val desc = "[" + f.info.ifX.v_actor + "]" + f.info.ifX.v_des

            findViewById<QMUISpanTouchFixTextView>(R.id.tv_des).setText(desc)
            findViewById<TextView>(R.id.tv_title).text = f.info.ifX.v_name
            // Tapping the "expand" label swaps the truncated text for the full desc and lifts the
            // line limit to 999.
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    findViewById<QMUISpanTouchFixTextView>(R.id.tv_des).setMaxLines(999)
                    findViewById<QMUISpanTouchFixTextView>(R.id.tv_des).text = desc
                }

                // Keeps the link color but removes the underline, so the expand label does not
                // look like an ordinary hyperlink.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }
            }
            // The length test is on v_des, but the cut is on desc. Because desc is longer than
            // v_des, a v_des over 120 characters makes desc over 122, so taking 115 characters
            // cannot go past its end. For example, a 150-character description with a 10-character
            // actor list gives a desc of 162; the first 115 are shown, followed by the expand
            // label.
            if (f.info.ifX.v_des.length > 120) {
                val st = desc.substring(0, 115)
                var showmore = ""
                if (desc.length > st.length) {
                    showmore = getString(R.string.expand)
                }
                val ssb = SpannableStringBuilder(st + showmore)
                // The clickable span covers only the appended label, from index st.length to the
                // end, so only that label reacts to taps.
                ssb.setSpan(clickableSpan, st.length, (st + showmore).length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                val colorBlue = Color.parseColor("#ffffff")
                val colorSpan = ForegroundColorSpan(colorBlue)
                ssb.setSpan(colorSpan, st.length, (st + showmore).length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                findViewById<QMUISpanTouchFixTextView>(R.id.tv_des).text = ssb
                // Without LinkMovementMethod the TextView would not send touches to the
                // ClickableSpan, and the label would do nothing.
                findViewById<QMUISpanTouchFixTextView>(R.id.tv_des).movementMethod = LinkMovementMethod.getInstance()
            } else {
                findViewById<QMUISpanTouchFixTextView>(R.id.tv_des).text = desc
            }
            // A v_state of 0 shows the "wanjie" string. Any other value is added as a number after
            // the "gxindao" string, for example 12 gives that label followed by 12.
            if (f.info.ifX.v_state == 0) {
                findViewById<TextView>(R.id.tv_play_state).text = getString(R.string.wanjie)
            } else {
                findViewById<TextView>(R.id.tv_play_state).text =
                    getString(R.string.gxindao) + f.info.ifX.v_state
            }
            // Only the first play group's links become the grid, shown in three columns. The cast
            // fails if the parsed list is not an ArrayList, which the outer catch turns into the
            // error toast.
            if (f.info.pd.isNotEmpty() && f.info.pd.size > 0) {
                val layoutManager = GridLayoutManager(this, 3)
                findViewById<RecyclerView>(R.id.playidlist).setLayoutManager(layoutManager);
                // The adapter also gets the video's id, name, picture, note and nickname,
                // apparently for use when an entry is opened.
                pidAdapter = PidAdapter(
                    this,
                    f.info.pd.get(0).link as ArrayList<VinfoBean.InfoBean.PdBean.LinkBeanX>,
                    f.info.ifX.v_id,
                    f.info.ifX.v_name,
                    f.info.ifX.v_pic,
                    f.info.ifX.v_note,
                    f.info.ifX.v_nickname
                );
                findViewById<RecyclerView>(R.id.playidlist).setAdapter(pidAdapter)
                findViewById<RecyclerView>(R.id.playidlist).addItemDecoration(
                    ItemDecoration(
                        20,
                        3,
                        false
                    )
                )
            }
            findViewById<LinearLayout>(R.id.ll_fav).setOnClickListener {
                addFavorite(f)
            }
            findViewById<LinearLayout>(R.id.lldownload).setOnClickListener {
                showDownloadPopup(f, it)
            }
            // Opens a text dialog for feedback. Confirming with text sends it in the background
            // and ignores the result; confirming with nothing typed only closes the dialog.
            findViewById<LinearLayout>(R.id.ll_pinlun).setOnClickListener {
                val builder = QMUIDialog.EditTextDialogBuilder(this)
                builder.setTitle(getString(R.string.title_fankui))
                    .setPlaceholder(getString(R.string.title_fankui))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .addAction(
                        getString(R.string.closecc)
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .addAction(
                        getString(R.string.itsok)
                    ) { dialog, index ->
                        try {
                            val text = builder.editText
                            val curstr = text.getText().toString()
                            if (curstr.length > 0) {
                                // This subscription is not added to requests, so it is not
                                // cancelled in onDestroy.
                                RetrofitClient.getRetrofit().create(ApiService::class.java)
                                    .submitFeedback(
                                        "4", "1", f.info.ifX.v_id.toString(), curstr
                                    ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(object : Observer<Netcode> {
                                        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

                                        }

                                        override fun onError(e: Throwable) {

                                        }

                                        override fun onComplete() {

                                        }

                                        override fun onNext(t: Netcode) {

                                        }
                                    })
                                dialog!!.dismiss()
                            } else {
                                dialog!!.dismiss()

                            }
                        } catch (ex: java.lang.Exception) {
                        }
                    }
                builder.show()

            }
            // Shares a fixed plain-text store link through the system chooser. Failures, such as
            // no app to handle it, are swallowed.
            findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
                try {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.setType("text/plain")
                    val text = "https://play.google.com/store/apps/details?id=com.lanridor.kboxnewtran"
                    intent.putExtra(Intent.EXTRA_TEXT, text)
                    startActivity(Intent.createChooser(intent, getString(R.string.share)))
                } catch (ex: Exception) {
                }

            }
            // Started only after the adapter has been created above, so a successful history
            // response has a grid to apply to.
            loadPlayHistory(f.info.ifX.v_id)
        } catch (ex: Exception) {
            Toast.makeText(this, R.string.loaderr, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Asks for storage permission, then opens a centered popup with a three-column grid of the
     * first download group's links. The popup does not wait for the permission answer.
     */
    private fun showDownloadPopup(f: VinfoBean, anchorView: View) {
        PermissionHelper.INSTANCE.requestStoragePermission(this)
        val roundTopLayout = LayoutInflater.from(this).inflate(R.layout.item_down_buju, null)
        val popup = com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(this)
        popup.preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
        popup.view(roundTopLayout)
        popup.edgeProtection(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(this, 20))
        popup.offsetX(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(this, 20))
        popup.offsetYIfBottom(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(this, 5))
        popup.shadow(true)
        popup.arrow(false)
        popup.animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
        val popupWindow = popup.show(anchorView)

        val downloadlist = roundTopLayout.findViewById<RecyclerView>(R.id.downloadlist)
        val downloadbut = roundTopLayout.findViewById<QMUIRoundButton>(R.id.bt_download)
        val tvtips = roundTopLayout.findViewById<TextView>(R.id.tvtips)
        // With no download groups the tips text stays visible and no new adapter is set.
        if (f.info.vd.size > 0) {
            tvtips.visibility = View.GONE
            downAdapter = DownVidAdapter(this, f.info.vd.get(0).link as ArrayList<VinfoBean.InfoBean.VdBean.LinkBean>)
            val layoutManager = GridLayoutManager(this, 3)
            downloadlist.setLayoutManager(layoutManager);
            downloadlist.setAdapter(downAdapter)
            downloadlist.addItemDecoration(ItemDecoration(30, 3, false))

        }
        downloadbut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Downloads start only when an adapter exists and at least one link is selected.
                // The popup is dismissed in every case, including when nothing was chosen.
                if (downAdapter != null) {
                    if (downAdapter!!.getSelectList().size > 0) {
                        val downstarter = DownloadStarter(
                            this@VidInfoActivity,
                            downAdapter!!.getSelectList(),
                            f.info.ifX.v_name
                        )
                        // After a download starts, a loaded ad is always shown when ads are
                        // enabled, unlike the 30% chance after playback.
                        downstarter.startDownloads()
                        val isShowAds = (getApplication() as MyApplication).isShowAds
                        if (isShowAds) {
                            if (interstitialAd!!.isLoaded) {
                                interstitialAd!!.show()
                            }
                        }

                    }
                }
                popupWindow.dismiss()
            }
        })
    }

    /**
     * Without a stored usercode, opens LoginActivity and stops; the favorite is not sent after
     * logging in. Otherwise it sends the video's id, name and picture to the server.
     */
    private fun addFavorite(bean: VinfoBean) {
        val usercode = PrefsUtils.getString("usercode", "", this)
        if (usercode == "") {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        } else {
            val apiService: ApiService = RetrofitClient.getRetrofit().create(ApiService::class.java)
            apiService.addFavorite(
                "4",
                "YOUR_API_KEY",
                usercode,
                bean.info.ifX.v_id.toString(),
                bean.info.ifX.v_name,
                bean.info.ifX.v_pic
            )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Netcode> {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(this@VidInfoActivity, R.string.addfaverr, Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {

                    }

                    // Both 200 and 201 count as success. Any other code, like a network error,
                    // shows the add-favorite error toast.
                    override fun onNext(t: Netcode) {
                        when (t.code) {
                            200 -> Toast.makeText(
                                this@VidInfoActivity,
                                this@VidInfoActivity.getString(R.string.addfavsuc),
                                Toast.LENGTH_SHORT
                            ).show()
                            201 -> Toast.makeText(
                                this@VidInfoActivity,
                                this@VidInfoActivity.getString(R.string.addfavsuc),
                                Toast.LENGTH_SHORT
                            ).show()
                            else -> Toast.makeText(
                                this@VidInfoActivity,
                                this@VidInfoActivity.getString(R.string.addfaverr),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
        }

    }
}
