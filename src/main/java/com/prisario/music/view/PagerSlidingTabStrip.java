/*
 * Builds one equal-width TextView tab for each page of the pager's adapter and keeps the selection
 * in step both ways. Tapping a tab calls setCurrentItem; the pager's page listener then calls
 * select, which sets each tab's selected state and redraws. dispatchDraw paints the indicator bar
 * under the current tab. Tabs are created only in setViewPager, so the pager needs its adapter
 * before that call.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager: one title per page, a tap selects its page, and a bar in the indicator
 * colour lies under the current tab.
 */
public class PagerSlidingTabStrip extends LinearLayout implements View.OnClickListener {
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int current;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // Uses the adapter already set on the pager; titles come from getPageTitle.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(0xFFFFFFFF);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the strip's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The listener reports only later changes, so the page shown now is selected here.
        select(pager.getCurrentItem());
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // A child's index equals its page index, because the tabs are the only children and were
        // added in page order.
        pager.setCurrentItem(indexOfChild(v));
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the bar lies on top of the tabs.
        super.dispatchDraw(canvas);
        View tab = getChildAt(current);
        // getChildAt returns null when current has no tab, for example before setViewPager; no bar
        // is drawn then.
        if (tab != null) {
            // 3 dp in pixels: with density 2.0 the bar is 6 px tall.
            int h = (int) (3 * getResources().getDisplayMetrics().density);
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), paint);
        }
    }
}
