/*
 * Hosts three swipeable pages in a ViewPager2 kept in step with a bottom navigation bar. On
 * creation it resumes background downloads, preloads a native ad and requests a remote version
 * record. The preloaded ad is kept in the ad field until back is pressed. If the application's
 * isShowAds flag is set, back shows the ad in a full-screen popup whose exit button finishes the
 * activity. The version request's subscription is stored so onDestroy can dispose it along with
 * the ad.
 */
package com.lanridor.kboxnewtran

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.display.Md5Utils
import app.network.ApiService
import app.network.RetrofitClient
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanridor.kboxnewtran.exodownutils.DemoDownloadService
import com.lanridor.kboxnewtran.fragment.AccountFragment
import com.lanridor.kboxnewtran.fragment.HomePageFragment
import com.lanridor.kboxnewtran.fragment.IndexFragment
import com.lanridor.kboxnewtran.model.BanbenBean
import com.qmuiteam.qmui.alpha.QMUIAlphaButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MainActivity : AppCompatActivity() {

    /**
     * Most recently loaded native ad, or null until a load succeeds. A previous ad is destroyed
     * before it is replaced, and the last one is destroyed in onDestroy.
     */
    var ad: UnifiedNativeAd? = null
    private var versionRequest: Disposable? = null
    private val dialogStyle = R.style.QMUI_Dialog

    /**
     * Stateless listener shared by dialogs; it only closes the dialog.
     */
    private object DismissClickListener : com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, which: Int) {
            dialog.dismiss()
        }
    }

    private fun loadAds() {
        val builder = AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        // Runs when an ad arrives, which may be after the activity has begun closing; an ad
        // arriving then is destroyed at once instead of being stored.
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            // OnUnifiedNativeAdLoadedListener implementation.
            if (isDestroyed || isFinishing || isChangingConfigurations) {
                unifiedNativeAd.destroy()
            } else {
                ad?.destroy() // 在加载新广告之前销毁先前的广告
                ad = unifiedNativeAd
            }
        }
        val videoOptions =
            VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        builder.withNativeAdOptions(adOptions)
        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            }
        })

        val adLoader = builder.build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    override fun onBackPressed() {
        // Back closes the activity only when no ad is loaded or the application flag turns ads
        // off; otherwise each press builds and shows the ad popup.
        if (ad != null) {
            val isShowad = (application as MyApplication).isShowAds
            if (isShowad) {
                populateNativeAdView(ad!!)
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Maps positions 0, 1 and 2 to the home, index and account fragments; any other position falls
     * back to home, though getItemCount keeps positions in 0..2.
     */
    class NavPageAdapter(fa: MainActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            var fragment: Fragment
            when (position) {
                0 -> {
                    fragment = HomePageFragment()
                }
                1 -> {
                    fragment = IndexFragment()
                }
                2 -> {
                    fragment = AccountFragment()
                }
                else -> {
                    fragment = HomePageFragment()
                }
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val viewPager = findViewById<ViewPager2>(R.id.viewpager)
        val adapter = NavPageAdapter(this)
        viewPager.adapter = adapter

        // Uses the tapped item's order as the page index, so menu items must declare orders 0 to 2
        // matching the adapter's positions.
        findViewById<BottomNavigationView>(R.id.nav).setOnNavigationItemSelectedListener {
            val viewpager = findViewById<ViewPager2>(R.id.viewpager)
            viewpager.currentItem = it.order;
            true
        }

        // Keeps the bottom bar in sync when the user swipes; position indexes the menu directly,
        // so menu item i must correspond to page i.
        findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                findViewById<BottomNavigationView>(R.id.nav).menu.getItem(position).setChecked(true)
                super.onPageSelected(position)
            }
        })

        // Start-up order is resume downloads, start ad loading, then request version info; both
        // network steps finish asynchronously.
        startDownloadService()

        loadAds()

        loadVersionInfo()
    }

    override fun onDestroy() {
        if (ad != null) {
            ad!!.destroy()
        }
        // Disposing stops a still-running version request from calling back into the destroyed
        // activity.
        versionRequest?.dispose()

        super.onDestroy()
    }

    private fun startDownloadService() {
        try {
            // Resumes pending downloads through DemoDownloadService without foreground start; any
            // exception is caught and ignored, so start-up continues.
            DownloadService.sendResumeDownloads(baseContext, DemoDownloadService::class.java, false)
        } catch (e: java.lang.Exception) {
        }
    }

    private fun loadVersionInfo() {
        // The request runs on the IO scheduler and results arrive on the main thread, where views
        // and dialogs may be touched.
        RetrofitClient.getRetrofit().create(ApiService::class.java)
            .getVersion("4")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BanbenBean> {
                override fun onComplete() {
                    // The progress bar is hidden only if the current layout contains it.
                    if (findViewById<ProgressBar>(R.id.pbso) !== null) {
                        val pbsl = findViewById<ProgressBar>(R.id.pbso)
                        pbsl.visibility = View.GONE
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so onDestroy can cancel the request.
                    versionRequest = d
                }

                override fun onNext(sObj: BanbenBean) {
                    // Communication success
                    if (sObj.v != 0) {
                        showUpdateDialog(sObj)
                    }
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    private fun showUpdateDialog(bean: BanbenBean) {
        val versionCode = Md5Utils.INSTANCE.getVersionCode(this)

        // Prompts only when the remote version is strictly greater than the local one: remote 5
        // against local 4 prompts, while equal values of 4 do not.
        if (bean.v > versionCode) {
            val builder =
                QMUIDialog.MessageDialogBuilder(this)
                    .setMessage(bean.des)

            builder.setTitle(bean.title)
            builder.addAction(getString(R.string.closecc), DismissClickListener)
            builder.addAction(getString(R.string.itsok), object : com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, which: Int) {
                    // Opens bean.links in whatever app handles it; if startActivity throws, the
                    // error is ignored. This action does not dismiss the dialog either way.
                    val intent = Intent("android.intent.action.VIEW")
                    intent.data = Uri.parse(bean.links)
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
            })

            builder.create(dialogStyle).show()
        }
    }

    private fun populateNativeAdView(nativeAd: UnifiedNativeAd) {
        // Any exception while building the popup is caught and ignored, so that back press then
        // has no visible effect.
        try {
            val layoutInflater = LayoutInflater.from(this)
            val tanchuang = layoutInflater.inflate(R.layout.item_nav_ad, null)
            val sr = com.qmuiteam.qmui.widget.popup.QMUIPopups.fullScreenPopup(this)
            sr.addView(tanchuang)
            // The popup ignores outside touches and has no close button; its exit button finishes
            // the activity.
            sr.dismissIfOutsideTouch(false)
            sr.closeBtn(false)
            sr.show(findViewById<BottomNavigationView>(R.id.nav))
            val adView = tanchuang.findViewById<UnifiedNativeAdView>(R.id.ad_unified)

            val exitApp = tanchuang.findViewById<QMUIAlphaButton>(R.id.exitapp)
            exitApp.visibility = View.VISIBLE
            exitApp.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }
            })

            // Asset views are all registered here, before setNativeAd is called at the end.
            adView.mediaView = adView.findViewById<MediaView>(R.id.ad_media)
            adView.headlineView = adView.findViewById(R.id.native_ad_title)
            //水印 SponsoredLabel
            adView.bodyView = adView.findViewById(R.id.native_ad_sponsored_label)
            //触发器 CTA
            adView.callToActionView = adView.findViewById(R.id.native_ad_call_to_action)
            // icon
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            adView.priceView = adView.findViewById(R.id.native_ad_social_context)
            adView.storeView = adView.findViewById(R.id.native_ad_body)

            // Some assets are guaranteed to be in every UnifiedNativeAd.本ad保证的资源
            (adView.headlineView as TextView).text = nativeAd.headline
            adView.mediaView.setMediaContent(nativeAd.mediaContent)
            // These assets aren't guaranteed to be in every UnifiedNativeAd., so it's important to check before being shown.
            if (nativeAd.body == null) {
                adView.bodyView.visibility = View.INVISIBLE
            } else {
                adView.bodyView.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }

            if (nativeAd.callToAction == null) {
                adView.callToActionView.visibility = View.INVISIBLE
            } else {
                adView.callToActionView.visibility = View.VISIBLE
                (adView.callToActionView as Button).text = nativeAd.callToAction
            }

            if (nativeAd.icon == null) {
                adView.iconView.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable
                )
                adView.iconView.visibility = View.VISIBLE
            }

            if (nativeAd.price == null) {
                adView.priceView.visibility = View.INVISIBLE
            } else {
                adView.priceView.visibility = View.VISIBLE
                (adView.priceView as TextView).text = nativeAd.price
            }

            if (nativeAd.store == null) {
                adView.storeView.visibility = View.INVISIBLE
            } else {
                adView.storeView.visibility = View.VISIBLE
                (adView.storeView as TextView).text = nativeAd.store
            }

            // Binds the ad after every asset view has been filled in.
            adView.setNativeAd(nativeAd)

            val vc = nativeAd.videoController

            // Only ads with video get lifecycle callbacks; the end callback just calls the
            // default.
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
                    override fun onVideoEnd() {
                        super.onVideoEnd()
                    }
                })
            }
        } catch (e: java.lang.Exception) {
        }
    }
}
