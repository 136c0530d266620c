/*
 * Turns touch events on a view into left and right swipe callbacks. It feeds every event to a
 * GestureDetector and reacts only to flings. It must be set as the view's touch listener for
 * anything to happen, and it remembers the first view it sees. Of the gesture hooks, only onFling
 * acts: it compares the horizontal travel between press and release with a 20-pixel threshold.
 */
package com.brateza.trackcar.component;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.brateza.trackcar.BaseApplication;

/**
 * 轨迹页滑动事件
 */
public class TrackTouchHandler implements GestureDetector.OnGestureListener, View.OnTouchListener {

    public interface TrackTouchCallBack {
        void leftMove();
        void rightMove();
    }

    GestureDetector mGesture = new GestureDetector(BaseApplication.getAppContext(), this);
    View view = null;
    TrackTouchCallBack mTrackTouchCallBack;
    /**
     * Horizontal travel in pixels that a fling must exceed. With minVelocity at zero, any nonzero
     * horizontal speed passes.
     */
    private int horizontalMinDistance = 20;
    private int minVelocity = 0;

    public TrackTouchHandler(TrackTouchCallBack trackTouchCallBack) {
        mTrackTouchCallBack  = trackTouchCallBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (null == view) {
            view = v;
        }
        return mGesture.onTouchEvent(event);
    }

    // 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    // 用户按下触摸屏、快速移动后松开即触发这个事件
    // e1：第1个ACTION_DOWN MotionEvent
    // e2：触发本次滑动的 MotionEvent
    // velocityX：X轴上的移动速度，像素/秒
    // velocityY：Y轴上的移动速度，像素/秒
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        Logger.d("e1---x"+e1.getX());
        Logger.d("e1---y"+e1.getY());
        Logger.d("e2---x"+e2.getX());
        Logger.d("e2---y"+e2.getY());
        Logger.d("velocityX---"+velocityX);
        Logger.d("velocityY---"+velocityY);
        // 从右向左滑动
        if (e1.getX() - e2.getX() > horizontalMinDistance
                && Math.abs(velocityX) > minVelocity) {
            mTrackTouchCallBack.leftMove();
        }
        // 从左向右滑动
        if (e2.getX() - e1.getX() > horizontalMinDistance
                && Math.abs(velocityX) > minVelocity) {
            mTrackTouchCallBack.rightMove();
        }
        return true;
    }

    // 用户长按触摸屏
    @Override
    public void onLongPress(MotionEvent e) {

    }

    // 用户按下触摸屏，并拖动，由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE触发
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    // 用户轻触触摸屏，尚未松开或拖动，由一个1个MotionEvent ACTION_DOWN触发
    // 注意和onDown()的区别，强调的是没有松开或者拖动的状态
    @Override
    public void onShowPress(MotionEvent e) {

    }

    // 用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
