/*
 * A TextView that, in onDraw, strokes one horizontal line at the bottom of each laid-out text line
 * before drawing the text itself. The colour and width are read once in the constructor into
 * underlinePaint. Changing the text colour later does not change the lines.
 */
package com.dorlerio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dorlerio.R;

/**
 * A TextView that draws a line under each of its text lines (attributes underlineColor and
 * underlineWidth; by default the text colour and 1dp).
 */
public class UnderlinedTextView extends TextView {

    private Paint underlinePaint;
    private Rect lineBounds = new Rect();

    public UnderlinedTextView(Context context) {
        this(context, null);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlinedTextView, defStyleAttr, 0);
        int color = a.getColor(R.styleable.UnderlinedTextView_underlineColor, getCurrentTextColor());
        // The 1dp default is converted to pixels with the display density, for example 3 pixels at
        // density 3.
        float width = a.getDimension(R.styleable.UnderlinedTextView_underlineWidth,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        a.recycle();

        underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setColor(color);
        underlinePaint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves each line up by half the stroke so all of it stays inside the line bounds: a
        // 3-pixel stroke is centred 1.5 pixels above the bottom.
        float half = underlinePaint.getStrokeWidth() / 2;
        // Lines run between the compound paddings, which include any compound drawables, not just
        // the plain padding.
        int right = getWidth() - getCompoundPaddingRight();
        // No text lines, or no layout yet, means no underlines are drawn.
        for (int i = 0; i < getLineCount(); i++) {
            getLineBounds(i, lineBounds);
            float y = lineBounds.bottom - half;
            canvas.drawLine(getCompoundPaddingLeft(), y, right, y, underlinePaint);
        }
        // super.onDraw comes last so the text is painted over the lines.
        super.onDraw(canvas);
    }
}
