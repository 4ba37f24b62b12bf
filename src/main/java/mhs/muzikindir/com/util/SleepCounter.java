/*
 * Sleep timer that counts down and then stops BASS playback. The constructor marks the counter as
 * launched and starts it at once. Each tick formats the remaining time into the static timerValue
 * as hh:mm:ss and sends a local broadcast, so a receiver can read timerValue. The static activity
 * context must be set before the first tick, because every broadcast uses it. On finish, the timer
 * sets timer_finished, broadcasts again, clears MainActivity.mSleepCounter and stops BASS output.
 */
package mhs.muzikindir.com.util;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

import com.un4seen.bass.BASS;

import mhs.muzikindir.com.MainActivity;

public class SleepCounter extends CountDownTimer {

    public boolean timeChanged=false;
    /**
     * The tick and finish broadcasts share this one intent, which has no extras, so receivers tell
     * them apart by the static flags.
     */
    private Intent mIntent;
    public static  Context activity;

    public SleepCounter(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        counterIsLaunched =true;
        timer_finished = false;
        mIntent=new Intent("sleeper_time_broadcast");
        start();
    }
    public static boolean counterIsLaunched = false;
    public static boolean timer_finished = false;
    public static String timerValue;

    @Override
    public void onFinish() {
        // When finished, stop playback
        try {
            // With timeChanged set, the timer restarts once from its full original duration
            // instead of finishing, so it still counts, can be cancelled and stops playback once.
            if(timeChanged){
                timeChanged=false;
                start();
                return;
            }
            counterIsLaunched =false;
            timer_finished = true;
            LocalBroadcastManager.getInstance(activity).sendBroadcast(mIntent);
            MainActivity.mSleepCounter=null;
            BASS.BASS_Stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onTick(long millisUntilFinished) {
        try {
            if(counterIsLaunched){
                // Example: 3,725,000 ms left gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
                // seconds, so "01:02:05". Hours wrap modulo 24.
                String hr =  Long.toString((millisUntilFinished / 3600000 % 24)); if(hr.length()==1)hr = "0"+hr;
                String min = Long.toString((millisUntilFinished / 60000 % 60)); if(min.length()==1)min = "0"+min;
                String sec = Long.toString((millisUntilFinished / 1000 % 60)); if(sec.length()==1)sec = "0"+sec;

                timerValue =hr+":"+min+":"+sec;
                Logger.error("Vallll:->"+timerValue);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(mIntent);
                counterIsLaunched = true;
                // A set timeChanged restarts the countdown from the start once.
                if(timeChanged){
                    timeChanged=false;
                    start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
