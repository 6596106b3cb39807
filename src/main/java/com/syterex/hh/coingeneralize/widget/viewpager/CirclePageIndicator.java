/*
 * Draws a centred row of dots, one per adapter page of the attached ViewPager. Dot size and gap
 * come from dp values. A page-change listener records the selected position and redraws, so the
 * filled dot follows the pager. onMeasure asks for exactly the row's width and one dot's height
 * plus padding.
 */
package com.syterex.hh.coingeneralize.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager; the current page's dot is filled in another colour.
 */
public class CirclePageIndicator extends View {

    /**
     * Null until setViewPager is called; while it is null, or has no adapter, the count is 0 and
     * nothing is drawn.
     */
    private ViewPager viewPager;
    /**
     * Changed only by setViewPager and by onPageSelected; the draw loop compares it with each dot
     * index.
     */
    private int currentPage;
    private float radius;
    private float gap;
    private Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint currentFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only page selection matters here; scroll offsets are ignored, so the filled dot jumps to a
     * page rather than sliding.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are in pixels: at density 2, radius is 6 px and gap is 12 px.
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
        // Differs from Color.WHITE, which only the current dot uses; HomeFragmentTest tells the
        // dots apart by that colour.
        pageFill.setColor(0x88FFFFFF);
        currentFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops it from moving this indicator's dot. The
        // argument must not be null.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Row width is count diameters plus count−1 gaps. For example, 3 dots with radius 6 and
        // gap 12 give 36 + 24 = 60.
        float dotsWidth = count * 2 * radius + (count - 1) * gap;
        // Centres the row within the padded area: in a 200 px width with no padding, left = (200 −
        // 60) / 2 = 70, and the dot centres fall at 76, 100 and 124.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + radius + i * (2 * radius + gap);
            canvas.drawCircle(cx, cy, radius, i == currentPage ? currentFill : pageFill);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The +1 makes up for the cast dropping the fraction. For example, a row 27.5 px wide is
        // measured as 28.
        int width = (int) (getPaddingLeft() + getPaddingRight()
                + (count > 0 ? count * 2 * radius + (count - 1) * gap : 0) + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // resolveSize keeps this size unless the parent's spec forces a smaller or exact one.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
