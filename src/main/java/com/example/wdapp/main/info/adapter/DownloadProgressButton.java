/*
 * A TextView that paints a progress fill behind its text. setProgress and setState only store a
 * value and invalidate. onDraw then draws a rectangle from the left edge across progress percent
 * of the width, and the normal text drawing comes after it.
 */
package com.example.wdapp.main.info.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The download button of a row: its text over its background, the part of which that the progress
 * has reached is filled once the download has started.
 */
public class DownloadProgressButton extends TextView {
    private final Paint fill = new Paint();
    private int progress;
    private int state;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(0xFF90CAF9);
    }

    /** From 0 to 100. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** 0 before the download, when nothing is filled; 1 once it has started. */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state != 0) {
            // At progress 50 on a 200-pixel-wide button the fill spans 0 to 100; the float
            // division keeps fractional widths.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
        }
        super.onDraw(canvas);
    }
}
