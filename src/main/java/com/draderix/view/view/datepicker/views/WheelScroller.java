/*
 * Turns vertical touch drags and timed Scroller animations into pixel deltas for a ScrollListener.
 * onTouchEvent reports finger movement directly. fling starts an animation that a Handler steps by
 * re-posting a message to itself, reporting each change in Y. Two message codes share that loop:
 * when a scroll-message animation ends, the release callback runs and a settle message is queued;
 * when a settle animation ends, scrolling stops and onScrollEnd fires. A touch down cancels any
 * animation and both codes, and the scrolling flag makes onScrollStart and onScrollEnd alternate.
 */
package com.draderix.view.view.datepicker.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

/**
 * Handles scrolling events and reports the scroll distance to a listener.
 */
public class WheelScroller {
    /**
     * Scrolling listener interface
     */
    public interface ScrollListener {
        /**
         * Receives pixel deltas. From touch they are positive when the finger moves down; from an
         * animation, the deltas of one fling add up to minus its distance.
         */
        void onScrolled(int delta);

        void onScrollStart();

        void onScrollEnd();

        /**
         * Called when an up event is not consumed by the gesture detector, and again whenever a
         * scroll-message animation ends.
         */
        void onTouchReleased();
    }

    /**
     * Holds its owner through a WeakReference, so a queued message does not keep the scroller
     * reachable; once the owner is collected, messages are ignored.
     */
    private static class ScrollHandler extends Handler {
        private WeakReference<WheelScroller> owner;

        ScrollHandler(WheelScroller scroller) {
            owner = new WeakReference<>(scroller);
        }

        public void handleMessage(Message msg) {
            WheelScroller scroller = owner.get();
            if (scroller == null) return;
            // Advances the animation and reports the Y change since the last step as last minus
            // current, so a fling of 30 stepping 0, 10, 30 reports -10 and then -20.
            scroller.scroller.computeScrollOffset();
            int curr = scroller.scroller.getCurrY();
            int delta = scroller.lastScrollY - curr;
            scroller.lastScrollY = curr;
            if (delta != 0) {
                scroller.listener.onScrolled(delta);
            }

            // Y values are ints, so this stops the scroller as soon as it reaches its final Y
            // instead of waiting out the rest of the duration.
            if (Math.abs(curr - scroller.scroller.getFinalY()) < 1) {
                scroller.scroller.forceFinished(true);//强制停止
            }

            // Re-posting with no delay keeps stepping under the same code; once finished, the code
            // tells the fling apart from the settle that follows release.
            if (!scroller.scroller.isFinished()) {
                scroller.handler.sendEmptyMessage(msg.what);
            } else if (msg.what == scroller.scrollMessage) {
                scroller.finishTouch();
            } else {
                scroller.stopScrolling();
            }
        }
    }
    //发送消息的标识，在handler中可以做区分
    private final int scrollMessage = 0;
    private final int settleMessage = 1;
    Scroller scroller;    //实际的滚动委托
    private ScrollListener listener;
    private Context context;
    private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);
    private GestureDetector gestureDetector;
    private boolean scrolling;

    int lastScrollY;

    private float lastTouchY; //用来记录最新的y axis

    private Handler handler = new ScrollHandler(this);

    private void removeScrollMessages() {
        handler.removeMessages(scrollMessage);//本类两个消息都remove
        handler.removeMessages(settleMessage);
    }

    /**
     * The listener may start a fling inside onTouchReleased. scheduleMessage then replaces that
     * scroll message with a settle message, so that animation is stepped under the settle code and
     * its end calls stopScrolling instead of another release.
     */
    private void finishTouch() {
        listener.onTouchReleased();
        scheduleMessage(settleMessage);//手指抬起后，调用remove消息并发送一条标识为settle的消息
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            listener.onScrollStart();
        }
    }

    WheelScroller(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new android.widget.Scroller(context);
        this.listener = listener;
        this.context = context;
    }

    /**
     * The handler reads the scroller field on every step, so the next fling uses the replacement;
     * the old animation is stopped first.
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    void abortScroll() {
        scroller.forceFinished(true);//不论动画有没有结束，立即终止滚动
    }

    void fling(int distance, int duration) {
        // Each fling starts at Y 0, so lastScrollY is reset to match; otherwise the first delta
        // would include the old end position. A duration of 0 selects 400 ms.
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, duration != 0 ? duration : 400);
        scheduleMessage(scrollMessage);
        startScrolling();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // A finger down stops the animation and drops pending step messages, so no
                // animation deltas or end callbacks arrive while the finger is down.
                scroller.forceFinished(true);//强制结束动画 用户要触摸就停止动画
                removeScrollMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                int distanceY = 0;
                // The difference is truncated to whole pixels and lastTouchY only advances when it
                // is nonzero, so slow sub-pixel moves add up; moves of 0.4 and then 0.7 report 1
                // on the second.
                distanceY = (int) (event.getY() - lastTouchY);
                if (distanceY != 0) {
                    startScrolling();
                    listener.onScrolled(distanceY);//通知滚轮滚动了多少
                    lastTouchY = event.getY();
                }
                break;
        }

        // The detector sees every event, and only an up event it does not consume leads to release
        // here. Returning true keeps the rest of the gesture coming to this scroller.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishTouch();//手指抬起后，调用remove消息并发送一条标识为settle的消息
        }
        return true;
    }

    /**
     * Schedules scrolling message
     *
     * @param message the message to be scheduled
     */
    private void scheduleMessage(int message) {
        // Removing both codes first keeps at most one step loop running.
        removeScrollMessages();
        handler.sendEmptyMessage(message);
    }

    /**
     * Stops scrolling
     */
    void stopScrolling() {
        if (scrolling) {
            listener.onScrollEnd();
            scrolling = false;
        }
    }
}
