/*
 * Plays local video with ExoPlayer, either stepping through a LocalPlaylistModel passed as the
 * "localvidid" extra or playing a single URI from the intent's data. onCreate builds the player
 * and binds it to the eplayer view. loadVideo (playlist) or an inline source (single URI) prepares
 * the media, and a state listener fills duration and seekScale the first time each video becomes
 * ready. initListeners wires the buttons and a GestureDetector whose scroll, long-press and tap
 * callbacks share touchPosition, seeking, fastForwarding and locked with the raw touch listener,
 * which applies the seek or restores the speed when the finger lifts. Entering landscape shows the
 * lock, speed and scale overlay, and leaving landscape hides it and clears the lock.
 */
package com.lanridor.kboxnewtran.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import com.google.android.exoplayer2.SimpleExoPlayer
import app.display.DisplayUtils
import app.kit.core.player.PlayerUtils

import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.model.LocalPlaylistModel

import kotlinx.android.synthetic.main.activity_local_play.*

import java.util.Formatter
import java.util.Locale
import kotlin.math.abs

class LocalPlayActivity : AppCompatActivity() {

    private var seeking = false
    /**
     * Null until onCreate finds either a playlist extra or intent data; the !! uses below rely on
     * one of those paths having run.
     */
    var player: SimpleExoPlayer? = null
        private set
    /**
     * Index into playlist.alist of the current video; it starts at the model's vpos and only
     * grows, through the next button or an ended video.
     */
    var position = 0
    /**
     * While true, back, long press, swipes and the touch-up handling are ignored; the lock button
     * and hideOverlayControls change it.
     */
    private var locked = false
    private var fastForwarding = false
    /**
     * Seek target in milliseconds: set to the player's current position on each ACTION_DOWN, moved
     * by horizontal swipes, and passed to seekTo on ACTION_UP.
     */
    private var touchPosition: Long = 0
    /**
     * Milliseconds moved per pixel of horizontal swipe, duration / (screen longest side * 8) but
     * at least 1. For a one-hour video (3,600,000 ms) and a 1920 px side, 3,600,000 / 15,360 = 234
     * ms per pixel, so a full 1920 px swipe moves 449,280 ms, about an eighth of the video. Zero
     * means it is not yet computed for the current video.
     */
    private var seekScale: Long = 0
    private var duration: Long = 0
    private var playlist: LocalPlaylistModel? = null
    /**
     * Speed the user picked in the speed panel, restored when a long-press 3x fast-forward ends.
     */
    private var playbackSpeed = 1F
    /**
     * Swipes whose first touch x is at or beyond this value are not handled; it is 1800 until the
     * single-URI path replaces it with the screen's longest side.
     */
    private var swipeThreshold = 1800
    /**
     * Set once the playlist state listener is attached; see loadVideo.
     */
    private var listening = false

    /**
     * Back does nothing while locked; in landscape it first returns to portrait, and only from
     * portrait does it close with result code 216.
     */
    override fun onBackPressed() {
        if (!locked) {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                //横屏下返回键隐藏UI并切回竖屏
                hideOverlayControls()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                setResult(216, Intent())
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_play)
        // The playlist extra takes precedence over intent data; with neither, no player is built.
        if (intent.hasExtra("localvidid")) {
            playlist = intent.getSerializableExtra("localvidid") as LocalPlaylistModel
//        initialize 初始化播放器
            player = SimpleExoPlayer.Builder(this).build()
            val pv = eplayer
            pv.player = player
            // vpos must be a valid index into alist, or the list access in loadVideo fails.
            position = playlist!!.vpos!!
            loadVideo()
            initListeners()
        } else {
            //播放intent中的视频 隐藏连播按钮
            if (intent.data != null) {
                // There is no playlist to step through on this path, so the next button is hidden.
                exo_next_cp.visibility = View.GONE
                player = SimpleExoPlayer.Builder(this).build()
                val pv = eplayer
                pv.player = player
                // Plain progressive source built from the data URI with user agent "kbox"; unlike
                // loadVideo it does not go through DownloadHelper.
                val dataSourceFactory = DefaultDataSourceFactory(
                    this, "kbox"
                )
                // This is the MediaSource representing the media to be played.
                val mediaSource: ProgressiveMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(intent.data!!)
                player!!.prepare(mediaSource)
                player!!.setPlayWhenReady(true)
                player!!.addListener(object : Player.EventListener {
                    override fun onPlayerStateChanged(
                        playWhenReady: Boolean,
                        playbackState: Int
                    ) {
                        when (playbackState) {
                            Player.STATE_READY -> {
                                // READY fires again after each buffering pause or seek; the zero
                                // check keeps duration and the seek scale from being recomputed
                                // each time.
                                if (duration == 0L && seekScale == 0L) {
                                    //只设置一次全局值
                                    duration = player!!.getDuration()
                                    swipeThreshold = DisplayUtils.getScreenLongestSide(this@LocalPlayActivity)
                                    // Integer division gives 0 for clips shorter than the divisor
                                    // (10,000 ms / 15,360 = 0), hence the floor of 1 ms per pixel.
                                    seekScale = (duration / (swipeThreshold * 8)).coerceAtLeast(1)
                                }
                                pbload.visibility = View.GONE
                            }
                            Player.STATE_BUFFERING -> {
                                pbload.visibility = View.VISIBLE
                            }
                            // With a single URI there is nothing to advance to, so an ended video
                            // only shows the no-next toast.
                            Player.STATE_ENDED -> {
                                Toast.makeText(this@LocalPlayActivity, getString(R.string.nonext), Toast.LENGTH_SHORT).show()
                            }
                            else -> {

                            }
                        }
                    }
                })
                initListeners()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is created in onCreate and released only here.
        player?.release()
    }

    override fun onPause() {
        // Pauses when the screen is left; nothing in this class resumes playback on return.
        if (player?.isPlaying() == true) {
            player!!.setPlayWhenReady(false)
        }
        super.onPause()
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUi() {
        // Lays out under the bars and hides both the status and navigation bars; IMMERSIVE keeps
        // them hidden until the user swipes from an edge, and the controller visibility listener
        // hides them again once the controller goes away.
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                // Navigation bar hiding
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                // Status bar hiding
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Immersive Mode
                or View.SYSTEM_UI_FLAG_IMMERSIVE
            )
    }

    private fun loadVideo() {
        // Reads the entry at position, so callers must first check position against alist.size, as
        // the next button and the ended handler do.
        val vi = playlist!!.alist!![position]
        name.text = vi.vname
        // The video's name doubles as the DownloadRequest id, so a null vname throws here.
        val id = vi.vname!!
        val uri = Uri.parse(vi.vuri!!)
        val downloadRequest = DownloadRequest.Builder(id, uri).build()
        // The media source is built from the request using the factory from
        // PlayerUtils.buildCacheDataSourceFactory.
        val mediasource: com.google.android.exoplayer2.source.MediaSource = DownloadHelper.createMediaSource(downloadRequest, PlayerUtils.buildCacheDataSourceFactory(this))
        // each video sets its own duration and seek scale when ready
        duration = 0
        seekScale = 0
        // prepare replaces whatever was playing, so one player serves every item in the list.
        player!!.prepare(mediasource)
        player!!.setPlayWhenReady(true)
        // one listener serves every video: a second one would move on twice at an end
        if (listening) return
        listening = true
        player!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        if (duration == 0L && seekScale == 0L) {
                            duration = player!!.getDuration()
                            val winWid = DisplayUtils.getScreenLongestSide(this@LocalPlayActivity)
                            seekScale = (duration / (winWid * 8)).coerceAtLeast(1)
                        }
                        pbload.visibility = View.GONE
                    }
                    Player.STATE_BUFFERING -> {
                        pbload.visibility = View.VISIBLE
                    }
                    Player.STATE_ENDED -> {
                        // On the last entry the index stays where it is and a toast says there is
                        // no next video; otherwise the next one loads, so position 2 of a 4-item
                        // list moves to 3.
                        if (position < playlist!!.alist!!.size - 1) {
                            ++position
                            loadVideo()
                        } else {
                            Toast.makeText(this@LocalPlayActivity, getString(R.string.nonext), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun initListeners() {
        //        连拍
        exo_next_cp.setOnClickListener {
            // Same bounds rule as the ended handler in loadVideo: it advances only while a later
            // entry exists.
            if (position < playlist!!.alist!!.size - 1) {
                ++position
                loadVideo()
            } else {
                Toast.makeText(this, getString(R.string.nonext), Toast.LENGTH_SHORT).show()
            }
        }
        back.setOnClickListener {
            // Same steps as onBackPressed: landscape drops to portrait, and portrait closes with
            // 216.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                hideOverlayControls()
                requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                setResult(216, Intent())
                finish()
            }
        }
        exo_rotate.setOnClickListener {
            // Entering landscape shows the overlay; leaving it hides the overlay and clears the
            // lock before the orientation is set.
            requestedOrientation =
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    hideOverlayControls()
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    showOverlayControls()
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
        }

        eplayer.setControllerVisibilityListener(PlayerControlView.VisibilityListener { visibility ->
            //控制栏隐藏时同时隐藏系统UI
            if (visibility == View.GONE) {
                hideSystemUi()
            }
        })

        val gestureDetector =
            GestureDetector(this, object :
                GestureDetector.SimpleOnGestureListener() {

                override fun onSingleTapConfirmed(ev: MotionEvent): Boolean {
                    // A tap closes the speed panel first, then the scale panel, one per tap; only
                    // when both are closed does it toggle the controller through performClick,
                    // because the touch listener consumes every event.
                    if (ll_speed.visibility == View.VISIBLE) {
                        ll_speed.visibility = View.GONE
                    } else if (ll_screenpro.visibility == View.VISIBLE) {
                        ll_screenpro.visibility = View.GONE
                    } else {
                        eplayer.performClick()
                    }
                    return super.onSingleTapConfirmed(ev)
                }

                override fun onLongPress(e: MotionEvent) {
                    // Holding in unlocked landscape plays at 3x with pitch 1; the touch listener
                    // restores playbackSpeed on the following ACTION_UP.
                    if (!isLocked() && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        setFastForwarding(true)
                        tv_fivejump.visibility =
                                        View.VISIBLE
                        eplayer.showController()
                        val spda = PlaybackParameters(
                                        3F,
                                        1F
                                )
                        player!!.setPlaybackParameters(spda)
                    }
                    super.onLongPress(e)
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    if (!isLocked()
                        && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    ) {
                        // Only swipes whose start x is below swipeThreshold seek, and only mostly
                        // horizontal ones, with |dx| > |dy| measured from the start point.
                        if (e1!!.x < swipeThreshold) {
                            eplayer.showController()
                            val x: Float = e2!!.x - e1.x
                            val y: Float = e2.y - e1.y
                            if (abs(x) > abs(y)) {
                                setSeeking(true)
                                // distanceX is the previous x minus the current x, so dragging
                                // right gives a negative value and moves the target forward;
                                // toLong truncates, so sub-pixel moves add nothing. With seekScale
                                // 234 and distanceX -10, the target grows by 2,340 ms.
                                touchPosition -= seekScale * distanceX.toLong()
                                // Past the end, the target snaps to one second before the end; for
                                // a video under a second that is negative, and the next check sets
                                // it to 0.
                                if (touchPosition > duration) {
                                    touchPosition = duration - 1000
                                }
                                if (touchPosition <= 0) {
                                    touchPosition = 0
                                }
                                rl_touchtime.visibility = View.VISIBLE
                                // Shows target/duration as formatted times while the finger is
                                // down; nothing seeks until ACTION_UP.
                                tv_tdtime.text = (com.google.android.exoplayer2.util.Util.getStringForTime(
                                    StringBuilder(),
                                    Formatter(StringBuilder(), Locale.getDefault()),
                                    touchPosition
                                )
                                        + "/"
                                        + com.google.android.exoplayer2.util.Util.getStringForTime(
                                    StringBuilder(),
                                    Formatter(StringBuilder(), Locale.getDefault()),
                                    duration
                                ))
                            }
                        }
                    }
                    // Scroll events are consumed even when they are ignored.
                    return true
                }

            })

        // Every event goes through the gesture detector first; returning true consumes it, so the
        // view's own click handling only runs through performClick in onSingleTapConfirmed.
        eplayer.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            if (!isLocked()) {
                // On finger up, a fast-forward is ended before a pending seek is considered, so
                // one gesture applies only one of them.
                if (event.action == MotionEvent.ACTION_UP
                    && isFastForwarding()
                ) {
                    setFastForwarding(false)
                    tv_fivejump.visibility =
                        View.GONE
                    val spd = PlaybackParameters(
                        playbackSpeed,
                        1F
                    )
                    player!!.setPlaybackParameters(spd)
                } else if (event.action == MotionEvent.ACTION_UP
                    && isSeeking()
                ) {
                    setSeeking(false)
                    rl_touchtime.visibility = View.GONE
                    player!!.seekTo(touchPosition)
                }
                // Each new touch starts the seek target from the current position, so a swipe
                // moves relative to where playback is.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchPosition = player!!.getCurrentPosition()
                }
            }
            true
        }

        //        触屏锁屏
        ib_lock.setOnClickListener {
            // Locking hides the top and bottom bars; unlocking restores them and shows the
            // controller.
            if (isLocked()) {
                setLocked(false)
                Glide.with(this).load(R.drawable.ic_unlock)
                    .into(ib_lock)
                rl_bottombar.visibility = View.VISIBLE
                rl_topbar.visibility = View.VISIBLE
                eplayer.showController()
            } else {
                setLocked(true)
                Glide.with(this).load(R.drawable.ic_lock)
                    .into(ib_lock)
                rl_bottombar.visibility = View.GONE
                rl_topbar.visibility = View.GONE
            }
        }
    }

    fun isLocked(): Boolean {
        return locked
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    fun isFastForwarding():Boolean {
        return fastForwarding
    }

    fun setFastForwarding(fastForwarding: Boolean) {
        this.fastForwarding = fastForwarding
    }

    /**
     * Whether a horizontal swipe has set a seek target that is applied when the touch ends.
     */
    fun isSeeking(): Boolean {
        return seeking
    }

    fun setSeeking(seeking: Boolean) {
        this.seeking = seeking
    }

    /**
     * Runs each time landscape is entered; setting the click listeners again replaces the earlier
     * ones rather than adding more.
     */
    private fun showOverlayControls() {
        ib_lock.visibility = View.VISIBLE
        tv_speed.visibility = View.VISIBLE
        tv_screenbili.visibility = View.VISIBLE
        tv_speed.setOnClickListener {
            ll_speed.visibility = View.VISIBLE
        }
        tv_screenbili.setOnClickListener {
            ll_screenpro.visibility = View.VISIBLE
        }
//                速度
        tv_sp_a.setOnClickListener {
            tv_speed.text = "0.75X"
            // playbackSpeed is stored as well as applied, so ending a long-press fast-forward
            // returns to this speed rather than 1x.
            playbackSpeed = 0.75F
            val spd = PlaybackParameters(
                0.75F,
                1F
            )
            player!!.setPlaybackParameters(spd)
            ll_speed.visibility = View.GONE
        }
        tv_sp_b.setOnClickListener {
            tv_speed.text = "1.00X"
            playbackSpeed = 1.00F
            val spd = PlaybackParameters(
                1.00F,
                1F
            )
            player!!.setPlaybackParameters(spd)
            ll_speed.visibility = View.GONE
        }
        tv_sp_c.setOnClickListener {
            tv_speed.text = "1.25X"
            playbackSpeed = 1.25F
            val spd = PlaybackParameters(
                1.25F,
                1F
            )
            player!!.setPlaybackParameters(spd)
            ll_speed.visibility = View.GONE
        }
        tv_sp_d.setOnClickListener {
            tv_speed.text = "1.50X"
            playbackSpeed = 1.5F
            val spd = PlaybackParameters(
                1.5F,
                1F
            )
            player!!.setPlaybackParameters(spd)
            ll_speed.visibility = View.GONE
        }
        tv_sp_e.setOnClickListener {
            tv_speed.text = "2.00X"
            playbackSpeed = 2.0F
            val spd = PlaybackParameters(
                2.0F,
                1F
            )
            player!!.setPlaybackParameters(spd)
            ll_speed.visibility = View.GONE
        }
//        屏幕比例
        tv_spro_a.setOnClickListener {
            tv_screenbili.text = getString(R.string.huamianlspm)
            ll_screenpro.visibility = View.GONE
            // Stretches the video to fill the view, ignoring its aspect ratio.
            eplayer.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            player!!.setVideoScalingMode(
                C.VIDEO_SCALING_MODE_SCALE_TO_FIT
            )
        }
        tv_spro_b.setOnClickListener {
            tv_screenbili.text = getString(R.string.scale_auto)
            ll_screenpro.visibility = View.GONE
            // Keeps the aspect ratio inside the view, leaving empty bands where the shapes differ.
            eplayer.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            player!!.setVideoScalingMode(
                C.VIDEO_SCALING_MODE_SCALE_TO_FIT
            )
        }
        tv_spro_c.setOnClickListener {
            tv_screenbili.text = getString(R.string.scale_big)
            ll_screenpro.visibility = View.GONE
            // Keeps the view width and derives the height from the aspect ratio, paired with the
            // cropping scaling mode instead of plain fit.
            eplayer.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            player!!.setVideoScalingMode(
                C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            )
        }
    }

    private fun hideOverlayControls() {
        // Leaving landscape also clears the lock and closes both panels, so portrait never starts
        // locked or with a panel open.
        hideSystemUi()
        ib_lock.visibility = View.GONE
        setLocked(false)
        tv_speed.visibility = View.GONE
        tv_screenbili.visibility = View.GONE
        ll_speed.visibility = View.GONE
        ll_screenpro.visibility = View.GONE
    }

}
