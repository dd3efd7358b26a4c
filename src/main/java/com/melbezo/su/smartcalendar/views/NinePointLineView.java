/*
 * A 3×3 pattern-lock view: nine PointInfo cells are positioned from the view width, and touch
 * events add the cells the finger passes over, in order, to the password list. onDraw paints the
 * lines joining the selected cells, a line from the last cell to the finger, and each cell in its
 * status color. On release, a pattern shorter than MIN_PWD_LENGTH shows a toast and is cleared;
 * otherwise its cell numbers 1 to 9 go as a string to OnCompletedListener. Callers can mark the
 * pattern wrong or schedule a clear; the clear waits on a background thread and posts CLEAR_POINT
 * to the handler, which resets the cells.
 */
package com.melbezo.su.smartcalendar.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class NinePointLineView extends View {

    /**
     * Sizes in dp, converted to pixels by initParams.
     */
    private static final int LINE_INT = 2;
    private static final int BUTTON_INT = 56;
    private static final int SPACE_INT = 40;
    private static final int CENTER_BUTTON_INT = 20;

    /**
     * Opaque ARGB colors: blue for normal and selected, red for wrong.
     */
    private static final int RED_COLOR = 0xFFF44336;
    private static final int BLUE_COLOR = 0xFF2196F3;

    private Paint circlePaint;

    private ArrayList<PointInfo> points = new ArrayList<PointInfo>();
    private int screenWidth = 0;
    private int screenHeight = 0;

    private OnCompletedListener onCompletedListener;
    private OnNineTouchListener onNineTouchListener;

    /**
     * Selected cells in selection order; a cell can appear at most once because selectPointAt only
     * adds cells still in SELECT_NORMAL.
     */
    private ArrayList<PointInfo> password = new ArrayList<PointInfo>();
    /**
     * Set false by showWrongAndClear to draw the joining lines red, and restored by resetPoints.
     */
    private boolean checkPassword = true;
    private Paint paintLine;
    private int LINE_WIDTH;
    private int BUTTON_WIDTH;
    private int SPACE_WIDTH;

    private int CENTER_BUTTON_SPACE;

    private Paint commonPaint = new Paint();
    private Paint buttonPaint = new Paint();

    private Context context;

    public static final int MIN_PWD_LENGTH = 4;
    public final static int CLEAR_POINT = 0x4;

    /**
     * When false, onTouchEvent consumes every event without acting on it.
     */
    private boolean isTouch = true;

    private Point movePoint = new Point(0, 0);
    /**
     * True from down to up; the moving line is drawn only then, and a pending clear is skipped
     * while it holds.
     */
    public boolean moveing = false;
    public final static int SELECT_NORMAL = 0;
    public final static int SELECT_TRUE = 1;
    public final static int SELECT_WRONG = 2;


    /**
     * Set by the clear thread and cleared by a new down, so a gesture started during the wait
     * cancels that pending clear.
     */
    private boolean isSleeping = false;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CLEAR_POINT) {
                resetPoints();
            }
        }
    };


    public class PointInfo {

        /**
         * myX/myY are the cell's top-left corner and pointX/pointY its center; ids 0 to 8 run row
         * by row.
         */
        public int myX = 0;
        public int myY = 0;
        public int pointX = 0;
        public int pointY = 0;
        public int id = 0;
        public int status = 0;

        public PointInfo(int id) {
            this.id = id;
        }

        public RectF rectF;
        public RectF whiteRectF;
        public RectF centerRectF;

        /**
         * Each ring is outlined in the status color, then filled white just inside its edge; only
         * selected or wrong cells get a colored center dot.
         */
        public void drawPoint(Canvas canvas, int status) {
            //draw button point
            buttonPaint.setStyle(Paint.Style.STROKE);
            buttonPaint.setColor(getStateColor(status));
            canvas.drawArc(rectF, -90, 360, false, buttonPaint);

            //draw white point
            buttonPaint.setStyle(Paint.Style.FILL);
            buttonPaint.setColor(Color.WHITE);
            canvas.drawArc(whiteRectF, -90, 360, false, buttonPaint);

            //draw center point
            if (status == SELECT_TRUE || status == SELECT_WRONG) {
                buttonPaint.setColor(getStateColor(status));
                buttonPaint.setStyle(Paint.Style.FILL);
                canvas.drawArc(centerRectF, -90, 360, false, buttonPaint);
            }
        }

        public int getStateColor(int state) {
            return state == SELECT_WRONG ? RED_COLOR : BLUE_COLOR;
        }


        /**
         * Strict comparisons, so a touch exactly on a cell's edge does not select it.
         */
        public boolean contains(Point pos) {

            boolean isx = pos.x > myX && pos.x < myX + BUTTON_WIDTH;
            boolean isy = pos.y > myY && pos.y < myY + BUTTON_WIDTH;
            return isx && isy;
        }

        public void layout(int width) {
            //find the current X Y
            int pointSize = 3;
            // The grid is centered horizontally; e.g. width 1080 at density 3 gives a button of
            // 168 and a space of 120, a grid of 744, a margin of 168, so id 4 (column 1) gets 168
            // + 288 = 456. The 8 is a pixel offset from the top, not dp.
            myX = (width - (BUTTON_WIDTH) * pointSize - SPACE_WIDTH * (pointSize - 1)) / 2 + id % pointSize * (BUTTON_WIDTH + SPACE_WIDTH);
            myY = (id / pointSize) * (BUTTON_WIDTH + SPACE_WIDTH) + 8;

            //return middle point
            pointX = myX + BUTTON_WIDTH / 2;
            pointY = myY + BUTTON_WIDTH / 2;

            rectF = new RectF(myX, myY, myX + BUTTON_WIDTH, myY + BUTTON_WIDTH);
            whiteRectF = new RectF(myX + 1.0F, myY + 1.0F, myX + BUTTON_WIDTH - 1.0F, myY + BUTTON_WIDTH - 1.0F);
            // Inset so the dot's diameter equals CENTER_BUTTON_INT in pixels; e.g. (168 - 60) / 2
            // = 54.
            centerRectF = new RectF(myX + CENTER_BUTTON_SPACE, myY + CENTER_BUTTON_SPACE, myX + BUTTON_WIDTH - CENTER_BUTTON_SPACE, myY + BUTTON_WIDTH - CENTER_BUTTON_SPACE);
        }
    }

    public NinePointLineView(Context context) {
        super(context);
        this.context = context;
        initParams();
    }

    public NinePointLineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initParams();
    }

    /**
     * Stops at the first cell hit; an already selected cell is not added again but still triggers
     * a redraw.
     */
    public final void selectPointAt(final float x, final float y) {
        for (PointInfo point : points) {
            if (point.contains(new Point((int) x, (int) y))) {
                if (point.status == SELECT_NORMAL) {
                    point.status = SELECT_TRUE;
                    password.add(point);
                }
                invalidate();
                break;
            }
        }

    }

    public void resetPoints() {
        for (PointInfo point : points) {
            point.status = SELECT_NORMAL;
        }
        password.clear();
        checkPassword = true;
        invalidate();
    }

    public void clearWithDelay(int delay) {
        startClearTimer(delay);
    }


    /**
     * The parameter shadows the field; onDraw passes the field's value.
     */
    public final void drawSegment(Canvas canvas, PointInfo start, PointInfo stop, boolean checkPassword) {
        if (paintLine == null) {
            paintLine = new Paint();
        }
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(LINE_WIDTH);
        paintLine.setColor(checkPassword ? BLUE_COLOR : RED_COLOR);
        paintLine.setAntiAlias(true);
        canvas.drawLine(start.pointX, start.pointY, stop.pointX, stop.pointY, paintLine);
    }

    public final void drawPasswordLines(Canvas canvas, boolean checkPassword) {
        if (this.password.size() == 0) {
            return;
        }
        // n selected cells give n - 1 segments, so a single cell draws no line.
        for (int i = 0; i < password.size() - 1; i++) {
            PointInfo p1 = password.get(i);
            PointInfo p2 = password.get(i + 1);
            drawSegment(canvas, p1, p2, checkPassword);
        }
    }

    public final void drawMovingLine(Canvas canvas, Point movePoint) {
        if (this.password.size() == 0) {
            return;
        }

        if (paintLine == null) {
            paintLine = new Paint();
        }
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(LINE_WIDTH);
        paintLine.setColor(BLUE_COLOR);
        paintLine.setAntiAlias(true);
        // Runs from the last selected cell's center to the finger, always in blue, with a dot of
        // radius LINE_WIDTH at the finger.
        canvas.drawLine(password.get(password.size() - 1).pointX, password.get(password.size() - 1).pointY, movePoint.x, movePoint.y, paintLine);

        if (circlePaint == null) {
            circlePaint = new Paint();
        }
        circlePaint.setColor(BLUE_COLOR);
        canvas.drawCircle(movePoint.x, movePoint.y, LINE_WIDTH, circlePaint);

    }

    public final void initParams() {
        BUTTON_WIDTH = dpToPx(context, BUTTON_INT);
        SPACE_WIDTH = dpToPx(context, SPACE_INT);
        // Half the gap between the button and the center dot diameters.
        CENTER_BUTTON_SPACE = (BUTTON_WIDTH - dpToPx(context, CENTER_BUTTON_INT)) / 2;
        LINE_WIDTH = dpToPx(context, LINE_INT);
        // Creates ids 0 to 8; layout positions are filled in later, once the width is known.
        for (int i = 0; i <= 8; i++) {
            PointInfo pointInfo = new PointInfo(i);
            points.add(pointInfo);
        }
        commonPaint.setAntiAlias(true);
        buttonPaint.setAntiAlias(true);
        buttonPaint.setColor(BLUE_COLOR);
        buttonPaint.setStrokeWidth(2);
        buttonPaint.setStyle(Paint.Style.STROKE);
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; e.g. 2 dp at
        // density 1.75 gives 3.5 + 0.5, which is 4.
        return (int) (dp * scale + 0.5f);

    }

    public final void computePointPositions() {
        int stroke = 9;
        for (int i = 0; i < stroke; i++) {
            // Only the width is used; rows are stacked from the top regardless of height.
            points.get(i).layout(getWidth());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Lines are drawn first so the cells' white fill covers their ends inside each circle.
        drawPasswordLines(canvas, checkPassword);
        if (moveing) {
            drawMovingLine(canvas, movePoint);
        }
        for (PointInfo pointInfo : points) {
            pointInfo.drawPoint(canvas, pointInfo.status);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateLayoutSize();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height can still be 0 here before the first layout, hence the guard; onLayout
        // repeats the computation.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = getWidth();
        screenHeight = getHeight();
        if (screenHeight != 0 && screenWidth != 0) {
            computePointPositions();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouch) {
            return true;
        }
        float x, y;
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moveing = true;
                isSleeping = false;
                x = event.getX();
                y = event.getY();
                movePoint.x = (int) x;
                movePoint.y = (int) y;
                // A new gesture drops any previous pattern, including a wrong one, before the
                // starting cell is selected.
                resetPoints();
                selectPointAt(x, y);
                if (onNineTouchListener != null) {
                    onNineTouchListener.onTouchEvent(OnNineTouchListener.DOWN);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                movePoint.x = (int) x;
                movePoint.y = (int) y;
                // Redraws on every move so the moving line follows the finger even when no new
                // cell is hit.
                invalidate();
                selectPointAt(x, y);
                if (onNineTouchListener != null) {
                    onNineTouchListener.onTouchEvent(OnNineTouchListener.MOVE);
                }
                break;
            case MotionEvent.ACTION_UP:
                x = event.getX();
                y = event.getY();
                selectPointAt(x, y);

                // A release with no cell selected only ends the move.
                if (password.size() != 0) {

                    if (password.size() < MIN_PWD_LENGTH) {
                        Toast.makeText(context, "连接不能少于" + MIN_PWD_LENGTH + "个点", Toast.LENGTH_SHORT).show();
                        resetPoints();
                    } else {
                        if (onCompletedListener != null) {
                            // The cells stay selected after reporting until the caller resets,
                            // clears or marks them wrong.
                            onCompletedListener.onCompleted(getPasswordString());
                        }
                    }

                }
                moveing = false;
                if (onNineTouchListener != null) {
                    onNineTouchListener.onTouchEvent(OnNineTouchListener.UP);
                }
                break;
        }

        return true;
    }

    public final String getPasswordString() {
        StringBuilder password = new StringBuilder();
        for (PointInfo p : this.password) {
            // Ids 0 to 8 become digits 1 to 9; e.g. the top row left to right and then the center
            // gives "1235".
            password.append(String.valueOf(p.id + 1));
        }

        return password.toString();
    }

    public void updateLayoutSize() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        if (screenHeight != 0 && screenWidth != 0) {
            computePointPositions();
        }
        invalidate();
    }

    /**
     * The clear is posted only if, after the wait, no gesture is in progress and no new down has
     * cleared isSleeping in the meantime.
     */
    public void startClearTimer(final int time) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                setSleeping(NinePointLineView.this, true);
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //当没有点了，且调用倒计时后，合理设置isSleeping的值
                if (!moveing && isSleeping(NinePointLineView.this)) {
                    Message msg = new Message();
                    msg.what = CLEAR_POINT;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static boolean isSleeping(NinePointLineView ninePointLineView) {
        return ninePointLineView.isSleeping;
    }

    public static void setSleeping(NinePointLineView ninePointLineView, boolean isSleeping) {
        ninePointLineView.isSleeping = isSleeping;
    }

    /**
     * Turns every selected cell red and the lines red, then schedules the clear.
     */
    public void showWrongAndClear(int time) {
        for (PointInfo p : points) {
            if (p.status == SELECT_TRUE) {
                p.status = SELECT_WRONG;
            }
        }

        this.checkPassword = false;
        this.invalidate();

        //clear timer
        startClearTimer(time);
    }

    public void setEnable(boolean isEnable) {
        this.isTouch = isEnable;
    }

    /**
     * These static getters expose private size and paint fields to outside callers.
     */
    public static int getButtonWidth(NinePointLineView ninePointLineView) {
        return ninePointLineView.BUTTON_WIDTH;
    }

    public static int getSpaceWidth(NinePointLineView ninePointLineView) {
        return ninePointLineView.SPACE_WIDTH;
    }

    public static int getCenterButtonSpace(NinePointLineView ninePointLineView) {
        return ninePointLineView.CENTER_BUTTON_SPACE;
    }

    public static Paint getButtonPaint(NinePointLineView ninePointLineView) {
        return ninePointLineView.buttonPaint;
    }

    public void setOnCompletedListener(OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }

    public void setOnNineTouchListener(OnNineTouchListener onNineTouchListener) {
        this.onNineTouchListener = onNineTouchListener;
    }

    public static interface OnCompletedListener {
        void onCompleted(String trace);
    }

    /**
     * The state codes passed to onTouchEvent for down, move and up.
     */
    public static interface OnNineTouchListener {
        final static int DOWN = 1;
        final static int MOVE = 2;
        final static int UP = 3;

        void onTouchEvent(int state);
    }

}
