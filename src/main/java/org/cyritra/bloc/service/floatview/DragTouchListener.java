/*
 * Turns touch events on a floating view into drag positions and taps. ACTION_DOWN records where
 * the touch sits inside the view and where the pointer is on screen. ACTION_MOVE places the view's
 * top-left at the raw pointer minus that inner offset and reports it to the DragListener.
 * ACTION_UP either clicks or reports the final position. A gesture stays a tap until the pointer
 * moves more than 5 px, and a tap only clicks if released within 400 ms; the setters return this
 * so they can be chained.
 */
package org.cyritra.bloc.service.floatview;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 悬浮球移动监听，包含移动、释放、点击。
 * 未移动且在400毫秒内松开时判定为点击
 */
public class DragTouchListener implements View.OnTouchListener {
    /**
     * The touch point inside the view at ACTION_DOWN. Subtracting it from the raw pointer keeps
     * the same spot of the view under the finger: touch at (20,30) inside the view with the finger
     * at raw (300,500) gives a top-left of (280,470).
     */
    float[] downPosition = new float[]{0, 0};
    /**
     * The pointer on screen at ACTION_DOWN, in raw pixels. The window follows the finger, so the
     * touch stays where it was inside the view and only the raw pointer shows how far it went.
     */
    private float[] downRaw = new float[]{0, 0};
    /**
     * The last top-left computed in ACTION_MOVE, passed to onMove and onRelease.
     */
    private int viewX = 0;
    private int viewY = 0;
    private boolean isTap = true;
    private long downTime;
    private View.OnClickListener clickListener;
    private DragListener dragListener;
    private boolean pressed;
    public boolean clickable = false;
    private boolean released = false;
    private Handler handler = new Handler();
    /**
     * Runs 500 ms after each ACTION_DOWN; if nothing has set released by then (a move past the
     * threshold, ACTION_UP or ACTION_CANCEL), it sets released and clears clickable.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!released) {
                released = true;
                clickable = false;
            }
        }
    };

    public DragTouchListener(int viewX, int viewY) {
        this.viewX = viewX;
        this.viewY = viewY;
    }

    public DragTouchListener() {

    }

    public DragTouchListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public DragTouchListener setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public DragTouchListener setDragListener(DragListener listener) {
        this.dragListener = listener;
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction() keeps the pointer index bits, so secondary-pointer events fall to default
        // and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                handler.postDelayed(longPressRunnable, 500);
                released = false;
                downPosition[0] = event.getX();
                downPosition[1] = event.getY();
                downRaw[0] = event.getRawX();
                downRaw[1] = event.getRawY();
                downTime = System.currentTimeMillis();
                v.setFocusable(true);
                // 默认视为点击
                isTap = true;
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                viewX = (int) (event.getRawX() - downPosition[0]);
                viewY = (int) (event.getRawY() - downPosition[1]);
                // 移动超过5像素则不再视为点击
                if (Math.abs(event.getRawX() - downRaw[0]) > 5 || Math.abs(event.getRawY() - downRaw[1]) > 5) {
                    // Only ACTION_DOWN sets isTap back to true, so once the threshold is crossed
                    // the whole gesture counts as a drag even if the finger returns.
                    released = true;
                    isTap = false;
                }
                // onMove fires on every move event, including small ones still within the 5 px tap
                // threshold.
                if (dragListener != null) {
                    dragListener.onMove(v, viewX, viewY);
                }
                break;
            case MotionEvent.ACTION_UP: {
                pressed = false;
                released = true;
                v.setPressed(false);
                v.setFocusable(false);
                long upTime = System.currentTimeMillis();
                // Wall-clock press length: no move and up after 350 ms clicks; up after 450 ms
                // does nothing.
                long deltaTime = upTime - downTime;
                if (isTap) {
                    if (deltaTime <= 400 && clickListener != null) {
                        clickListener.onClick(v);
                    }
                } else {
                    if (dragListener != null) {
                        // Reports the position from the last ACTION_MOVE, not the coordinates of
                        // the up event.
                        dragListener.onRelease(v, viewX, viewY);
                    }
                }
                break;
            }
            // A cancelled gesture clears the pressed and focus state but calls neither listener.
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                released = true;
                v.setPressed(false);
                v.setFocusable(false);
                break;
            default:
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this
        // listener.
        return true;
    }

    /**
     * x and y are the view's top-left in raw screen pixels, computed as in ACTION_MOVE.
     */
    interface DragListener {
        /**
         * 监听拖动事件
         */
        void onMove(View view, int x, int y);

        /**
         * 释放事件
         */
        void onRelease(View view, int x, int y);
    }
}
