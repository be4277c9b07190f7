/*
 * Converts density-independent sizes to pixels, reads the screen's longer side, and builds layout
 * params that pin a view to the bottom center of a RelativeLayout, using dpToPx for its 6dp bottom
 * margin.
 */
package app.display

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.RelativeLayout

object DisplayUtils {


    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input: 6dp at
        // density 2.75 gives 16.5 + 0.5 = 17 px.
        return (dp * density + 0.5f).toInt()
    }


    // Returns the longer side of the screen in pixels
    fun getScreenLongestSide(context: Context): Int {
        val manager = context.getSystemService("window") as WindowManager
        val metrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(metrics)
        val heightPixels = metrics.heightPixels
        val widthPixels = metrics.widthPixels
        // Picks the larger of the two, so a 1080x2340 screen gives 2340 in either orientation.
        return if (heightPixels <= widthPixels) widthPixels else heightPixels
    }


    fun createBottomAdParams(context: Context): RelativeLayout.LayoutParams {
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val margin = dpToPx(context, 6f)
        lp.bottomMargin = margin
        return lp
    }
}
