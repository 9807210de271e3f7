/*
 * Draws a texture frame (or a fixed sub-rectangle of it) scaled into the window. OnTick turns dtMs
 * into 1/60 s ticks and advances the fade-in, flashing phase, bounds interpolation and frame
 * animation. Each of these fires its end event once. OnPaint draws the backdrop, the drop shadow
 * and then the texture through ImagePaint, and fires the paint event every time. Hotspots are
 * parallel lists of rects and events: OnMouseDown records the pressed rect, and OnMouseUp fires
 * its event if the release lands in the same rect.
 */
package com.zalravik.SpinEngine;

import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TWindow;

// An image window: texture, frame or sub-rect in its bounds, with hotspots, animation, scaling, fades, flashing, backdrop and shadow.
public class CSEImage extends TWindow
{
    /**
     * Per-tick rates are multiplied by dtMs / TICK_MS, so a 33 ms frame advances about two ticks.
     */
    private static final float TICK_MS = 1000f / 60f;

    private CSEAnimation mAnimation = new CSEAnimation();
    private RectF mSubRect = null;
    /**
     * The frame is a float so fractional speeds accumulate. The default 0.5 shows each frame for
     * two ticks.
     */
    private float mFrame = 0, mAnimationSpeed = 0.5f;
    private boolean mPlaying = false, mLooping = false;
    private SECore.CSEEvent mOnAnimationEnd, mOnPaint, mOnTransformationEnd;
    /**
     * Index i of mHotspotAreas pairs with index i of mHotspotEvents, so both lists are always
     * changed together.
     */
    private final ArrayList<TRect> mHotspotAreas = new ArrayList<TRect>();
    private final ArrayList<SECore.CSEEvent> mHotspotEvents = new ArrayList<SECore.CSEEvent>();
    private TRect mPressedArea = null;
    private float mBackA = 0, mBackR, mBackG, mBackB;
    private TRect mBackRect = null;
    private boolean mShadow = false, mFlashing = false, mFadingIn = false;
    private float mFlashTicks = 0;
    private TRect mScaleFrom, mScaleTo;
    private float mScaleTicks, mScaleSteps;
    private boolean mScaling = false;

    public CSEImage()
    {
    }

    public CSEImage(CSETexture texture)
    {
        mAnimation.SetImage(texture);
    }

    public CSEImage(CSETexture texture, int patternWidth)
    {
        this(texture);
        mAnimation.SetPatternWidth(patternWidth);
    }

    public CSEImage(CSETexture texture, int patternWidth, int patternHeight)
    {
        this(texture, patternWidth);
        mAnimation.SetPatternHeight(patternHeight);
    }

    /**
     * The boolean is accepted but not used.
     */
    public CSEImage(CSETexture texture, int patternWidth, int patternHeight, boolean b)
    {
        this(texture, patternWidth, patternHeight);
    }

    // A new graphic starts a fresh frame set (whole texture, frame 0).
    public void SetGraphic(CSETexture texture)
    {
        SetGraphic(texture, 0, 0);
    }

    public void SetGraphic(CSETexture texture, int patternWidth, int patternHeight)
    {
        // A new animation object replaces the old one, so one obtained earlier from GetAnimation
        // no longer affects drawing.
        mAnimation = new CSEAnimation();
        mAnimation.SetImage(texture);
        mAnimation.SetPatternWidth(patternWidth);
        mAnimation.SetPatternHeight(patternHeight);
        mFrame = 0;
    }

    public CSEAnimation GetAnimation()               { return mAnimation; }
    public float GetCurrentFrame()                   { return mFrame; }
    public void SetCurrentFrame(int frame)           { mFrame = frame; }
    public void SetAnimationSpeed(float framesPerTick){ mAnimationSpeed = framesPerTick; }
    public void SetOnAnimationEnd(SECore.CSEEvent e) { mOnAnimationEnd = e; }
    public void SetOnPaint(SECore.CSEEvent e)        { mOnPaint = e; }
    public void SetOnTransformationEnd(SECore.CSEEvent e) { mOnTransformationEnd = e; }

    // Starts (from frame 0) or stops the frame animation; the third flag is kept without effect.
    public void SetAnimation(boolean play, boolean loop, boolean b)
    {
        // Only a stopped-to-playing change rewinds, so calling this again while playing keeps the
        // current frame.
        if (play && !mPlaying) mFrame = 0;
        mPlaying = play;
        mLooping = loop;
    }

    public void SetSubRect(boolean on, float x1, float y1, float x2, float y2)
    {
        // When set, the sub-rectangle replaces the animation frame as the source in OnPaint.
        mSubRect = on ? new RectF(x1, y1, x2, y2) : null;
    }

    public void AddHotspot(TRect area, SECore.CSEEvent onClick)
    {
        mHotspotAreas.add(area);
        mHotspotEvents.add(onClick);
    }

    public void RemoveHotspot(int index)
    {
        if (index < 0 || index >= mHotspotAreas.size()) return;
        mHotspotAreas.remove(index);
        mHotspotEvents.remove(index);
    }

    public void ClearHotspots()
    {
        mHotspotAreas.clear();
        mHotspotEvents.clear();
        // Dropping the pressed rect means a release arriving after the clear fires nothing.
        mPressedArea = null;
    }

    public void FadeIn()
    {
        // OnTick then adds 0.05 per tick, reaching full alpha after 20 ticks (about 333 ms).
        Alpha = 0;
        mFadingIn = true;
    }

    public void SetFlashing(boolean on)
    {
        mFlashing = on;
        // Resets the phase so flashing always starts at full brightness (cos 0 = 1).
        mFlashTicks = 0;
    }

    public void SetBackgroundColor(float alpha)
    {
        SetBackgroundColor(alpha, 0, 0, 0);
    }

    public void SetBackgroundColor(float a, float r, float g, float b)
    {
        mBackA = a; mBackR = r; mBackG = g; mBackB = b;
    }

    // Screen coordinates (edges) of the backdrop; without it the backdrop covers the whole screen.
    public void SetBackgroundRect(TRect screenRect)
    {
        mBackRect = screenRect;
    }

    public void SetShadow()            { mShadow = true; }
    public void SetShadow(boolean on)  { mShadow = on; }

    // Moves and resizes from one (x, y, w, h) rect to the other over the given number of 1/60 s frames.
    public void SetScaling(TRect from, TRect to, int steps)
    {
        mScaleFrom = from;
        mScaleTo = to;
        // At least 1 so the fraction in OnTick never divides by zero.
        mScaleSteps = Math.max(1, steps);
        mScaleTicks = 0;
        mScaling = true;
        // Jumps to the start rectangle at once, so the first painted frame is already at from.
        SetBounds(from.x1, from.y1, from.x2, from.y2);
    }

    @Override
    protected void OnTick(long dtMs)
    {
        float ticks = dtMs / TICK_MS;
        if (mFadingIn)
        {
            Alpha = Math.min(1, Alpha + 0.05f * ticks);
            mFadingIn = Alpha < 1;
        }
        if (mFlashing) mFlashTicks += ticks;
        if (mScaling)
        {
            mScaleTicks += ticks;
            // The fraction is clamped to 1 so late ticks cannot overshoot. For example, with 30
            // steps, x1 going 0 to 100 is at 50 after 15 ticks.
            float f = Math.min(1, mScaleTicks / mScaleSteps);
            SetBounds(Lerp(mScaleFrom.x1, mScaleTo.x1, f), Lerp(mScaleFrom.y1, mScaleTo.y1, f),
                      Lerp(mScaleFrom.x2, mScaleTo.x2, f), Lerp(mScaleFrom.y2, mScaleTo.y2, f));
            if (f >= 1)
            {
                mScaling = false;
                SECore.Fire(mOnTransformationEnd);
            }
        }
        if (mPlaying)
        {
            int count = mAnimation.GetPatternCount();
            mFrame += mAnimationSpeed * ticks;
            if (mFrame >= count)
            {
                // Wraps and keeps the fractional part. For example, with 4 frames, 4.5 becomes
                // 0.5.
                if (mLooping) mFrame %= count;
                else
                {
                    // Holds on the last frame, stops, and fires the end event once, because
                    // mPlaying is now false.
                    mFrame = count - 1;
                    mPlaying = false;
                    SECore.Fire(mOnAnimationEnd);
                }
            }
        }
    }

    private static int Lerp(int a, int b, float f)
    {
        return Math.round(a + (b - a) * f);
    }

    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        float a = GetDrawAlpha();
        // The backdrop uses design-screen coordinates without the sx, sy offset and is drawn
        // before the flashing factor is applied, so it does not flash.
        if (mBackA > 0 && a > 0)
        {
            Paint back = Fill(mBackA * a, mBackR, mBackG, mBackB);
            if (mBackRect != null) c.drawRect(mBackRect.x1, mBackRect.y1, mBackRect.x2, mBackRect.y2, back);
            else c.drawRect(0, 0, SECoreRendering.DesignWidth, SECoreRendering.DesignHeight, back);
        }
        // The factor swings from 1 through 0 (at 20 ticks) and back over 40 ticks, about 667 ms.
        if (mFlashing) a *= 0.5f + 0.5f * (float)Math.cos(mFlashTicks * Math.PI / 20);
        CSETexture texture = mAnimation.GetTexture();
        if (a > 0 && texture != null && texture.GetBitmap() != null)
        {
            Rect src = mSubRect != null
                ? new Rect(Math.round(mSubRect.left), Math.round(mSubRect.top), Math.round(mSubRect.right), Math.round(mSubRect.bottom))
                : mAnimation.GetFrameRect((int)mFrame);
            // A zero or negative window size falls back to the source rectangle's size, drawing
            // the frame 1:1.
            int w = Width > 0 ? Width : src.width(), h = Height > 0 ? Height : src.height();
            // A half-alpha black rectangle offset by 8 px, drawn under the texture.
            if (mShadow) c.drawRect(sx + 8, sy + 8, sx + w + 8, sy + h + 8, Fill(0.5f * a, 0, 0, 0));
            texture.Paint(c, src, new RectF(sx, sy, sx + w, sy + h), ImagePaint(this, a));
        }
        SECore.Fire(mOnPaint);
    }

    // A bitmap paint with the alpha and, unless white, the window colour as a multiply tint.
    static Paint ImagePaint(TWindow w, float alpha)
    {
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Alpha is clamped to 0..1 before scaling to 0..255, so out-of-range window alpha cannot
        // wrap around.
        p.setAlpha((int)(255 * Math.max(0, Math.min(1, alpha))));
        // A white colour skips the filter. Otherwise each channel is multiplied, e.g. ColorR 0.5
        // scales red by 127/255.
        if (w.ColorR < 1 || w.ColorG < 1 || w.ColorB < 1)
        {
            int mul = 0xff000000 | ((int)(255 * w.ColorR) << 16) | ((int)(255 * w.ColorG) << 8) | (int)(255 * w.ColorB);
            p.setColorFilter(new LightingColorFilter(mul, 0));
        }
        return p;
    }

    @Override
    protected boolean OnMouseDown(int lx, int ly)
    {
        // The touch is claimed only when it starts on a hotspot.
        mPressedArea = HotspotAt(lx, ly);
        return mPressedArea != null;
    }

    // A hotspot fires when the touch that pressed it is released inside it.
    @Override
    protected void OnMouseUp(int lx, int ly)
    {
        TRect pressed = mPressedArea;
        mPressedArea = null;
        // indexOf is -1 if the hotspot was removed after the press. Comparing by identity requires
        // the release to hit the same rect.
        int i = mHotspotAreas.indexOf(pressed);
        if (i >= 0 && HotspotAt(lx, ly) == pressed) SECore.Fire(mHotspotEvents.get(i));
    }

    private TRect HotspotAt(int lx, int ly)
    {
        for (TRect r : mHotspotAreas)
            if (lx >= r.x1 && ly >= r.y1 && lx < r.x2 && ly < r.y2) return r;
        return null;
    }
}
