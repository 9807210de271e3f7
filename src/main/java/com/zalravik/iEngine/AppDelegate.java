/*
 * Activity base class for a game. onCreate sets the static instance, clears the static back and
 * pause callbacks left from an earlier activity, inflates the layout, then calls Main and starts
 * the frame loop. Each loop pass runs SECore.RunFrame, then onUpdate, then renders the view, and
 * posts itself again. onDestroy stops the loop before SECore.Unload.
 */
package com.zalravik.iEngine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalravik.SpinEngine.SECore;

// The activity the engine runs in: lays out the game view, calls Main, and runs the frame loop
// (engine frame, onUpdate, redraw) on mHandler about 60 times a second.
public abstract class AppDelegate extends Activity
{
    /**
     * A delay between frames, not a fixed period: each frame waits 16 ms after its own work
     * finishes.
     */
    public static final int FRAME_MS = 16;

    private static AppDelegate mInstance = null;
    private static Runnable mOnPause = null;
    private static Runnable mOnBack = null;

    protected Handler mHandler = null;
    private boolean mRunning = false;

    private final Runnable mFrame = new Runnable()
    {
        public void run()
        {
            // A frame already posted when onDestroy runs exits here instead of reposting.
            if (!mRunning) return;
            SECore.RunFrame();
            onUpdate();
            if (AppView.GetInstance() != null) AppView.GetInstance().RenderFrame();
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    public abstract void Main(TPlatform platform);

    public static AppDelegate GetInstance()
    {
        return mInstance;
    }

    public static void LogError(String message)
    {
        Log.e("iEngine", message);
    }

    public static void SetOnBackKeyEvent(Runnable onBack)
    {
        mOnBack = onBack;
    }

    public static void SetOnPauseEvent(Runnable onPause)
    {
        mOnPause = onPause;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mInstance = this;
        mOnPause = null;
        mOnBack = null;
        mHandler = new Handler(Looper.getMainLooper());
        // The layout must be inflated before Main, since that is when the AppView constructor runs
        // and the game view that Main may need is set.
        initLayout();
        Main(TPlatform.GetInstance());
        mRunning = true;
        mHandler.post(mFrame);
    }

    public void initLayout()
    {
        // The layout id is looked up by name when this runs. Subclasses can override this to
        // inflate a different layout.
        setContentView(getResources().getIdentifier("main_kindle", "layout", getPackageName()));
    }

    public void onUpdate()
    {
    }

    @Override
    public void onBackPressed()
    {
        // A registered callback replaces the default back action, so the activity is not finished
        // unless the callback does so.
        if (mOnBack != null) mOnBack.run();
        else super.onBackPressed();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Only the callback runs here; the frame loop keeps running while the activity is paused.
        if (mOnPause != null) mOnPause.run();
    }

    @Override
    protected void onDestroy()
    {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
        SECore.Unload();
        super.onDestroy();
    }
}
