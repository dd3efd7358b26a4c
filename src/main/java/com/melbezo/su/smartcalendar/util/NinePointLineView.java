/*
 * Implements a 3×3 pattern-lock view. Touch events hit-test the nine points and append newly
 * touched ones to the ordered password list. onDraw renders the segments between selected points,
 * a trailing line to the finger, and then each point's rings. On release, a pattern of at least
 * MIN_PWD_LENGTH points becomes a digit string of point ids and goes to the completion listener.
 * Point geometry is computed from the view width in onMeasure/onLayout, so hit-testing and drawing
 * need a layout pass first. wrongPoint and clearPoint(int) schedule a delayed reset through a
 * background thread and the handler, and a new gesture cancels that reset.
 */
package com.melbezo.su.smartcalendar.util;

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
    private static final int RED_COLOR = 0xFFF44336;
    private static final int BLUE_COLOR = 0xFF2196F3;
    //选中选项的状态值
    public static final int SELECT_NORMAL = 0;
    public static final int SELECT_TRUE = 1;
    public static final int SELECT_WRONG = 2;
    //密码最小长度
    public static final int MIN_PWD_LENGTH = 3;
    /**
     * Message code the handler reacts to by clearing the selection; it is used only as
     * Message.what, not as a point status.
     */
    public static final int CLEAR_POINT = 4;
    /**
     * Pixel value of LINE_INT dp; used both as the stroke width of the lines and as the radius of
     * the dot under the finger.
     */
    private int LINE_WIDTH;
    //上下文对象
    private Context context;
    //将位置信息都纪录在点信息中
    private ArrayList<PointInfo> points = new ArrayList<PointInfo>();
    //屏幕宽度
    private int screenWidth = 0;
    //屏幕高度
    private int screenHeight = 0;
    //选中的点信息，组成密码串
    private ArrayList<PointInfo> password = new ArrayList<PointInfo>();
    //密码是否正确的标记
    private boolean checkPassword = true;
    //普遍应用的Paint对象
    private Paint commonPaint = new Paint();
    //外圆画线Paint对象
    private Paint buttonPaint = new Paint();
    //单选点间距
    private int SPACE_WIDTH;

    //回调事件
    private OnCompletedListener onCompletedListener;
    //单选框宽度
    private int BUTTON_WIDTH;
    //是否可触摸
    private boolean isTouch = true;
    /**
     * Inset from each side of a button square to the filled center dot. At density 2, BUTTON_WIDTH
     * is 112 and the center is 40, so the inset is (112-40)/2 = 36 and the dot square is 40 px
     * wide.
     */
    private int CENTER_BUTTON_SPACE;

    public NinePointLineView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NinePointLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 初始化9个点的相关信息
     */
    private void init() {
        BUTTON_WIDTH = dipToPx(context, BUTTON_INT);
        SPACE_WIDTH = dipToPx(context, SPACE_INT);
        CENTER_BUTTON_SPACE = (BUTTON_WIDTH - dipToPx(context, CENTER_BUTTON_INT)) / 2;
        LINE_WIDTH = dipToPx(context, LINE_INT);
        // Ids 0..8 run row by row, left to right; positions stay zero until setUnitWidth runs
        // after measure or layout.
        for (int i = 0; i < 9; i++) {
            PointInfo point = new PointInfo(i);
            points.add(point);
        }
        commonPaint.setAntiAlias(true);
        buttonPaint.setAntiAlias(true);
        buttonPaint.setColor(BLUE_COLOR);
        buttonPaint.setStrokeWidth(2);
        buttonPaint.setStyle(Paint.Style.STROKE); //设置空心
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制选中选项的联动效果
        drawLine(canvas, checkPassword);
        //绘制移动过程中的线条
        if (moveing) {
            drawMoveLine(canvas, movePoint);
        }
        //绘制9个点的背景
        for (PointInfo pointInfo : points) {
            pointInfo.draw(canvas, pointInfo.status);
        }
    }

    /**
     * Set by the delayed-clear thread and reset on ACTION_DOWN, so a gesture started during the
     * delay cancels the pending clear.
     */
    private boolean isSleeping = false;
    private Point movePoint = new Point(0, 0);
    /**
     * True from ACTION_DOWN to ACTION_UP; enables the trailing line and also blocks the delayed
     * clear while the finger is down.
     */
    public boolean moveing = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, events are still consumed because true is returned below.
        if (isTouch) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moveing = true;
                    isSleeping = false;
                    movePoint.x = (int) x;
                    movePoint.y = (int) y;
                    // Any previous pattern, including a red wrong one, is reset before the first
                    // hit-test of a new gesture.
                    clearPoint();
                    checkSelectPoint(x, y);

                    if (onNineTouchListener != null)
                        onNineTouchListener.onTouchEvent(OnNineTouchListener.DOWN);
                    break;
                case MotionEvent.ACTION_UP:
                    // Hit-testing again on release catches a point under the final position that
                    // no MOVE reached.
                    checkSelectPoint(x, y);
                    // An empty pattern (a tap on no point) reports nothing and shows no toast.
                    if (password.size() != 0) {
                        // For example, two points give a toast and a reset, and the listener is
                        // not called.
                        if (password.size() < MIN_PWD_LENGTH) {
                            Toast.makeText(context, "密码长度不能小于" + MIN_PWD_LENGTH, Toast.LENGTH_SHORT).show();
                            clearPoint();
                        } else {
                            if (onCompletedListener != null) {
                                onCompletedListener.result(makePassword());
                            }
                        }
                    }
                    moveing = false;
                    if (onNineTouchListener != null)
                        onNineTouchListener.onTouchEvent(OnNineTouchListener.UP);
                    break;
                case MotionEvent.ACTION_MOVE:
                    movePoint.x = (int) x;
                    movePoint.y = (int) y;
                    // Redraws for the trailing line even when no new point is hit;
                    // checkSelectPoint invalidates again on a hit.
                    invalidate();
                    checkSelectPoint(x, y);
                    if (onNineTouchListener != null)
                        onNineTouchListener.onTouchEvent(OnNineTouchListener.MOVE);
                    break;
            }
        }
        return true;
    }

    /**
     * 绘制联动线条
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas, boolean right) {
        if (password.size() != 0) {
            // n selected points give n-1 segments, so a single point draws no line; right picks
            // blue or red.
            for (int i = 0; i < password.size() - 1; i++) {
                drawLine(canvas, password.get(i), password.get(i + 1), right);
            }
        }
    }

    private Paint paintLine;

    /**
     * @param canvas
     * @param pointFrom
     * @param pointTo
     */
    private void drawLine(Canvas canvas, PointInfo pointFrom, PointInfo pointTo, boolean right) {
        // The paint is created lazily and shared with drawMoveLine, which also sets its color, so
        // every setting is reapplied on each call.
        if (paintLine == null) {
            paintLine = new Paint();
        }
        paintLine.setStyle(Paint.Style.STROKE);//设置空心
        paintLine.setStrokeWidth(LINE_WIDTH);//设置线宽
        paintLine.setColor(right ? BLUE_COLOR : RED_COLOR);
        paintLine.setAntiAlias(true);// 设置画笔的锯齿效果
        canvas.drawLine(pointFrom.pointX, pointFrom.pointY, pointTo.pointX, pointTo.pointY, paintLine);
    }

    private Paint circlePaint;

    private void drawMoveLine(Canvas canvas, Point point) {
        // The trailing line runs from the last selected center to the finger, and only once at
        // least one point is selected.
        if (password.size() != 0) {
            if (paintLine == null) {
                paintLine = new Paint();
            }
            paintLine.setStyle(Paint.Style.STROKE);//设置空心
            paintLine.setStrokeWidth(LINE_WIDTH);//设置线宽
            paintLine.setColor(BLUE_COLOR);
            paintLine.setAntiAlias(true);// 设置画笔的锯齿效果
            canvas.drawLine(password.get(password.size() - 1).pointX, password.get(password.size() - 1).pointY, point.x, point.y, paintLine);

            if (circlePaint == null) {
                circlePaint = new Paint();
            }
            circlePaint.setColor(BLUE_COLOR);
            canvas.drawCircle(point.x, point.y, LINE_WIDTH, circlePaint);
        }
    }

    /**
     * Schedules a clearPoint after time milliseconds through sleepTime.
     */
    public void clearPoint(int time) {
        sleepTime(time);
    }

    /**
     * 清空选项，恢复原始状态
     */
    public void clearPoint() {
        for (PointInfo point : points) {
            // 0 equals SELECT_NORMAL, which makes every point selectable again.
            point.status = 0;
        }
        password.clear();
        // Resets the line color to blue for the next pattern.
        checkPassword = true;
        invalidate();
    }

    public void wrongPoint() {
        // Uses a default delay of 1000 ms before the reset.
        wrongPoint(1000);
    }

    /**
     * 错误选项状态
     */
    public void wrongPoint(int time) {
        // Only selected points turn red; with checkPassword false the lines also draw red until
        // the delayed clear.
        for (PointInfo point : points) {
            if (point.status == SELECT_TRUE) {
                point.status = SELECT_WRONG;
            }
        }
        checkPassword = false;
        invalidate();
        sleepTime(time);
    }

    /**
     * Each call starts a new thread. The UI is not touched from that thread; clearing goes through
     * the handler.
     */
    public void sleepTime(final int time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isSleeping = true;

                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Skips the clear if a gesture is in progress or a new ACTION_DOWN reset
                // isSleeping during the delay.
                if (!moveing && isSleeping) {
                    Message m = new Message();
                    m.what = CLEAR_POINT;
                    handler.sendMessage(m);
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLEAR_POINT:
                    clearPoint();
                    break;
            }
        }


    };

    /**
     * 检查选中的选项
     *
     * @param x
     * @param y
     */
    private void checkSelectPoint(float x, float y) {
        for (PointInfo point : points) {
            // Takes the first point whose square contains the touch. Already-selected points are
            // not added again, so each id appears at most once in the pattern.
            if (point.inMySpace(new Point((int) x, (int) y))) {
                if (point.status == SELECT_NORMAL) {
                    point.status = SELECT_TRUE;
                    password.add(point);
                }
                invalidate();
                break;
            }
        }
    }

    /**
     * 初始化动态数据
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputes point geometry from the laid-out size; this covers the first measure, when
        // the width is still 0.
        refreshData();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth reflects the last layout, not this measure pass, so it is 0 on the first
        // measure and initData is skipped.
        screenWidth = getWidth();//获取屏幕的宽度
        screenHeight = getHeight();//获取屏幕的高度
        if (screenHeight == 0 || screenWidth == 0) {
            return;
        }
        initData();
    }

    /**
     * 初始化9个点选框数据
     */
    private void initData() {
        for (int i = 0; i < 9; i++) {
            // Only the width is used; rows always start 8 px from the top whatever the height.
            points.get(i).setUnitWidth(getWidth());
        }
    }

    /**
     * 刷新9个点选框数据 包括位置等
     */
    public void refreshData() {
        screenWidth = getWidth();//获取屏幕的宽度
        screenHeight = getHeight();//获取屏幕的高度
        if (screenHeight != 0 && screenWidth != 0) {
            initData();
        }
        invalidate();
    }

    /**
     * 绘制成密码串
     * --比如 0125678
     *
     * @return
     */
    private String makePassword() {
        // For example, touching the top row and then the center gives ids 0,1,2,4 and so "0124".
        String pwd = "";
        for (PointInfo point : password) {
            pwd += String.valueOf(point.id);
        }
        return pwd;
    }

    /**
     * 设置监听器，绘制成功时调用
     *
     * @param onCompletedListener
     */
    public void setOnCompletedListener(OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }

    /**
     * 是否可触摸
     *
     * @param isTouch
     */
    public void setEnable(boolean isTouch) {
        this.isTouch = isTouch;
    }

    /**
     * Holds one point's id, selection status and the geometry derived from the view width.
     */
    private class PointInfo {    //9个点的每个点类，将点的相应信息定义在里面
        //点id
        public int id;
        //位置
        public int myX = 0;
        public int myY = 0;
        //中心坐标
        public int pointX = 0;
        public int pointY = 0;
        public RectF rectF;
        public RectF whiteRectF;
        public RectF centerRectF;
        //状态
        public int status = 0;

        public PointInfo(int i) {
            id = i;
        }


        public boolean inMySpace(Point p) {
            boolean inX = false;
            boolean inY = false;
            // Strict comparisons exclude the square's edges, so a touch exactly on a border
            // selects nothing.
            if (p.x > myX && p.x < myX + BUTTON_WIDTH) {
                inX = true;
            }
            if (p.y > myY && p.y < myY + BUTTON_WIDTH) {
                inY = true;
            }
            if (inX && inY) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Draws the outer ring in the status color, fills a white disc 1 px inside it, and adds
         * the colored center dot for selected or wrong points.
         */
        public void draw(Canvas canvas, int status) {
            buttonPaint.setStyle(Paint.Style.STROKE); //设置空心
            buttonPaint.setColor(getColor(status));
            canvas.drawArc(rectF, -90, 360, false, buttonPaint);

            buttonPaint.setStyle(Paint.Style.FILL); //设置实心
            buttonPaint.setColor(Color.WHITE);
            canvas.drawArc(whiteRectF, -90, 360, false, buttonPaint);

            if (status == SELECT_TRUE || status == SELECT_WRONG) {
                buttonPaint.setColor(getColor(status));
                buttonPaint.setStyle(Paint.Style.FILL); //设置实心
                canvas.drawArc(centerRectF, -90, 360, false, buttonPaint);
            }
        }

        public void setUnitWidth(int screenWidth) {
            // Centers the three columns horizontally. With width 1080, BUTTON 112 and SPACE 80,
            // start = (1080-336-160)/2 = 292; id 5 then gets myX = 2*192+292 = 676, myY = 192+8 =
            // 200 and center (732,256).
            int start = (screenWidth - BUTTON_WIDTH * 3 - SPACE_WIDTH * 2) / 2;
            myX = id % 3 * (BUTTON_WIDTH + SPACE_WIDTH) + start;
            myY = id / 3 * (BUTTON_WIDTH + SPACE_WIDTH) + 8;
            pointX = myX + BUTTON_WIDTH / 2;
            pointY = myY + BUTTON_WIDTH / 2;
            rectF = new RectF(myX, myY, myX + BUTTON_WIDTH, myY + BUTTON_WIDTH);
            whiteRectF = new RectF(myX + 1, myY + 1, myX + BUTTON_WIDTH - 1, myY + BUTTON_WIDTH - 1);

            centerRectF = new RectF(myX + CENTER_BUTTON_SPACE, myY + CENTER_BUTTON_SPACE,
                    myX + BUTTON_WIDTH - CENTER_BUTTON_SPACE, myY + BUTTON_WIDTH - CENTER_BUTTON_SPACE);
        }

        public int getColor(int status) {
            // 2 is SELECT_WRONG; normal and selected points both use blue.
            if (status == 2) {
                return RED_COLOR;
            } else {
                return BLUE_COLOR;
            }
        }

        public Point getCirclePoint(int toPointX, int toPointY) {
            return null;
        }
    }

    /**
     * Sizes in dp, converted to pixels in init.
     */
    private static final int BUTTON_INT = 56;
    private static final int SPACE_INT = 40;
    private static final int CENTER_BUTTON_INT = 20;
    private static final int LINE_INT = 2;

    public interface OnCompletedListener {
        void result(String password);
    }

    private OnNineTouchListener onNineTouchListener;

    public void setOnNineTouchListener(OnNineTouchListener onNineTouchListener) {
        this.onNineTouchListener = onNineTouchListener;
    }

    public interface OnNineTouchListener {
        /**
         * Codes passed to the touch listener on every down, move and up while touch is enabled.
         */
        int DOWN = 1;
        int MOVE = 2;
        int UP = 3;

        void onTouchEvent(int event);
    }

    public static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 20 dp at density
        // 1.5 gives 30.5 and so 30.
        return (int) (dpValue * scale + 0.5f);
    }
}
