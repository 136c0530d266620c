/*
 * Counts a day/hour/minute/second value down by one second per tick and reports each new value to
 * a listener, using a shared static Handler. Callers set up the singleton with setTimes and
 * setCountDownTimerListener, then call beginRun. stopRun clears the listener and the singleton and
 * sets run to false, so the next pending tick removes itself.
 */
package com.brateza.trackcar.helper;

import android.os.Handler;

public class TrackCountDownTimer implements Runnable {
    private CountDownTimerListener mCountDownTimerListener;
    private static TrackCountDownTimer mTrackCountDownTimer;
    private static Handler handler= new Handler();
    private long mday,mhour,mmin,msecond;
    private boolean run=false;

    public static TrackCountDownTimer getTnterface(){
        if(mTrackCountDownTimer==null){
            mTrackCountDownTimer=new TrackCountDownTimer();
        }
        return mTrackCountDownTimer;
    }

    /**
     * Expects at least four entries, in the order days, hours, minutes, seconds.
     */
    public TrackCountDownTimer setTimes(long[] times) {
        this.mday = times[0];
        this.mhour = times[1];
        this.mmin = times[2];
        this.msecond = times[3];
        return getTnterface();
    }

    public TrackCountDownTimer setCountDownTimerListener(
            CountDownTimerListener mCountDownTimerListener) {
        this.mCountDownTimerListener = mCountDownTimerListener;
        return getTnterface();
    }

    public interface CountDownTimerListener {

        void countDownTimerListener(long mday,long mhour,long mmin,long msecond);
    }

    /**
     * Borrows down the units. For example, 1d 0h 0m 0s becomes second -1 → 59, minute -1 → 59,
     * hour -1 → 23, giving 0d 23h 59m 59s.
     */
    private void ComputeTime() {
        this.msecond--;
        if (this.msecond < 0) {
            this.mmin--;
            this.msecond = 59;
            if (this.mmin < 0) {
                this.mmin = 59;
                this.mhour--;
                if (this.mhour < 0) {
                    this.mhour = 23;
                    this.mday--;
                }
            }
        }
    }

    public boolean isRun() {
        return run;
    }


    public void beginRun(){
        run=true;
        // The first tick runs at once, so the listener is called immediately with one second less.
        // It must be set before this call.
        run();
    }
    public void stopRun(){
        mCountDownTimerListener=null;
        mTrackCountDownTimer=null;
        run=false;
    }

    @Override
    public void run() {
        if(run) {
            ComputeTime();
            mCountDownTimerListener.countDownTimerListener(mday,mhour,mmin,msecond);
            handler.postDelayed(this, 1000);
        }else{
            handler.removeCallbacks(this);
        }

    }
}
