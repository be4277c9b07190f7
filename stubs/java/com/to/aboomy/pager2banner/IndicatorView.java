// Stand-in for pager2banner (not served by any registry): a small replacement on androidx ViewPager2.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;
import android.view.View;

/** Draws one dot a page, the selected one in its own colour, radius and width ratio (sizes in dp). */
public class IndicatorView extends View {
    RelativeLayout.LayoutParams params;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int color;
    private int selectedColor;
    private float ratio = 1f;
    private float radius = 3f;
    private float selectedRatio = 1f;
    private float selectedRadius = 3f;
    private float spacing = 5f;
    private int count;
    private int selected;

    public IndicatorView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        selectedColor = color;
        return this;
    }

    public IndicatorView setIndicatorRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public IndicatorView setIndicatorRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        selectedRatio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float radius) {
        selectedRadius = radius;
        return this;
    }

    public IndicatorView setIndicatorSpacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public IndicatorView setParams(RelativeLayout.LayoutParams params) {
        this.params = params;
        return this;
    }

    /** The library's styles differ in animation only; every one is drawn as dots here. */
    public IndicatorView setIndicatorStyle(int style) {
        return this;
    }

    void initIndicatorCount(int count) {
        this.count = count;
        selected = 0;
        requestLayout();
    }

    /**
     * Jumps straight to the new dot; the library also moves it while the page scrolls.
     */
    void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    private float dotWidth(int position) {
        return position == selected ? 2 * selectedRadius * selectedRatio : 2 * radius * ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = Math.max(0, count - 1) * spacing;
        for (int i = 0; i < count; i++) {
            width += dotWidth(i);
        }
        setMeasuredDimension((int) (width * density), (int) (2 * Math.max(radius, selectedRadius) * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0;
        float middle = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float r = (i == selected ? selectedRadius : radius) * density;
            float width = dotWidth(i) * density;
            paint.setColor(i == selected ? selectedColor : color);
            canvas.drawRoundRect(x, middle - r, x + width, middle + r, r, r, paint);
            x += width + spacing * density;
        }
    }
}
