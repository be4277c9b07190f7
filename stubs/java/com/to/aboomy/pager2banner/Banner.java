// Stand-in for pager2banner (not served by any registry): a small replacement on androidx ViewPager2.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/** Pages its adapter, turns to the next page every autoTurningTime ms, and keeps its indicator in step. */
public class Banner extends RelativeLayout {
    private final ViewPager2 pager;
    private IndicatorView indicator;
    private long autoTurningTime;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // When the last page is reached, this stub jumps back to the first page with no
            // animation, whereas pager2banner by default loops endlessly and keeps scrolling
            // forward.
            int next = (pager.getCurrentItem() + 1) % pager.getAdapter().getItemCount();
            pager.setCurrentItem(next, next != 0);
            postDelayed(this, autoTurningTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }
        });
    }

    public Banner setIndicator(IndicatorView indicator) {
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        addView(indicator, indicator.params != null ? indicator.params : generateDefaultLayoutParams());
        return this;
    }

    public Banner setAutoTurningTime(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        return this;
    }

    public Banner setRoundCorners(float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
        return this;
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        pager.setAdapter(adapter);
        if (indicator != null) {
            indicator.initIndicatorCount(adapter.getItemCount());
        }
        startTurning();
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private void startTurning() {
        removeCallbacks(turn);
        if (autoTurningTime > 0 && pager.getAdapter() != null && pager.getAdapter().getItemCount() > 1) {
            postDelayed(turn, autoTurningTime);
        }
    }
}
