/*
 * Each RenderFrame paints the screen window tree into an off-screen bitmap at design size and then
 * invalidates the view. onDraw stretches that bitmap over the whole view. Touches go the other
 * way: they are scaled from view pixels to design pixels and passed to TWindowManager.
 */
package com.zalravik.iEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalravik.SpinEngine.SECoreRendering;

// The game view: renders the window tree of the design screen into a frame bitmap, shows it scaled
// to the view, and hands touches back in design coordinates.
public class AppView extends View
{
    private static AppView mInstance = null;
    private Bitmap mFrame = null;

    public AppView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The most recently constructed view becomes the one the engine draws to.
        mInstance = this;
    }

    public static AppView GetInstance()
    {
        return mInstance;
    }

    public Bitmap GetFrame()
    {
        return mFrame;
    }

    // Draws the whole window tree into the frame (the renderer's flip), then asks the view to show it.
    public void RenderFrame()
    {
        int w = SECoreRendering.DesignWidth, h = SECoreRendering.DesignHeight;
        // The bitmap is reallocated only when the design size changes.
        if (mFrame == null || mFrame.getWidth() != w || mFrame.getHeight() != h)
            mFrame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The frame is cleared to opaque black, so areas no window paints come out black.
        mFrame.eraseColor(0xff000000);
        TWindowManager.GetInstance().GetScreen().Paint(new Canvas(mFrame));
        TRenderer.GetInstance().mFlipped = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Stretched to the view without keeping the aspect ratio.
        if (mFrame != null) canvas.drawBitmap(mFrame, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Example: a 1600x1200 view with an 800x600 design gives a scale of 0.5, so a touch at
        // (400, 300) becomes (200, 150). A view of zero size falls back to a scale of 1.
        float sx = getWidth() > 0 ? (float)SECoreRendering.DesignWidth / getWidth() : 1;
        float sy = getHeight() > 0 ? (float)SECoreRendering.DesignHeight / getHeight() : 1;
        int x = (int)(event.getX() * sx), y = (int)(event.getY() * sy);
        TWindowManager manager = TWindowManager.GetInstance();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN: manager.MouseDown(x, y); break;
            case MotionEvent.ACTION_MOVE: manager.MouseMove(x, y); break;
            case MotionEvent.ACTION_UP:   manager.MouseUp(x, y); break;
        }
        // Always consumed, so the view keeps getting the rest of the gesture. Cancel and
        // extra-pointer actions are ignored.
        return true;
    }
}
