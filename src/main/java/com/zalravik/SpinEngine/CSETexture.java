/*
 * Get hands out one instance per asset path, and creating one does no I/O. GetBitmap decodes on
 * its first call once the game view exists, and size queries and painting all go through it.
 * PreloadAtlasContent decodes every texture known so far in batches and reports progress between
 * the batches.
 */
package com.zalravik.SpinEngine;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;

// A bitmap from the assets, one shared instance per path, decoded on first use.
public class CSETexture
{
    /**
     * Keyed by path in insertion order, so preloading follows the order of the first Get calls.
     * Nothing in this code removes entries.
     */
    private static final LinkedHashMap<String, CSETexture> mCache = new LinkedHashMap<String, CSETexture>();

    private final String mPath;
    private Bitmap mBitmap = null;
    private boolean mLoaded = false;

    private CSETexture(String path)
    {
        mPath = path;
    }

    public static CSETexture Get(String path)
    {
        CSETexture texture = mCache.get(path);
        // Repeated calls with one path return the same object, so each path is decoded at most
        // once.
        if (texture == null) mCache.put(path, texture = new CSETexture(path));
        return texture;
    }

    // Decodes the cached textures, calling onProgress round(1 / progressStep) times along the way.
    public static void PreloadAtlasContent(float progressStep, SECore.CSEEvent onProgress)
    {
        // This snapshot is taken once, so textures created during the preload are not included.
        ArrayList<CSETexture> textures = new ArrayList<CSETexture>(mCache.values());
        // A step of 0.1 gives 10 steps; a step of zero or less gives a single step.
        int steps = progressStep > 0 ? Math.max(1, Math.round(1.0f / progressStep)) : 1;
        int done = 0;
        for (int i = 1; i <= steps; i++)
        {
            // Batches end at proportional counts: 25 textures over 10 steps end at 2, 5, 7, 10,
            // and so on up to 25. The long keeps the product from overflowing. The callback still
            // fires when a batch is empty.
            int upTo = (int)((long)textures.size() * i / steps);
            for (; done < upTo; done++) textures.get(done).GetBitmap();
            if (onProgress != null) onProgress.Process();
        }
    }

    // null when the file is missing or cannot be decoded.
    public Bitmap GetBitmap()
    {
        // Without the game view there is no context yet: try again on the next call.
        if (!mLoaded && AppView.GetInstance() != null)
        {
            // The flag is set before decoding, so a failed load is not retried and the bitmap
            // stays null.
            mLoaded = true;
            try
            {
                InputStream in = AppView.GetInstance().getContext().getAssets().open(mPath);
                try { mBitmap = BitmapFactory.decodeStream(in); } finally { in.close(); }
                if (mBitmap == null) AppDelegate.LogError("CSETexture: cannot decode " + mPath);
            }
            catch (Exception e)
            {
                AppDelegate.LogError("CSETexture: cannot load " + mPath + ": " + e);
            }
        }
        return mBitmap;
    }

    public int GetWidth()
    {
        Bitmap b = GetBitmap();
        // A missing bitmap reports a size of 0; KnobWidth in CSESlider checks for this and falls
        // back to a square knob.
        return b != null ? b.getWidth() : 0;
    }

    public int GetHeight()
    {
        Bitmap b = GetBitmap();
        return b != null ? b.getHeight() : 0;
    }

    // Draws src (null = the whole bitmap) into dst; does nothing without a bitmap.
    public void Paint(Canvas c, Rect src, RectF dst, Paint p)
    {
        Bitmap b = GetBitmap();
        if (c != null && b != null && dst != null) c.drawBitmap(b, src, dst, p);
    }
}
