package com.dradetor.library.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The menu pager: its pages stand side by side, each as wide as the pager, and one is shown at a
 * time.
 */
public class ScrollLayout extends ViewGroup {
    private int curScreen;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        scrollTo(curScreen * width, 0);
    }

    public int getCurScreen() {
        return curScreen;
    }

    /**
     * Shows the page; a number past either end shows the first or the last page.
     */
    public void snapToScreen(int whichScreen) {
        curScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        scrollTo(curScreen * getWidth(), 0);
    }
}
