/*
 * Draws a progress ring: a full grey circle, an orange arc that runs clockwise from the top by
 * progress degrees, and the matching percentage centred inside. setProgress clamps the value and
 * redraws, onMeasure asks for a 50 dp square by default, and onDraw fits the ring into the padded
 * content area.
 */
package com.calderen.acl.custom.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 投资进度圆环：灰色底环上画出 progress 度（0–360）的弧，中间写对应的百分比。
 */
public class ProgressWheel extends View {

    private int progress = 0;
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float density;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(3 * density);
        rimPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * density);
        barPaint.setColor(Color.rgb(0xF0, 0x6E, 0x1E));
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** @param progress 进度角度，0–360 */
    public void setProgress(int progress) {
        // Out-of-range input is clamped instead of rejected; 400 becomes 360 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 50 dp default unless the parent sets an exact size or allows less.
        int size = (int) (50 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = rimPaint.getStrokeWidth();
        // The stroke is centred on the arc path, so subtracting its width keeps it inside the
        // view; a 150 px square at density 3 has a 9 px stroke and a 141 px ring.
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        bounds.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // A start of -90 degrees puts the arc at twelve o'clock, and the positive sweep runs
        // clockwise.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        textPaint.setTextSize(side / 4);
        // Degrees convert to a rounded percentage: 90 gives 25% and 180 gives 50%, while 1 rounds
        // down to 0%.
        String text = Math.round(progress * 100 / 360f) + "%";
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // cy.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
