/*
 * launch must come first, because game, run and tap all use the activity and view it sets up.
 * Every tap also runs 100 ms of clock, so tap times add to the waits that tests give.
 */
package com.zalravik.KalahariSunFree;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.iEngine.AppView;

// Starts KalahariSun as Robolectric hosts it, runs the game clock and taps design coordinates.
public class GameHarness
{
    public ActivityController<KalahariSun> controller;
    public KalahariSun activity;

    // Tracks get a long length: Robolectric's media player doubles its queued events on every
    // loop of a looping track, which floods the looper.
    public GameHarness launch()
    {
        // Every track reports a duration of 1 << 30 ms, about 12 days, and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1 << 30, 0));
        controller = Robolectric.buildActivity(KalahariSun.class).setup();
        activity = controller.get();
        return run(100);
    }

    public SlotsGame game()
    {
        return activity.game;
    }

    public GameHarness run(long ms)
    {
        // Tasks posted on the main looper run as its clock moves forward by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return this;
    }

    public GameHarness tap(int x, int y)
    {
        AppView view = AppView.GetInstance();
        // Design coordinates scale to view pixels: on a view twice DesignWidth wide, x 100 becomes
        // 200.
        float vx = x * (float)view.getWidth() / SECoreRendering.DesignWidth;
        float vy = y * (float)view.getHeight() / SECoreRendering.DesignHeight;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
        // The up event is stamped 50 ms after the down, and the 100 ms run lets the game handle
        // both.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, vx, vy, 0));
        return run(100);
    }
}
