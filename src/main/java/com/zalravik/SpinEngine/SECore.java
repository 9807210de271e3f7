/*
 * Holds the engine's static state and drives each frame. Initialize resets the window manager's
 * screen, attaches GlobalTimer and resets sound. RunFrame, called from the activity's frame loop,
 * runs the load callback on its first call. On every later call it fires the due global events and
 * updates the window tree with the elapsed milliseconds. Global events sit in mEvents and are
 * checked against both uptime and frame count. Unload empties them and runs the unload callback at
 * most once.
 */
package com.zalravik.SpinEngine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import android.os.SystemClock;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowManager;

// The engine core: start-up, the frame (global events, window updates), the window tree API,
// random numbers, strings and the activity timer.
public class SECore
{
    public static final int FRAME_DELAY = 0;
    public static TWindow GlobalTimer = null;

    public static abstract class CSEEvent
    {
        public abstract void Process();
    }

    public static class FloatPtr
    {
        public float value;
        public FloatPtr(float value) { this.value = value; }
    }

    public static class LongPtr
    {
        public long value;
        public LongPtr() { value = 0; }
    }

    // One shared instance of T, read from the anonymous subclass's type argument.
    public static abstract class FncPointer<T extends CSEEvent>
    {
        /**
         * One map is shared by every FncPointer subclass and is keyed by event class, so all
         * pointers naming the same class get the same object.
         */
        private static final HashMap<Class<?>, CSEEvent> mInstances = new HashMap<Class<?>, CSEEvent>();

        @SuppressWarnings("unchecked")
        public T GetInstance()
        {
            // This needs an anonymous or direct subclass that gives a concrete type argument, such
            // as new FncPointer<X>() {}. Otherwise the cast to ParameterizedType or Class fails.
            Class<?> type = (Class<?>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            CSEEvent instance = mInstances.get(type);
            try
            {
                // The class must have an accessible no-argument constructor; any reflection
                // failure comes back as a RuntimeException.
                if (instance == null) mInstances.put(type, instance = (CSEEvent)type.newInstance());
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
            return (T)instance;
        }
    }

    public static abstract class CSESymbolEvent    { public abstract boolean Process(int apparitions, FloatPtr winnings); }
    public static abstract class CSEReelEvent      { public abstract void Process(int reelID); }
    public static abstract class CSEMouseEvent     { public abstract void Process(TPoint p, boolean handled); }
    public static abstract class CSEAnimationEvent { public abstract void Process(int reelID, int symbolID); }
    public static abstract class CSEOverlayEvent   { public abstract void Process(int overlayID); }
    public static abstract class CSEEmitterEvent   { public abstract void Process(CSEEmitter emitter); }
    public static abstract class CSEWindowEvent    { public abstract void Process(TWindow window, Object caller); }

    private static class GlobalEvent
    {
        CSEEvent event;
        int delay;
        boolean repeat;
        /**
         * An absolute uptime in ms, the same clock RunFrame reads.
         */
        long due;
        /**
         * The frame count at registration; RunFrame skips the event until a later frame.
         */
        long frame;
    }

    private static final Random mRandom = new Random();
    private static ArrayList<GlobalEvent> mEvents = new ArrayList<GlobalEvent>();
    private static HashMap<String, String> mStrings = null;
    private static CSEEvent mOnLoad = null;
    private static CSEEvent mOnUnload = null;
    private static boolean mLoaded = false;
    private static boolean mPaused = false;
    private static long mFrameCount = 0;
    private static long mLastFrame = 0;
    private static long mLastActivity = 0;

    public static void Initialize(TPlatform platform, String title, int width, int height, boolean b, CSEEvent onLoad, CSEEvent onUnload)
    {
        // The screen is replaced first, so GlobalTimer below is attached to the new screen and not
        // to a tree from an earlier launch.
        TWindowManager.GetInstance().Reset(SECoreRendering.DesignWidth, SECoreRendering.DesignHeight);
        mEvents = new ArrayList<GlobalEvent>();
        mOnLoad = onLoad;
        mOnUnload = onUnload;
        mLoaded = false;
        mPaused = false;
        mFrameCount = 0;
        // This starts the clock for the first dt, which the load frame then discards.
        mLastFrame = SystemClock.uptimeMillis();
        GlobalTimer = new CSETimer();
        AdoptChild(GlobalTimer);
        ResetActivityTimer();
        SESound.Reset();
    }

    // One frame: the load event first, then the due global events and the window updates.
    public static void RunFrame()
    {
        long now = SystemClock.uptimeMillis();
        // dt is measured from the previous call even while paused, because mLastFrame is updated
        // before the pause check.
        long dt = now - mLastFrame;
        mLastFrame = now;
        mFrameCount++;
        if (!mLoaded)
        {
            mLoaded = true;
            // The screen takes the design size as it is on the first frame, so a later
            // SetScreenDesignSize does not resize it.
            TWindowManager.GetInstance().GetScreen().SetBounds(0, 0, SECoreRendering.DesignWidth, SECoreRendering.DesignHeight);
            if (mOnLoad != null) mOnLoad.Process();
            // The load callback's own duration is left out of the next frame's dt.
            mLastFrame = SystemClock.uptimeMillis();
            return;
        }
        // Pause stops both the events and the window updates, but frames are still counted.
        if (mPaused) return;
        // The loop walks a copy so callbacks may register or unregister events. The contains check
        // skips an event an earlier callback removed during this same pass.
        for (GlobalEvent e : new ArrayList<GlobalEvent>(mEvents))
        {
            // Both conditions must hold. An event registered during frame N with delay 0 fires on
            // frame N+1 at the earliest, even if its due time has already passed.
            if (!mEvents.contains(e) || e.frame >= mFrameCount || e.due > now) continue;
            // The minimum of 1 ms keeps a zero-delay repeating event to at most one firing per
            // frame.
            if (e.repeat) e.due = now + Math.max(e.delay, 1);
            else mEvents.remove(e);
            e.event.Process();
        }
        TWindowManager.GetInstance().GetScreen().Update(dt);
    }

    // Runs the unload event once, when the activity goes away.
    public static void Unload()
    {
        // The events are cleared first so none can fire afterwards, and the callback is taken and
        // nulled so a second Unload does nothing. It runs only if the load frame has happened.
        mEvents.clear();
        CSEEvent onUnload = mOnUnload;
        mOnUnload = null;
        if (mLoaded && onUnload != null) onUnload.Process();
    }

    public static TWindow GetScreen()
    {
        return TWindowManager.GetInstance().GetScreen();
    }

    public static void Fire(CSEEvent e)
    {
        if (e != null) e.Process();
    }

    public static void AdoptChild(TWindow child)
    {
        GetScreen().AdoptChild(child);
    }

    public static void AdoptChild(TWindow child, boolean b)
    {
        GetScreen().AdoptChild(child, b);
    }

    /**
     * This only sets Name and, when adopt is true, attaches the window to the current screen; the
     * window is returned for chaining.
     */
    public static <T extends TWindow> T CREATE_GAME_WINDOW(String name, T window, boolean adopt)
    {
        window.Name = name;
        if (adopt) AdoptChild(window);
        return window;
    }

    public static <T extends TWindow> T CREATE_ORPHAN_GAME_WINDOW(String name, T window)
    {
        window.Name = name;
        return window;
    }

    public static void DestroyGameWindow(TWindow window)
    {
        if (window != null) window.Destroy();
    }

    /**
     * True only while the window's parent chain reaches the current screen.
     */
    public static boolean IsChild(TWindow window)
    {
        return window != null && window.IsAttached();
    }

    /**
     * Registering the same event twice adds two entries, and both fire.
     */
    public static void RegisterGlobalEvent(CSEEvent event, int delayMs, boolean repeat)
    {
        GlobalEvent e = new GlobalEvent();
        e.event = event;
        e.delay = delayMs;
        e.repeat = repeat;
        e.due = SystemClock.uptimeMillis() + delayMs;
        e.frame = mFrameCount;
        mEvents.add(e);
    }

    public static void RegisterGlobalEvent(CSEEvent event, int delayMs, boolean repeat, boolean b)
    {
        RegisterGlobalEvent(event, delayMs, repeat);
    }

    public static void UnregisterGlobalEvent(CSEEvent event)
    {
        // Matches by object identity and removes every registration of that event.
        for (GlobalEvent e : new ArrayList<GlobalEvent>(mEvents))
            if (e.event == event) mEvents.remove(e);
    }

    public static void EmptyGlobalEvents()
    {
        mEvents.clear();
    }

    public static void ForceDraw()
    {
        if (AppView.GetInstance() != null) AppView.GetInstance().RenderFrame();
    }

    public static void Pause()
    {
        // This flips the pause state, so a second call resumes.
        mPaused = !mPaused;
    }

    public static float RANDOM(float max)
    {
        float r = mRandom.nextFloat() * max;
        // nextFloat() * max can round up to max itself; that case becomes 0, so the result stays
        // in [0, max) for a positive max.
        return r < max ? r : 0;
    }

    public static int mRANDOM()
    {
        // Values from 0 to Integer.MAX_VALUE - 1.
        return mRandom.nextInt(Integer.MAX_VALUE);
    }

    public static void ResetActivityTimer()
    {
        mLastActivity = SystemClock.uptimeMillis();
    }

    public static long GetTimeSinceLastActivity()
    {
        // Milliseconds since Initialize or since the last touch down or up, which TWindowManager
        // reports.
        return SystemClock.uptimeMillis() - mLastActivity;
    }

    public static String FormatString(float value, int decimals)
    {
        // US locale with grouping, so FormatString(1234.5f, 2) gives "1,234.50".
        return String.format(Locale.US, "%,." + decimals + "f", value);
    }

    // Text from assets/strings.txt (key=value lines); an unknown key returns the key.
    public static String GET_STRING(String key)
    {
        // The file is read once, on the first lookup, and this needs the game view to exist. If
        // reading fails, the map stays empty and is not read again, so every key comes back
        // unchanged.
        if (mStrings == null)
        {
            mStrings = new HashMap<String, String>();
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(AppView.GetInstance().getContext().getAssets().open("strings.txt"), "UTF-8"));
                for (String line; (line = reader.readLine()) != null; )
                {
                    int eq = line.indexOf('=');
                    // The split is at the first '=' and both sides are trimmed. "a = b=c" maps a
                    // to "b=c", a line starting with '=' is skipped, and a later duplicate key
                    // overwrites an earlier one.
                    if (eq > 0) mStrings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
                reader.close();
            }
            catch (Exception e)
            {
                AppDelegate.LogError("strings.txt: " + e);
            }
        }
        String text = mStrings.get(key);
        return text != null ? text : key;
    }
}
