/*
 * Shrinks the text so it fits the padded bounds: every change of text, bounds or set size runs
 * fitText, which binary-searches whole pixel sizes between 8sp and the set size and checks each
 * one with a StaticLayout. Sizes found are cached by text length until the bounds or the set size
 * change. setTextSize is overridden to store the ceiling instead of applying it; the size actually
 * applied always goes through super.setTextSize in pixels.
 */
package com.dorlerio.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size is the largest size, up to the one set, at which its text fits
 * inside the view's bounds.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    private float maxTextSize;
    private float minTextSize;
    private boolean enableSizeCache = true;
    // fitted size by text length, valid while the bounds stay the same
    private SparseIntArray sizeCache = new SparseIntArray();

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from XML or the theme becomes the ceiling, so the view never grows beyond it.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        sizeCache.clear();
        fitText();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Any unit is converted to pixels, e.g. 20sp at a scaled density of 2 gives 40px, so the
        // cache and the search both work in pixels.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        // sizeCache can still be null here if this is reached before the field initialisers have
        // run.
        if (sizeCache != null) {
            sizeCache.clear();
        }
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            sizeCache.clear();
            fitText();
        }
    }

    private void fitText() {
        // onTextChanged runs from TextView's constructor, before this class's fields are set
        if (sizeCache == null || maxTextSize <= 0) {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before the first layout the bounds are zero, so the ceiling is applied and the real fit
        // waits for onSizeChanged.
        if (width <= 0 || height <= 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            return;
        }
        CharSequence text = getText();
        // The key is the length only, so any text of the same length reuses the stored size.
        int key = text.length();
        int size = enableSizeCache ? sizeCache.get(key, -1) : -1;
        if (size < 0) {
            size = findFittingSize(text, width, height);
            if (enableSizeCache) {
                sizeCache.put(key, size);
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private int findFittingSize(CharSequence text, int width, int height) {
        int low = (int) Math.min(minTextSize, maxTextSize);
        int high = (int) maxTextSize;
        // Trying the ceiling first skips the search for text that already fits.
        if (fits(text, high, width, height)) {
            return high;
        }
        // largest size in [low, high) that fits; low when none does
        while (low < high - 1) {
            // E.g. low 16, high 40: mid 28 fits so low becomes 28, mid 34 fails so high becomes
            // 34, and so on until high is low + 1.
            int mid = (low + high) / 2;
            if (fits(text, mid, width, height)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return low;
    }

    private boolean fits(CharSequence text, int size, int width, int height) {
        // A copy of the view's paint keeps its typeface and style while leaving the view's own
        // paint unchanged.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        // a word wider than the view would be broken across lines
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // The text fits when its wrapped height is no more than the padded height.
        return layout.getHeight() <= height;
    }
}
