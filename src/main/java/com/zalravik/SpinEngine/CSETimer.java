/*
 * Counts the frame time that SECore.RunFrame passes down the window tree through Update, and fires
 * the tick event through SECore.Fire. SECore.Initialize creates one of these as GlobalTimer and
 * attaches it to the screen.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TWindow;

// An invisible window firing SetOnTickEvent every SetInterval ms (every frame without one) while enabled and attached.
public class CSETimer extends TWindow
{
    private int mInterval = 0;
    private long mElapsed = 0;
    private SECore.CSEEvent mOnTick;

    /**
     * Setting an interval restarts the count, so the first tick comes a full interval after this
     * call.
     */
    public void SetInterval(int ms)                   { mInterval = ms; mElapsed = 0; }
    public void SetOnTickEvent(SECore.CSEEvent onTick){ mOnTick = onTick; }

    @Override
    protected void OnTick(long dtMs)
    {
        // An interval of zero or below skips the accumulator, so the event fires on every update
        // the timer receives.
        if (mInterval > 0)
        {
            mElapsed += dtMs;
            if (mElapsed < mInterval) return;
            // The remainder is carried over, capped below one interval. With interval 100, 90 ms
            // stored and a 40 ms frame: 130 fires and keeps 30. After a 500 ms stall from 0: 400
            // is capped to 99, so it fires once instead of catching up in a burst.
            mElapsed = Math.min(mElapsed - mInterval, mInterval - 1);
        }
        SECore.Fire(mOnTick);
    }
}
