/*
 * Plays a PidModel's episode list in ExoPlayer and adds on-screen speed, scale, quality, subtitle
 * and danmaku controls plus touch gestures. onCreate builds the player, the track selector and the
 * danmaku context, splits the subtitle lists, then calls loadEpisode. loadEpisode takes the
 * episode at cpos, passes its link to loadMedia and re-registers the view listeners through
 * initListeners. One player listener, added on the first loadMedia, tracks buffering, applies the
 * saved history position, sizes the seek gesture and moves cpos forward when an episode ends.
 * Leaving through back sets exitRequested so onPause posts history, and the result intent carries
 * the current cpos and position.
 */
package com.lanridor.kboxnewtran.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.kbox.base.danmaku.DanmakuParser
import app.display.DisplayUtils
import app.display.PrefsUtils
import app.kbox.base.net.DanmakuApi
import app.kbox.base.net.HistoryApi
import app.network.RetrofitClient

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem

import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.model.OneHistoryBean
import com.lanridor.kboxnewtran.model.PidModel

import io.reactivex.Observer

import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.loader.IllegalDataException
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

import kotlinx.android.synthetic.main.activity_xexoplay.*

import java.io.InputStream
import java.util.Formatter
import java.util.HashMap
import java.util.Locale

import okhttp3.ResponseBody

/**
 * Its state is changed from view callbacks, the player listener and Rx observers that are switched
 * to the main thread before they touch any view.
 */
class XexoPlayActivity : AppCompatActivity() {


    /**
     * Built in onCreate before any view listener or loadEpisode can use it, and released in
     * onDestroy.
     */
    lateinit var player: SimpleExoPlayer
    /**
     * While true, onBackPressed, the scroll and long-press gestures and the touch listener do
     * nothing; hideControls always clears it.
     */
    var locked = false
    /**
     * Recomputed from the URL on every loadMedia call; showControls reads it to decide whether the
     * quality menu appears.
     */
    private var hasQualityOptions = false
    /**
     * Read from the intent in onCreate; cpos is advanced in place when the next episode loads, so
     * history, danmaku and subtitle calls always use the episode now playing.
     */
    var pidModel: PidModel? = null
    // seek step per scrolled pixel
    private var seekStep: Long = 0
    /**
     * Stays 0 until the first READY of an episode; together with seekStep at 0 it tells the player
     * listener to measure the episode again.
     */
    private var duration: Long = 0
    // position shown while dragging to seek
    private var seekPosition: Long = 0
    /**
     * The speed chosen in the menu; the long-press 3x boost restores it when the finger lifts.
     */
    private var playbackSpeed = 1.0f
    /**
     * Never reset, so the histime seek happens at most once for each activity instance, on the
     * first READY that qualifies.
     */
    var historyApplied = false
    /**
     * Set only by the two back paths just before finish(), so onPause posts history only when the
     * user leaves and not on ordinary backgrounding.
     */
    private var exitRequested = false
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Filled from vnote by initSubtitleLists; each entry is a language label and also the base
     * name of a .ass file.
     */
    private var subtitleLangs: ArrayList<String>? = ArrayList<String>()
    /**
     * 1-based episode numbers, as strings, that have subtitles; compared with cpos + 1.
     */
    private var subtitleEpisodes: ArrayList<String> = ArrayList<String>()
    /**
     * Rebuilt by loadMedia for each subtitled episode, with one entry per language.
     */
    private var subtitleConfigs = ArrayList<MediaItem.Subtitle>()
    private var selectedSubtitle: String = ""

    /**
     * Set by onScroll during a horizontal drag; the touch listener clears it and seeks on
     * ACTION_UP.
     */
    var isSeeking = false

    //弹幕
    private var danmuContext: DanmakuContext? = null
    /**
     * Toggled by rldanmu; the player listener and initListeners check it before touching
     * mDanmakuView.
     */
    private var danmakuEnabled = false
    /**
     * Counts how many times danmaku were opened; only the first open fetches from the server, and
     * later opens only resume the view.
     */
    private var danmakuOpenCount = 0

    /**
     * A scroll counts only when it starts left of this x; it is replaced by the screen's longest
     * side at the first READY.
     */
    private var edgeZoneWidth = 1800
    /**
     * Set only by loadEpisode, so a quality switch through loadMedia leaves it holding the
     * episode's original link.
     */
    private var currentUrl = ""
    /**
     * True while a long press holds the 3x speed; ACTION_UP ends it.
     */
    var fastForwarding = false
    /**
     * Guards the single addListener call in loadMedia.
     */
    private var listening = false
    /**
     * Applied to every danmaku sent from then on, both on screen and in the posted request.
     */
    private var danmakuColor = Color.parseColor("#FFFFFF")

    /**
     * While locked, back is ignored; in landscape it only returns to portrait, and only in
     * portrait does it end the activity with a result.
     */
    override fun onBackPressed() {
        if (!locked) {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                hideControls()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                if (mDanmakuView != null) mDanmakuView.release()

                // Set before finish() so that the onPause that follows posts history.
                exitRequested = true
                try {
                    val intent = Intent()
                    var playPos: Long = 0
                    try {
                        // A failure here keeps position 0, so a result is still produced.
                        playPos = player.getCurrentPosition()
                    } catch (e: Exception) {
                        //do nothinng
                    }

                    // Packs the current cpos and position as strings so the caller can update its
                    // own history state.
                    val infoBean =
                        OneHistoryBean.InfoBean(pidModel!!.cpos.toString(), playPos.toString())
                    intent.putExtra(
                        "newpos",
                        OneHistoryBean(200, infoBean)
                    )
                    setResult(213, intent)
                } catch (e: Exception) {
                    // The same result code is set even if building the bean fails, so the caller
                    // always gets a result, with no extra in that case.
                    setResult(213, Intent())
                }

                finish()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xexoplay)

        // The activity cannot start without this extra: a missing value makes the cast throw.
        pidModel = intent.getSerializableExtra("pmodel") as PidModel

        //控制exo播放缓冲区的大小
        val builder = DefaultLoadControl.Builder()
        // Minimum buffer 60 s, maximum 300 s, and 2.5 s buffered before playback starts or resumes
        // after a rebuffer.
        builder.setBufferDurationsMs(
            60000,
            300000,
            2500,
            2500
        )

        val loadControl = builder.build()

        // Kept in a field because selectSubtitle later changes its preferred text language.
        trackSelector = DefaultTrackSelector(this)

        player =
            SimpleExoPlayer.Builder(this)
                .setLoadControl(loadControl)
                .setTrackSelector(trackSelector!!)
                .build()

        findViewById<PlayerView>(R.id.player).player = player

        //弹幕初始化
        danmuContext = DanmakuContext.create()
        // Key 1 is capped at 4 lines; the tv_db setting sets this same cap again.
        val maxlines = HashMap<Int, Int>()
        maxlines[1] = 4

        val overlappingEnablePair = HashMap<Int, Boolean>()
        overlappingEnablePair[1] = true
        overlappingEnablePair[5] = true
        // The danmaku settings are fixed here, before any prepare call uses this context.
        danmuContext!!.setDuplicateMergingEnabled(false)

        danmuContext!!.setScrollSpeedFactor(1.2f)

        danmuContext!!.setScaleTextSize(1.2f)

        danmuContext!!.setMaximumLines(maxlines)
        danmuContext!!.preventOverlapping(overlappingEnablePair)

        // Must run before loadEpisode, because loadMedia and showControls read subtitleEpisodes
        // and subtitleLangs.
        initSubtitleLists();
        loadEpisode()
        initOthers()

    }
    override fun onDestroy() {
        // The player is released first; after this the view listeners must not reach it.
        player.release()
        if (mDanmakuView != null) {
            mDanmakuView.release()
        }
        super.onDestroy()
    }

    /**
     * Pauses instead of stopping, so playback stays paused and does not resume on its own when the
     * activity returns.
     */
    public override fun onPause() {
        if (player.isPlaying()) {
            player.setPlayWhenReady(false)
        }
        if (exitRequested) {
            saveHistory()
        }

        // The danmaku view is paused only after it has been prepared, so opening it for the first
        // time later still goes through prepare.
        super.onPause()
        if (mDanmakuView != null) {
            if (mDanmakuView.isPrepared()) {
                mDanmakuView.pause()
            }

        }
    }

    public override fun onStop() {
        super.onStop()
    }

    /**
     * Immersive full screen with hidden status and navigation bars; hideControls and the
     * controller-hidden callback both call it, so the bars are hidden again after each
     * interaction.
     */
    fun hideSystemUi() {
        val mDecorView: View = window.decorView
        mDecorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN) // hide status bar
    }

    /**
     * Posts the current cpos and position as history; any exception, including a missing pidModel
     * field, is swallowed so that leaving never fails here.
     */
    fun saveHistory(): Unit {
        try {
            val acode = PrefsUtils.getString("usercode", "", this)
            // Without a stored non-empty usercode nothing is sent.
            if (acode != null && acode.isNotEmpty()) {
                val vid = pidModel!!.vid
                val vname = pidModel!!.vname
                val pic = pidModel!!.pic
                val cpos = pidModel!!.cpos
                var playPos: Long = 0
                try {
                    playPos = player.getCurrentPosition()
                } catch (e: Exception) {
                    //do nothinng
                }
                // Skips the request only when the first episode (cpos 0) is at position 0; any
                // other episode, or any position, is saved.
                if(cpos!=0 || playPos!=0.toLong()){
                    // The request runs on the io scheduler and its result reaches EpisodeObserver
                    // on the main thread; nothing waits for it before the activity closes.
                    RetrofitClient.getRetrofit().create(HistoryApi::class.java).addHistory(
                        "4",
                        "YOUR_API_KEY",
                        acode,
                        vid.toString(),
                        vname!!,
                        pic!!,
                        cpos.toString(),
                        playPos.toString()
                    )
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(EpisodeObserver())
                }
            }
        } catch (e: Exception) {
            // do nothing
        }
    }

    /**
     * Called by exo_rotate when it switches to landscape; it shows the landscape-only buttons and
     * attaches their listeners again on each call, which simply replaces the previous ones.
     */
    private fun showControls() {
        //显示各组件

        ib_lock.visibility = View.VISIBLE
        tv_speed.visibility = View.VISIBLE
        tv_screenbili.visibility = View.VISIBLE
        rldanmu.visibility=View.VISIBLE

        tv_speed.setOnClickListener {
            ll_speed.visibility = View.VISIBLE
        }
        tv_screenbili.setOnClickListener {
            ll_screenpro.visibility = View.VISIBLE
        }

        // Each preset sets the speed with pitch fixed at 1.0 and saves it in playbackSpeed, so the
        // long-press boost can return to it.
        tv_sp_a.setOnClickListener {
            tv_speed.text = "0.75X"
            playbackSpeed = 0.75f
            player.setPlaybackParameters(PlaybackParameters(0.75f, 1.0f))
            ll_speed.visibility = View.GONE
        }
        tv_sp_b.setOnClickListener {
            tv_speed.text = "1.00X"
            playbackSpeed = 1.0f
            player.setPlaybackParameters(PlaybackParameters(1.0f, 1.0f))
            ll_speed.visibility = View.GONE
        }
        tv_sp_c.setOnClickListener {
            tv_speed.text = "1.25X"
            playbackSpeed = 1.25f
            player.setPlaybackParameters(PlaybackParameters(1.25f, 1.0f))
            ll_speed.visibility = View.GONE
        }
        tv_sp_d.setOnClickListener {
            tv_speed.text = "1.50X"
            playbackSpeed = 1.5f
            player.setPlaybackParameters(PlaybackParameters(1.5f, 1.0f))
            ll_speed.visibility = View.GONE
        }

        tv_sp_e.setOnClickListener {
            tv_speed.text = "2.00X"
            playbackSpeed = 2.0f
            player.setPlaybackParameters(PlaybackParameters(2f, 1.0f))
            ll_speed.visibility = View.GONE
        }

        // The three scale choices pair a PlayerView resize mode with a player scaling mode; only
        // the last one crops.
        tv_spro_a.setOnClickListener {
            tv_screenbili.text = getString(R.string.scale_lspm)
            ll_screenpro.visibility = View.GONE
            findViewById<PlayerView>(R.id.player).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
        }
        tv_spro_b.setOnClickListener {
            tv_screenbili.text = getString(R.string.scale_auto)
            ll_screenpro.visibility = View.GONE
            findViewById<PlayerView>(R.id.player).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
        }
        tv_spro_c.setOnClickListener {
            tv_screenbili.text = getString(R.string.scale_big)
            ll_screenpro.visibility = View.GONE
            findViewById<PlayerView>(R.id.player).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        }

        //画质

        if (hasQualityOptions) {

            // For currentUrl "x&pp=720p&type=.m3u8&q=a-c-e" this gives [a, c, e], so the b and d
            // buttons are hidden below; a link with no "&q=" never gets here, because
            // hasQualityOptions is false for it.
            val qstr = currentUrl.split("&q=")[1].split("-")
            if (qstr.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_quality).visibility = View.VISIBLE

                if (!qstr.contains("a")) {
                    findViewById<TextView>(R.id.tv_quality_a).visibility = View.GONE
                }
                if (!qstr.contains("b")) {
                    findViewById<TextView>(R.id.tv_quality_b).visibility = View.GONE
                }
                if (!qstr.contains("c")) {
                    findViewById<TextView>(R.id.tv_quality_c).visibility = View.GONE
                }
                if (!qstr.contains("d")) {
                    findViewById<TextView>(R.id.tv_quality_d).visibility = View.GONE
                }
                if (!qstr.contains("e")) {
                    findViewById<TextView>(R.id.tv_quality_e).visibility = View.GONE
                }

                //a~e按需隐藏

                findViewById<TextView>(R.id.tv_quality).setOnClickListener {
                    findViewById<LinearLayout>(R.id.ll_quality).visibility = View.VISIBLE
                }
                // The text between "&pp=" and "&type=."; in the example above it is "720p".
                val ppstr = currentUrl.split("&pp=")[1].split("&type=.")[0]
                findViewById<TextView>(R.id.tv_quality_a).setOnClickListener {
                    findViewById<TextView>(R.id.tv_quality).text = "240P"
                    findViewById<LinearLayout>(R.id.ll_quality).visibility = View.GONE
                    // replace changes every occurrence of ppstr; since currentUrl keeps the
                    // original link, each later choice is derived again from that original rather
                    // than from the previous switch.
                    val newUrl = currentUrl.replace(ppstr,"240p")
                    // The position is read before the reload, so loadMedia seeks the new stream
                    // back to the same point.
                    val cpos = player.getCurrentPosition()
                    loadMedia(newUrl,true,cpos)
                }
                findViewById<TextView>(R.id.tv_quality_b).setOnClickListener {
                    findViewById<TextView>(R.id.tv_quality).text = "360P"
                    findViewById<LinearLayout>(R.id.ll_quality).visibility = View.GONE
                    val newUrl = currentUrl.replace(ppstr,"360p")
                    val cpos = player.getCurrentPosition()
                    loadMedia(newUrl,true,cpos)
                }
                findViewById<TextView>(R.id.tv_quality_c).setOnClickListener {
                    findViewById<TextView>(R.id.tv_quality).text = "540P"
                    findViewById<LinearLayout>(R.id.ll_quality).visibility = View.GONE
                    val newUrl = currentUrl.replace(ppstr,"540p")
                    val cpos = player.getCurrentPosition()
                    loadMedia(newUrl,true,cpos)

                }
                findViewById<TextView>(R.id.tv_quality_d).setOnClickListener {
                    findViewById<TextView>(R.id.tv_quality).text = "720P"
                    findViewById<LinearLayout>(R.id.ll_quality).visibility = View.GONE
                    val newUrl = currentUrl.replace(ppstr,"720p")
                    val cpos = player.getCurrentPosition()
                    loadMedia(newUrl,true,cpos)
                }
                findViewById<TextView>(R.id.tv_quality_e).setOnClickListener {
                    findViewById<TextView>(R.id.tv_quality).text = "1080P"
                    findViewById<LinearLayout>(R.id.ll_quality).visibility = View.GONE
                    val newUrl = currentUrl.replace(ppstr,"1080p")
                    val cpos = player.getCurrentPosition()
                    loadMedia(newUrl,true,cpos)
                }
            }
        }

        // The cc button appears only if vnote is non-empty and the 1-based episode number is in
        // subtitleEpisodes; for example, cpos 2 needs "3" in the list.
        if(pidModel!!.vnote!!.isNotEmpty() && subtitleEpisodes.contains((pidModel!!.cpos!!+1).toString())) {
            findViewById<TextView>(R.id.tv_cc).visibility=View.VISIBLE
        }

        findViewById<TextView>(R.id.tv_cc).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_cczone).visibility = View.VISIBLE
        }
        if (subtitleLangs != null) {
            findViewById<TextView>(R.id.tv_cc_oh).setOnClickListener {
                // Passes "otherx" as the preferred text language, not one of the vnote labels.
                selectedSubtitle = "otherx"
                selectSubtitle(selectedSubtitle)
            }
            // With 0 labels no language button appears; sizes above 3 match no branch, so they
            // also get none.
            when(subtitleLangs!!.size){
                0->{}
                1->{
                    findViewById<TextView>(R.id.tv_cc_en).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_cc_en).text = subtitleLangs!![0]
                    findViewById<TextView>(R.id.tv_cc_en).setOnClickListener {
                        selectedSubtitle = subtitleLangs!![0]
                        selectSubtitle(selectedSubtitle)
                    }
                }
                // Three labels still show only the first two buttons.
                2,3->{
                    findViewById<TextView>(R.id.tv_cc_en).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_cc_zh).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_cc_en).text = subtitleLangs!![0]
                    findViewById<TextView>(R.id.tv_cc_zh).text = subtitleLangs!![1]
                    findViewById<TextView>(R.id.tv_cc_en).setOnClickListener {
                        selectedSubtitle = subtitleLangs!![0]
                        selectSubtitle(selectedSubtitle)
                    }
                    findViewById<TextView>(R.id.tv_cc_zh).setOnClickListener {
                        selectedSubtitle = subtitleLangs!![1]
                        selectSubtitle(selectedSubtitle)
                    }
                }
            }
        }
    }

    /**
     * Used when returning to portrait; it also clears locked, so portrait is never left locked.
     */
    private fun hideControls() {
        hideSystemUi()
        ib_lock.visibility = View.GONE
        locked = false
        tv_speed.visibility = View.GONE
        tv_cc.visibility = View.GONE
        tv_screenbili.visibility = View.GONE
        tv_quality.visibility = View.GONE
        rldanmu.visibility = View.GONE
        ibdmsettings.visibility = View.GONE
        et_dmsend.visibility = View.GONE
    }

    /**
     * Runs on every loadEpisode; the set...Listener calls replace the previous handlers, and each
     * call also creates a new GestureDetector and touch listener.
     */
    private fun initListeners() {
        exo_next_cp.setOnClickListener {
            // Advances only while a later index exists in plays; at the last episode it shows a
            // toast instead.
            if (pidModel!!.cpos!! < pidModel!!.plays!!.size - 1) {
                pbload.visibility = View.VISIBLE
                pidModel!!.cpos = pidModel!!.cpos!! + 1
                loadEpisode()
            } else {
                Toast.makeText(this, getString(R.string.nonext), Toast.LENGTH_SHORT).show()
            }
        }

        // Works like onBackPressed, except that it does not check locked and leaves mDanmakuView
        // to onDestroy.
        back.setOnClickListener {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                hideControls()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                exitRequested = true
                try {
                    val intent = Intent()
                    var playPos: Long = 0
                    try {
                        playPos = player.getCurrentPosition()
                    } catch (e: Exception) {
                        //do nothinng
                    }

                    val infoBean =
                        OneHistoryBean.InfoBean(pidModel!!.cpos.toString(), playPos.toString())
                    intent.putExtra(
                        "newpos",
                        OneHistoryBean(200, infoBean)
                    )
                    setResult(213, intent)
                } catch (e: Exception) {
                    setResult(213, Intent())
                }

                finish()
            }
        }

        // Toggles between landscape with controls shown and portrait with them hidden; the
        // controls are changed before the orientation request.
        exo_rotate.setOnClickListener {
            var orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                hideControls()
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                showControls()
            }
            requestedOrientation = orientation
        }

        // Each time the controller hides, the system bars are hidden again, since showing the
        // controller can bring them back.
        findViewById<PlayerView>(R.id.player)!!.setControllerVisibilityListener(PlayerControlView.VisibilityListener { visibility ->
            if (visibility == View.GONE) {
                hideSystemUi()
            }
        })

        val gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // Only in landscape and unlocked: plays at 3x, with pitch 1.0, until the touch
            // listener sees ACTION_UP.
            override fun onLongPress(event: MotionEvent?) {
                if (!locked && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    fastForwarding = true
                    tv_fivejump.visibility = View.VISIBLE
                    findViewById<PlayerView>(R.id.player).showController()
                    player.setPlaybackParameters(PlaybackParameters(3.0f, 1.0f))
                }
                super.onLongPress(event)
            }

            override fun onScroll(
                downEvent: MotionEvent?,
                moveEvent: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                try {
                    // Outside landscape, or while locked, scrolls are consumed without effect.
                    if (locked || requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        return true
                    }
                    if (downEvent!!.x < edgeZoneWidth) {
                        findViewById<PlayerView>(R.id.player).showController()
                        val dx = moveEvent!!.x - downEvent.x
                        val dy = moveEvent.y - downEvent.y
                        // Only drags that are more horizontal than vertical seek; dx and dy are
                        // measured from the first touch, not from the last move.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            isSeeking = true
                            // distanceX is the previous x minus the current x, so dragging right
                            // makes it negative and moves forward; with seekStep 156, distanceX
                            // -10 adds 1560 ms. toLong truncates, so moves under one pixel add
                            // nothing.
                            seekPosition -= seekStep * distanceX.toLong()
                            // Past the end the target becomes one second before the end; for
                            // duration 600000 a target of 600500 becomes 599000.
                            if (seekPosition > duration) {
                                seekPosition = duration - 1000
                            }
                            if (seekPosition <= 0L) {
                                seekPosition = 0L
                            }
                            rl_touchtime.visibility = View.VISIBLE
                            // Shows target/total as formatted times, for example "2:05/10:00".
                            tv_tdtime.text = Util.getStringForTime(
                                StringBuilder(),
                                Formatter(StringBuilder(), Locale.getDefault()),
                                seekPosition
                            ) + "/" + Util.getStringForTime(
                                StringBuilder(),
                                Formatter(StringBuilder(), Locale.getDefault()),
                                duration
                            )
                        }
                    }
                    return true
                } catch (e: Exception) {
                    return true
                }
            }

            // A tap closes the first open panel in this order; only when none is open does it
            // click the PlayerView to toggle the controller.
            override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
                if (ll_speed.visibility == View.VISIBLE) {
                    ll_speed.visibility = View.GONE
                } else if (ll_screenpro.visibility == View.VISIBLE) {
                    ll_screenpro.visibility = View.GONE
                } else if (ll_dm_settings.visibility == View.VISIBLE) {
                    ll_dm_settings.visibility = View.GONE
                } else if (ll_quality.visibility == View.VISIBLE) {
                    ll_quality.visibility = View.GONE
                } else if (ll_cczone.visibility == View.VISIBLE) {
                    ll_cczone.visibility = View.GONE
                } else {
                    findViewById<PlayerView>(R.id.player).performClick()
                }
                return super.onSingleTapConfirmed(event)
            }
        })

        // All touches go to the detector first and are always consumed, so taps reach the
        // PlayerView only through performClick above.
        findViewById<PlayerView>(R.id.player).setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            if (!locked) {
                // Lifting after a long press restores the saved speed; otherwise lifting after a
                // horizontal drag commits the seek. A single gesture never does both.
                if (event.action == MotionEvent.ACTION_UP && fastForwarding) {
                    fastForwarding = false
                    tv_fivejump.visibility = View.GONE
                    player.setPlaybackParameters(PlaybackParameters(playbackSpeed, 1.0f))
                } else if (event.action == MotionEvent.ACTION_UP && isSeeking) {
                    isSeeking = false
                    rl_touchtime.visibility = View.GONE
                    player.seekTo(seekPosition)
                }
                // Each new touch starts seeking from the current position, so drags add to where
                // playback is now.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    seekPosition = player.getCurrentPosition()
                }
            }
            true
        }

        // Locking hides both bars and blocks gestures; unlocking shows them and the controller
        // again.
        ib_lock.setOnClickListener {
            if (locked) {
                locked = false
                com.bumptech.glide.Glide.with(this@XexoPlayActivity).load(R.drawable.ic_unlock).into(ib_lock)
                rl_bottombar.visibility = View.VISIBLE
                rl_topbar.visibility = View.VISIBLE
                findViewById<PlayerView>(R.id.player).showController()
            } else {
                locked = true
                com.bumptech.glide.Glide.with(this@XexoPlayActivity).load(R.drawable.ic_lock).into(ib_lock)
                rl_bottombar.visibility = View.GONE
                rl_topbar.visibility = View.GONE
            }
        }

        rldanmu.setOnClickListener {
            danmakuEnabled = !danmakuEnabled
            if (danmakuEnabled) {
                danmakuOpenCount += 1
                // A first open fetches this episode's danmaku; an error sets the count back to 0.
                if (danmakuOpenCount == 1) {
                    val api = RetrofitClient.getRetrofit().create(DanmakuApi::class.java)
                    api.getDanmaku("4", "YOUR_API_KEY", pidModel!!.vid.toString(), pidModel!!.cpos.toString())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<ResponseBody> {
                            override fun onNext(t: ResponseBody) {
                                val stream = t.byteStream()
                                val parser = parseDanmaku(stream)
                                mDanmakuView.setCallback(object : DrawHandler.Callback {
                                    override fun prepared() {
                                        mDanmakuView.start()
                                        // The danmaku view starts at its own time 0, so it is
                                        // moved to the player's position once it is prepared.
                                        mDanmakuView.seekTo(player.getCurrentPosition())
                                    }

                                    override fun danmakuShown(danmaku: BaseDanmaku) {}

                                    override fun updateTimer(timer: DanmakuTimer?) {}

                                    override fun drawingFinished() {}
                                })
                                // The callback is set before prepare, so prepared() is delivered
                                // to it.
                                mDanmakuView.prepare(parser, danmuContext)
                                mDanmakuView.enableDanmakuDrawingCache(true)
                                // The response body is closed once the parser has been built from
                                // its stream.
                                t.close()
                            }

                            override fun onComplete() {}

                            override fun onError(e: Throwable) {
                                // the next open loads them again
                                danmakuOpenCount = 0
                            }

                            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}
                        })
                } else {
                    // Later opens only resume the danmaku that were already prepared.
                    mDanmakuView.resume()
                }
                mDanmakuView.visibility = View.VISIBLE
                ibdmsettings.visibility = View.VISIBLE
                et_dmsend.visibility = View.VISIBLE
                ivdmopen.visibility = View.VISIBLE
                ivdmclose.visibility = View.GONE
            } else {
                mDanmakuView.visibility = View.GONE
                ibdmsettings.visibility = View.GONE
                et_dmsend.visibility = View.GONE
                ivdmopen.visibility = View.GONE
                ivdmclose.visibility = View.VISIBLE
                // Closing pauses the view but keeps the prepared danmaku for the next open.
                mDanmakuView.pause()
            }
        }

        // Each click toggles the panel and attaches the option listeners again, so the options
        // only work after the panel has been opened once.
        ibdmsettings.setOnClickListener {
            if (ll_dm_settings.visibility == View.VISIBLE) {
                ll_dm_settings.visibility = View.GONE
            } else {
                ll_dm_settings.visibility = View.VISIBLE
            }
            tv_db.setOnClickListener {
                val maxlines = HashMap<Int, Int>(16)
                maxlines[1] = 4
                if (danmuContext != null) {
                    danmuContext!!.setMaximumLines(maxlines)
                }
                ll_dm_settings.visibility = View.GONE
            }
            tv_zb.setOnClickListener {
                val maxlines = HashMap<Int, Int>(16)
                // Raises the key-1 cap from 4 to 8 lines; tv_qb passes null, which removes the
                // cap.
                maxlines[1] = 8
                if (danmuContext != null) {
                    danmuContext!!.setMaximumLines(maxlines)
                }
                ll_dm_settings.visibility = View.GONE
            }
            tv_qb.setOnClickListener {
                if (danmuContext != null) {
                    danmuContext!!.setMaximumLines(null)
                }
                ll_dm_settings.visibility = View.GONE
            }
            tv_bai.setOnClickListener {
                // Each colour option changes only danmaku sent later; danmaku already on screen
                // keep their colour.
                danmakuColor = Color.parseColor("#FFFFFF")
                ll_dm_settings.visibility = View.GONE
            }
            tv_hong.setOnClickListener {
                danmakuColor = Color.parseColor("#d50817")
                ll_dm_settings.visibility = View.GONE
            }
            tv_lan.setOnClickListener {
                danmakuColor = Color.parseColor("#00a0ea")
                ll_dm_settings.visibility = View.GONE
            }
            tv_lv.setOnClickListener {
                danmakuColor = Color.parseColor("#009843")
                ll_dm_settings.visibility = View.GONE
            }
            tv_huang.setOnClickListener {
                danmakuColor = Color.parseColor("#f0ab2a")
                ll_dm_settings.visibility = View.GONE
            }
            tv_zi.setOnClickListener {
                danmakuColor = Color.parseColor("#683a7b")
                ll_dm_settings.visibility = View.GONE
            }
        }

        // False in onCreate; true only when loadEpisode runs for a later episode while danmaku are
        // on, so that episode's danmaku are fetched.
        if (danmakuEnabled) {
            val api = RetrofitClient.getRetrofit().create(DanmakuApi::class.java)
            api.getDanmaku("4", "YOUR_API_KEY", pidModel!!.vid.toString(), pidModel!!.cpos.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseBody> {
                    override fun onNext(t: ResponseBody) {
                        val stream = t.byteStream()
                        val parser = parseDanmaku(stream)
                        mDanmakuView.setCallback(object : DrawHandler.Callback {
                            override fun prepared() {
                                mDanmakuView.start()
                                mDanmakuView.seekTo(player.getCurrentPosition())
                            }

                            override fun danmakuShown(danmaku: BaseDanmaku) {}

                            override fun updateTimer(timer: DanmakuTimer?) {}

                            override fun drawingFinished() {}
                        })
                        // The previous episode's danmaku are released before the new parser is
                        // prepared.
                        mDanmakuView.release()
                        mDanmakuView.prepare(parser, danmuContext)
                        mDanmakuView.enableDanmakuDrawingCache(true)
                        t.close()
                    }

                    override fun onComplete() {}

                    override fun onError(e: Throwable) {}

                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}
                })
        }

        et_dmsend.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME send action is handled; other actions return false so the default
                // handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(et_dmsend.windowToken, 0)
                    // Resumes playback that the focus listener paused while typing.
                    if (!player.isPlaying()) {
                        player.play()
                        et_dmsend.clearFocus()
                    }
                    val comment = et_dmsend.text.toString().trim()
                    et_dmsend.setText("")
                    et_dmsend.setHint(R.string.senddanmu)
                    // Blank input after trim is dropped, and so is any input when there is no
                    // danmuContext.
                    if (comment.isNotEmpty() && danmuContext != null) {
                        sendDanmaku(comment, false)
                    }
                    return true
                }
                return false
            }
        })

        et_dmsend.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (player.isPlaying()) {
                    player.pause()
                }
            }
        }
    }

    /**
     * Moves to the episode at cpos; callers must keep cpos within plays, as the next button and
     * STATE_ENDED do.
     */
    private fun loadEpisode() {
        val episode = pidModel!!.plays!![pidModel!!.cpos!!]
        name.text = "${pidModel!!.vname}-${episode.num}"
        val rlink = pidModel!!.plays!![pidModel!!.cpos!!].rlink
        currentUrl = rlink
        // each episode sets its own duration and seek step when ready
        duration = 0L
        seekStep = 0L
        loadMedia(rlink, true, 0L)
        // The listeners are registered again after each episode, so the block that fetches danmaku
        // in initListeners sees the new cpos.
        initListeners()
    }

    /**
     * For vnote "en.zh" the languages become [en, zh]; for vsubid "1,3" episodes 1 and 3 (cpos 0
     * and 2) have subtitles.
     */
    private fun initSubtitleLists() {
        // splits the subtitle languages and the episodes that have subtitles
        if (pidModel!!.vnote!!.isNotEmpty()) {
            if (!pidModel!!.vnote!!.contains(".")) {
                subtitleLangs!!.add(pidModel!!.vnote!!)
            } else {
                subtitleLangs!!.addAll(
                    pidModel!!.vnote!!.split(".")
                )
            }

        }
        if (pidModel!!.vsubid!!.isNotEmpty()) {
            if (!pidModel!!.vsubid!!.contains(",")) {
                subtitleEpisodes.add(pidModel!!.vsubid!!)
            } else {
                subtitleEpisodes.addAll(
                    pidModel!!.vsubid!!.split(",")
                )
            }

        }
    }

    /**
     * Builds one media source for playUrl plus its subtitle files, starts it at startPos when
     * recorded is true, and adds the player listener only on the first call.
     */
    private fun loadMedia(playUrl: String, recorded: Boolean, startPos: Long) {
        val uri = Uri.parse(playUrl)

        // Only these links get the quality menu.
        hasQualityOptions = playUrl.contains("vmvm/?vid") and playUrl.contains("&q=")

        var dataSourceFactory =
            DefaultHttpDataSourceFactory(Util.getUserAgent(this, "kbox"))
        // These links get 15 s connect and read timeouts and allow redirects between http and
        // https.
        if (playUrl.contains("vmvm/?vid")) {
            dataSourceFactory =
                DefaultHttpDataSourceFactory(
                    Util.getUserAgent(this, "kbox"), null,
                    15000, 15000, true
                )
        }


        // The type is chosen by substring anywhere in the URI: links containing .mp3 or .mp4 play
        // as progressive files, and everything else plays as HLS.
        val mediaSourceFactory = if (uri.toString().contains(".mp3") || uri.toString().contains(".mp4")) {
            ProgressiveMediaSource.Factory(dataSourceFactory)
        } else {
            HlsMediaSource.Factory(dataSourceFactory)
        }
        val mediaBuilder = MediaItem.Builder()
        mediaBuilder.setUri(uri)


        // Subtitles are attached only when cpos + 1 is listed in subtitleEpisodes; otherwise the
        // cc button is hidden.
        if(subtitleEpisodes.contains((pidModel!!.cpos!!+1).toString())) {
            subtitleConfigs.clear()
            for (subL in subtitleLangs!!) {
                // For ".../playlist.m3u8" and language "en" this gives ".../en.ass"; a link
                // without "playlist.m3u8" is used unchanged.
                val vrepUrl = playUrl.replace("playlist.m3u8", subL + ".ass")
                val subtitle = MediaItem.Subtitle(
                    Uri.parse(vrepUrl),
                    "text/x-ssa",
                    subL
                )

                subtitleConfigs.add(subtitle)
            }
            mediaBuilder.setSubtitles(subtitleConfigs)

        } else {
            findViewById<TextView>(R.id.tv_cc).visibility = View.GONE
        }
        // the episode and its subtitles load through the data source above
        val mediaItem = mediaBuilder.build()
        // Each subtitle becomes a single-sample source of unknown duration; with none, only the
        // video source is merged.
        val subtitleSources = mediaItem.playbackProperties!!.subtitles.map { SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(it, C.TIME_UNSET) }
        player.setMediaSource(MergingMediaSource(mediaSourceFactory.createMediaSource(mediaItem), *subtitleSources.toTypedArray()))

        player.prepare()
        // loadEpisode passes 0 and the quality options pass the old position.
        if (recorded) {
            player.seekTo(startPos)
        }

        player.setPlayWhenReady(true)
        // one listener serves every episode: a second one would move on twice at an end
        if (listening) return
        listening = true
        player.addListener(object : Player.EventListener {

            // Keeps the danmaku timeline in step with the player: they resume and realign at READY
            // with playWhenReady, and pause whenever playback is not wanted.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (danmakuEnabled) {

                    if (playWhenReady) {
                        if (playbackState == Player.STATE_READY) {
                            if (mDanmakuView.isPrepared()) {
                                mDanmakuView.resume()
                                mDanmakuView.seekTo(player.getCurrentPosition())
                            }
                        }
                    } else {
                        if (mDanmakuView.isPrepared()) {
                            mDanmakuView.pause()
                        }
                    }
                }
                when (playbackState) {
                    Player.STATE_READY ->{
                        pbload.visibility = View.GONE
                        // Runs once per episode, because loadEpisode resets both values; a quality
                        // switch keeps the old ones.
                        if (duration == 0.toLong() && seekStep == 0.toLong()) {
                            duration = player.getDuration()
                            edgeZoneWidth = DisplayUtils.getScreenLongestSide(this@XexoPlayActivity)
                            // For a 40-minute episode (2400000 ms) on a 1920-pixel side: 2400000 /
                            // 15360 = 156 ms per pixel; very short media still gets at least 1.
                            seekStep = (duration / (8 * edgeZoneWidth)).coerceAtLeast(1)
                        }

                        // Only histime above 60 s is applied; shorter saved positions start from
                        // the beginning.
                        if (pidModel!!.histime!! > 60 * 1000 && !historyApplied) {
                            historyApplied = true
                            player.seekTo(pidModel!!.histime!!)
                        }
                    }

                    Player.STATE_BUFFERING ->{
                        pbload.visibility = View.VISIBLE
                        if (danmakuEnabled) {
                            if (mDanmakuView != null) {
                                if (mDanmakuView.isPrepared()) {
                                    mDanmakuView.pause()
                                }
                            }
                        }
                    }
                    // At the end of any episode but the last, cpos advances and the next one
                    // loads; at the last one a toast is shown.
                    Player.STATE_ENDED -> if (pidModel!!.cpos!! < pidModel!!.plays!!.size - 1) {
                        pbload.visibility = View.VISIBLE
                        pidModel!!.cpos = pidModel!!.cpos!! + 1
                        loadEpisode()
                        //play next automatically
                    } else {
                        //single episode

                        Toast.makeText(this@XexoPlayActivity, getString(R.string.nonext), Toast.LENGTH_SHORT).show()
                    }
                    else->{}
                }
            }

        })
    }

    /**
     * Turns a danmaku stream into a parser for the danmaku view; a null stream gives EmptyDanmaku.
     */
    private fun parseDanmaku(inputStream: InputStream?): BaseDanmakuParser {

        if (inputStream == null) {
            return EmptyDanmaku()
        } else {
            val loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN)
            try {
                loader.load(inputStream)
            } catch (e: IllegalDataException) {
                e.printStackTrace()
            }

            val danmakuParser = DanmakuParser()
            val dataSource = loader.getDataSource()
            danmakuParser.load(dataSource)


            return danmakuParser
        }
    }

    /**
     * Shows the comment on screen at once and posts it; any exception is swallowed, so the input
     * simply clears.
     */
    private fun sendDanmaku(comment: String, hasBypass: Boolean) {
        try {
            val danmaku = danmuContext!!.mDanmakuFactory.createDanmaku(1)
            if (mDanmakuView == null) return

            danmaku.text = comment
            danmaku.padding = 5
            danmaku.priority = 0
            danmaku.isLive = hasBypass
            // Timed by the danmaku view's clock, which prepared() and the player listener keep
            // aligned with playback.
            danmaku.setTime(mDanmakuView.currentTime)
            danmaku.textSize = 68F

            danmaku.textColor = danmakuColor
            mDanmakuView.addDanmaku(danmaku)

            // The same time is posted, so other viewers see the comment at this point.
            sendComment(comment, mDanmakuView.currentTime)


        } catch (ex: Exception) {
            //do nothing
        }
    }

    /**
     * Posts a danmaku with cpos, time in seconds and colour; the result goes to CommentObserver.
     */
    private fun sendComment(comment: String, timestamp: Long) {
        // The default here is "000", unlike the empty default in saveHistory, so a comment is
        // posted even without a stored code.
        val acode = PrefsUtils.getString("usercode", "000", this)

        RetrofitClient.getRetrofit().create(DanmakuApi::class.java).postDanmaku(
            "4", "YOUR_API_KEY", acode, pidModel!!.vid.toString(),
            pidModel!!.cpos.toString(), (timestamp / 1000).toString(),
            "1", "20", danmakuColor.toString(), comment
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(CommentObserver())
    }


    /**
     * The subtitle tracks carry the vnote labels as their language, so preferring a label selects
     * the matching track.
     */
    private fun selectSubtitle(lang: String) {
        findViewById<LinearLayout>(R.id.ll_cczone).visibility = View.GONE
        val param = DefaultTrackSelector.ParametersBuilder(this)
            .setPreferredTextLanguage(lang)
            .build()
        trackSelector!!.setParameters(param)
    }

    /**
     * Empty; onCreate calls it last.
     */
    fun initOthers() {}
}
