/*
 * Turns touch input into a pattern on a 3×3 grid. onTouchEvent feeds every sampled point,
 * including batched history, to passPoint. hitCell maps a point to a cell only when it falls
 * inside a circle around that cell's centre, and addCell inserts a skipped middle cell before
 * appendCell records the cell and notifies the listener. The pattern list (in order) and the drawn
 * grid (as a set) describe the same cells and are reset together, while inProgress decides whether
 * a trailing line follows the finger. ACTION_DOWN resets silently, ACTION_UP reports the finished
 * pattern, and ACTION_CANCEL clears it and reports the clear.
 */
package com.calderen.acl.custom.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码视图：3×3 个点平铺在视图的宽高上，手指经过某个点的感应圆时把它加入手势，
 * 经 OnPatternListener 报告开始、加点、完成和清除。
 */
public class LockPatternView extends View {

    /** 九宫格中的一个点，行列均为 0–2；每个点只有一个实例（of），两个手势可用 List.equals 比较 */
    public static class Cell {
        /**
         * Filled once by the static block; of() hands out these shared instances, so reference
         * equality and equals agree for cells.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Any row or column outside 0..2 throws IllegalArgumentException instead of returning
         * null.
         */
        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in 0..2");
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /** 显示状态：正确（或正在绘制）、错误 */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /** 感应圆半径占格子短边的比例 */
    private static final float HIT_RATIO = 0.4f;

    /**
     * Holds cells in the order they were entered; its capacity is 9 because addCell admits each
     * cell at most once.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * Mirrors pattern as a grid so that checking whether a cell is already taken costs one array
     * lookup.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener onPatternListener;
    private boolean tactileFeedbackEnabled;
    private boolean inProgress;
    /**
     * The last touch point, kept so onDraw can draw the line from the last cell to the finger.
     */
    private float touchX, touchY;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * dp);
        ringPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * dp);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * A Wrong mode persists only until the next touch, because both resetPattern and the first
     * appendCell of a new pattern set the mode back to Correct.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /** 清除已画的手势 */
    public void clearPattern() {
        // onPatternCleared fires even when the pattern was already empty.
        resetPattern();
        if (onPatternListener != null) {
            onPatternListener.onPatternCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture partway through a drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Starting a new gesture drops the old pattern without calling onPatternCleared.
                resetPattern();
                passPoint(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // A fast swipe can cross a cell between two move events, so the intermediate
                // historical samples are tested as well.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    passPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                passPoint(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // The lift point is still tested, so a cell touched only at the moment of release
                // is counted before finishing.
                passPoint(event.getX(), event.getY());
                finishPattern();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never produces onPatternDetected.
                clearPattern();
                return true;
        }
        return false;
    }

    private void passPoint(float x, float y) {
        touchX = x;
        touchY = y;
        Cell hit = hitCell(x, y);
        if (hit != null) {
            addCell(hit);
        }
        invalidate();
    }

    /**
     * Content width split into three columns; for example, a 300 px wide view with 15 px padding
     * on each side gives 90 px cells.
     */
    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** 落在某个点的感应圆内时返回该点，否则 null */
    private Cell hitCell(float x, float y) {
        float w = cellWidth(), h = cellHeight();
        // Zero-sized views and points left of or above the content area are rejected here; points
        // to the right or below are caught by the index check that follows.
        if (w <= 0 || h <= 0 || x < getPaddingLeft() || y < getPaddingTop()) {
            return null;
        }
        // Casting truncates, and because negative offsets were already rejected this acts as floor
        // division into a column index.
        int column = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        if (row > 2 || column > 2) {
            return null;
        }
        // The hit radius is 0.4 of the shorter cell side; with 100 px cells it is 40 px, so a
        // touch 30 px from a centre hits while one 45 px away does not, and the gaps between cells
        // stay dead.
        float r = Math.min(w, h) * HIT_RATIO;
        float dx = x - centerX(column), dy = y - centerY(row);
        return dx * dx + dy * dy <= r * r ? Cell.of(row, column) : null;
    }

    /** 加入一个点；与上一个点隔着一个未画的点（同行、同列或对角）时，先加入中间那个点 */
    private void addCell(Cell cell) {
        // A cell already in the pattern is ignored, so passing over it again adds nothing.
        if (drawn[cell.row][cell.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            // A middle cell exists only when both row and column differ by 0 or 2; for example,
            // (0,0)→(0,2) adds (0,1) and (0,0)→(2,2) adds (1,1), while (0,0)→(2,1) adds nothing.
            if ((dr == 0 || Math.abs(dr) == 2) && (dc == 0 || Math.abs(dc) == 2)) {
                Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
                // A middle cell that is already drawn is simply crossed and not added a second
                // time.
                if (!drawn[middle.row][middle.column]) {
                    appendCell(middle);
                }
            }
        }
        appendCell(cell);
    }

    private void appendCell(Cell cell) {
        // The first cell of a gesture starts the pattern, so onPatternStart always arrives before
        // the first onPatternCellAdded.
        if (pattern.isEmpty()) {
            inProgress = true;
            displayMode = DisplayMode.Correct;
            if (onPatternListener != null) {
                onPatternListener.onPatternStart();
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // These flags make the feedback independent of the view's and the system's haptic
            // settings, so only tactileFeedbackEnabled decides whether it fires.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (onPatternListener != null) {
            // The listener receives a copy, so it can keep or change that list without affecting
            // the view's pattern.
            onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    /**
     * Clearing inProgress removes the trailing line while the cells stay drawn until the next
     * touch or clearPattern; a gesture that touched no cell reports nothing.
     */
    private void finishPattern() {
        inProgress = false;
        if (!pattern.isEmpty() && onPatternListener != null) {
            onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
        }
        invalidate();
    }

    /**
     * Resets all state without calling any listener; clearPattern is the variant that notifies.
     */
    private void resetPattern() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                drawn[r][c] = false;
            }
        }
        inProgress = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec), hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Unconstrained height takes the width and unconstrained width takes the height, otherwise
        // the smaller side is used; AT_MOST 400×600 measures 400×400, while an EXACTLY dimension
        // is kept as given.
        int side = hMode == MeasureSpec.UNSPECIFIED ? w : wMode == MeasureSpec.UNSPECIFIED ? h : Math.min(w, h);
        setMeasuredDimension(wMode == MeasureSpec.EXACTLY ? w : side, hMode == MeasureSpec.EXACTLY ? h : side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xF2, 0x3C, 0x3C) : Color.rgb(0x3F, 0x9F, 0xFF);
        dotPaint.setColor(color);
        linePaint.setColor(color);
        // The ring radius is 0.3 of the short cell side, smaller than the 0.4 hit radius, so a
        // touch just outside a ring still counts; with 100 px cells that is a 30 px ring and a 40
        // px hit circle.
        float r = Math.min(cellWidth(), cellHeight()) * 0.3f;
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
        }
        // The line to the finger appears only during a gesture and only once a first cell exists.
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // ringPaint is shared across cells, so its colour is set again for every cell.
                ringPaint.setColor(drawn[row][column] ? color : Color.rgb(0xCC, 0xCC, 0xCC));
                canvas.drawCircle(centerX(column), centerY(row), r, ringPaint);
                if (drawn[row][column]) {
                    canvas.drawCircle(centerX(column), centerY(row), r / 3, dotPaint);
                }
            }
        }
    }
}
