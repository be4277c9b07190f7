/*
 * Lists the media downloads stored in the ExoPlayer download index, lets the user select and
 * remove them, and shows a banner ad and an interstitial ad. loadDownloads reads the index through
 * a lazily created database provider and hands the entries to be shown to a LocalVidAdapter. A
 * DownloadTracker listener registered in onCreate and removed in onDestroy re-runs loadDownloads
 * whenever the tracker reports a change. The manager, select-all and delete buttons share the
 * adapter's checkbox flags and its selected-id set. Delete sends removal requests to
 * DemoDownloadService instead of editing the list itself.
 */
package com.lanridor.kboxnewtran.activity

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.kbox.download.util.DownloadTracker
import app.kbox.download.util.DownloadUtil

import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.lanridor.kboxnewtran.MyApplication
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.alladapter.LocalVidAdapter
import com.lanridor.kboxnewtran.exodownutils.DemoDownloadService

class DownItemActivity : AppCompatActivity() {
    private var adapter: LocalVidAdapter? = null
    private var databaseProvider: DatabaseProvider? = null
    /**
     * The same list object is cleared and refilled on every reload and passed to each new adapter,
     * so an adapter built earlier still sees the current contents.
     */
    private var downloads: ArrayList<Download> = ArrayList()
    private var interstitialAd: InterstitialAd? = null
    /**
     * Kept as a field so that onDestroy can unregister the exact instance that onCreate
     * registered.
     */
    private val downloadsListener = object : DownloadTracker.Listener {
        override fun onDownloadsChanged() {
            loadDownloads()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Shows the interstitial only for result code 216, only when the application enables ads,
        // and only if an ad has finished loading. interstitialAd is assigned in onCreate, so it is
        // set by the time a result arrives.
        if (resultCode == 216 && (application as MyApplication).isShowAds && interstitialAd!!.isLoaded) {
            interstitialAd!!.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_down_item)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        loadDownloads()
        // Toggles selection mode. Leaving it hides the checkboxes and the tool bar and unchecks
        // select-all. Entering it shows both and changes the label to the cancel text.
        findViewById<TextView>(R.id.tv_manager).setOnClickListener {
            if (getAdapter() != null) {
                if (getAdapter()!!.isShowCheckbox) {
                    getAdapter()!!.isShowCheckbox = false
                    getAdapter()!!.isChecked = false
                    getAdapter()!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_manager).text = getString(R.string.guanli)
                    findViewById<LinearLayout>(R.id.ll_tool).visibility = View.GONE
                } else {
                    getAdapter()!!.isShowCheckbox = true
                    getAdapter()!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_manager).text = getString(R.string.tv_quxiao)
                    findViewById<LinearLayout>(R.id.ll_tool).visibility = View.VISIBLE
                }
            }
        }
        // Flips select-all and then makes the selected set match it. When checked, the set holds
        // the request id of every listed download; when unchecked, it is emptied.
        findViewById<LinearLayout>(R.id.ll_allcheck).setOnClickListener {
            getAdapter()!!.isChecked = !getAdapter()!!.isChecked
            getAdapter()!!.notifyDataSetChanged()
            if (getAdapter()!!.isChecked) {
                getAdapter()!!.getSelectedIds().clear()
                val iterator = getAdapter()!!.getDownloads().iterator()
                while (iterator.hasNext()) {
                    adapter!!.getSelectedIds().add(iterator.next().request.id)
                }
                return@setOnClickListener
            }
            getAdapter()!!.getSelectedIds().clear()
        }
        // Sends one removal request per selected id, not in the foreground. It then leaves
        // selection mode even when nothing was selected.
        findViewById<LinearLayout>(R.id.ll_alldel).setOnClickListener {
            if (getAdapter() != null) {
                if (getAdapter()!!.getSelectedIds().size > 0) {
                    val iterator = getAdapter()!!.getSelectedIds().iterator()
                    while (iterator.hasNext()) {
                        DownloadService.sendRemoveDownload(this, DemoDownloadService::class.java, iterator.next(), false)
                    }
                }
            }
            getAdapter()!!.getSelectedIds().clear()
            getAdapter()!!.isShowCheckbox = false
            getAdapter()!!.isChecked = false
            getAdapter()!!.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_manager).text = getString(R.string.guanli)
            findViewById<LinearLayout>(R.id.ll_tool).visibility = View.GONE
        }
        // Registered after the first load, so only changes that happen later trigger a reload.
        DownloadUtil.getDownloadTracker(getBaseContext()).addListener(downloadsListener)
        setupBannerAd()
        setupInterstitialAd()
    }

    override fun onDestroy() {
        DownloadUtil.getDownloadTracker(getBaseContext()).removeListener(downloadsListener)
        super.onDestroy()
    }

    /**
     * Rebuilds the list from the index. For example, an index holding one completed, one failed
     * and one removing download lists only the completed one. The failed one matches no branch and
     * is skipped. The removing one only refreshes the current adapter.
     */
    fun loadDownloads() {
        if (downloads.size > 0) {
            downloads.clear()
        }
        // use closes the cursor when the loop ends, even if reading it throws.
        DefaultDownloadIndex(getDatabaseProvider()).getDownloads().use { downloadCursor ->
            while (downloadCursor.moveToNext()) {
                val download = downloadCursor.download

                when (download.state) {
                    Download.STATE_DOWNLOADING, Download.STATE_QUEUED, Download.STATE_COMPLETED -> {
                        // Downloading, queued or completed downloads are listed
                        downloads.add(download)
                    }

                    Download.STATE_REMOVING -> {
                        // A download is being removed, so the list is refreshed
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        // Each non-empty reload creates a new layout manager and a new adapter. An empty reload
        // keeps the old adapter, which holds the now-cleared list and so shows nothing.
        if (downloads.size > 0) {
            val rv = findViewById<RecyclerView>(R.id.rcylist)
            rv.setLayoutManager(LinearLayoutManager(this))
            adapter = LocalVidAdapter(this, downloads)
            findViewById<RecyclerView>(R.id.rcylist).setAdapter(adapter)
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    fun setupBannerAd() {
        val adView = AdView(this)
        findViewById<FrameLayout>(R.id.fm_ad).addView(adView)
        adView.adUnitId = "YOUR_BANNER_AD_UNIT_ID"
        adView.adSize = getAdSize()
        adView.loadAd(AdRequest.Builder().build())
    }

    fun setupInterstitialAd() {
        interstitialAd = InterstitialAd(this)
        interstitialAd!!.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID")
        interstitialAd!!.loadAd(AdRequest.Builder().build())
        // Loading the next ad after each close lets a later result code 216 find a loaded ad.
        interstitialAd!!.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                // Load the next interstitial
                interstitialAd!!.loadAd(AdRequest.Builder().build())
            }
        })
    }

    /**
     * Converts the ad container's width from pixels to dp for the adaptive banner. For example,
     * 1080 px at density 2.75 gives 392 dp after truncation. setupBannerAd calls this right after
     * adding the view, when the container may not have been measured yet.
     */
    fun getAdSize(): AdSize {
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)

        val density: Float = outMetrics.density

        var adWidthPixels = findViewById<FrameLayout>(R.id.fm_ad).width.toFloat()

        // The container is not laid out yet: use the screen width
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth: Int = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    fun getAdapter(): LocalVidAdapter? {
        return adapter
    }

    /**
     * Creates the provider on first use and reuses it for every later reload in this activity.
     */
    fun getDatabaseProvider(): DatabaseProvider {
        if (databaseProvider == null) {
            databaseProvider = ExoDatabaseProvider(this)
        }
        return databaseProvider!!
    }
}
