/*
 * A CSELabel whose caption shows a double that moves toward a target value. The size of each step
 * is fixed when the target is set, OnTick advances the value by the elapsed time, and SetCaption
 * writes the value back into the label. SetCurrentValue sets the current and target values
 * together, which stops any count in progress.
 */
package com.zalravik.SpinEngine;

// An animated number label: the shown value runs to the target (speed = percent of the distance per 1/60 s).
public class CSECounter extends CSELabel
{
    private static final float DEFAULT_SPEED = 2;

    private double mCurrent = 0, mTarget = 0, mStep = 0;

    public CSECounter(boolean autoFormat)
    {
        SetCaptionAutoFormat(autoFormat);
        SetCaption(0f);
    }

    public void SetFont(CSEFont font)      { SetFontOnly(font); }
    public void SetFontSize(int size)      { mSize = size; }
    public double GetCurrentValue()        { return mCurrent; }
    public double GetTargetValue()         { return mTarget; }

    public void SetCurrentValue(double value)
    {
        mCurrent = mTarget = value;
        SetCaption((float)value);
    }

    public void SetTargetValue(double value)
    {
        SetTargetValue(value, DEFAULT_SPEED);
    }

    public void SetTargetValue(double value, float speed)
    {
        if (value == mTarget) return;                       // the same target again keeps the running count's pace
        mTarget = value;
        // The step is a share of the distance at the moment the target is set, so the count moves
        // linearly: from 0 to 1000 at speed 2 the step is 20 per 1/60 s, and it arrives after 50
        // frames, about 0.83 s.
        mStep = Math.abs(mTarget - mCurrent) * Math.max(0.01f, speed) / 100;
    }

    @Override
    protected void OnTick(long dtMs)
    {
        if (mCurrent == mTarget) return;
        // dtMs is converted to 1/60 s frames, so a 33 ms tick moves about two steps.
        double move = mStep * dtMs / (1000.0 / 60);
        // The last move lands exactly on the target, so floating-point error never carries the
        // value past it.
        if (Math.abs(mTarget - mCurrent) <= move) mCurrent = mTarget;
        else mCurrent += Math.signum(mTarget - mCurrent) * move;
        SetCaption((float)mCurrent);
    }
}
