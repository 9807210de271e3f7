/*
 * Drives the engine's widgets through a real frame loop. Init starts SECore at 480x320 before each
 * test, Run advances Robolectric's main looper 16 ms and then runs one engine frame, and Tap sends
 * a press and a release through TWindowManager. Widgets are adopted into SECore's root, and the
 * tests check positions, tree membership and the order of events appended to the shared log.
 * Timings move in Run's 16 ms steps, so the assertions allow a frame of slack.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalravik.iEngine.TWindowManager;

// Window and dialog rules behind jobs 3-10, 14 and 20, on the engine's own root and clock.
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest
{
    final List<String> log = new ArrayList<String>();

    @Before
    public void Init()
    {
        SECore.Initialize(null, "", 480, 320, true, null, null);
        SECore.RunFrame();
    }

    static void Run(int ms)
    {
        // Time moves in whole 16 ms steps: Run(300) gives 19 frames (304 ms) and Run(1000) gives
        // 63 frames (1008 ms).
        for (int t = 0; t < ms; t += 16)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            SECore.RunFrame();
        }
    }

    static void Tap(int x, int y)
    {
        TWindowManager.GetInstance().MouseDown(x, y);
        TWindowManager.GetInstance().MouseUp(x, y);
    }

    SECore.CSEEvent Log(final String s)
    {
        return new SECore.CSEEvent() { public void Process() { log.add(s); } };
    }

    SECore.CSEReelEvent LogId(final String s)
    {
        return new SECore.CSEReelEvent() { public void Process(int id) { log.add(s + id); } };
    }

    static CSEDialog Dialog(boolean autoDelete)
    {
        CSEDialog d = new CSEDialog();
        // Starts at x -100 and pops in to x 50, which DialogsPopInAndOut checks after 300 ms.
        d.SetBounds(-100, 0, 100, 100);
        d.SetTargetCoordinate(50);
        if (autoDelete) d.SetAutoDelete();
        SECore.AdoptChild(d);
        d.PopIn();
        return d;
    }

    // Pop-in reaches the target with its end event; popped-out auto-delete / expired dialogs leave the tree, others stay disabled;
    // a sliced dialog fires land and bounce events for slices 0..4 (the game starts at slice 4) and is destroyed after PopOut.
    @Test
    public void DialogsPopInAndOut()
    {
        CSEDialog keep = Dialog(false), gone = Dialog(true), expiring = Dialog(false);
        gone.SetOnTransitionEnd(Log("end"));
        expiring.SetAutoExpireInterval(1000);
        Run(300);
        assertEquals(50, gone.X);
        // Only gone has an end handler, so there is one entry after pop-in.
        assertEquals(Arrays.asList("end"), log);
        keep.PopOut();
        gone.PopOut();
        Run(300);
        // Without auto-delete or expiry, a popped-out dialog stays in the tree but is disabled.
        assertTrue(SECore.IsChild(keep));
        assertFalse(keep.IsEnabled());
        assertFalse(SECore.IsChild(gone));
        assertEquals(Arrays.asList("end", "end"), log);
        assertTrue(SECore.IsChild(expiring) && expiring.IsEnabled());
        // About 1.6 s after opening, the 1000 ms expiry has removed the dialog without any PopOut.
        Run(1000);
        assertFalse(SECore.IsChild(expiring));

        log.clear();
        CSESlicedDialog sliced = new CSESlicedDialog();
        sliced.SetBounds(0, 0, 800, 600);
        sliced.SetOnSliceLand(LogId("land"));
        sliced.SetOnSliceBouncedBack(LogId("bounce"));
        sliced.SetBecomeOpaque(true);
        SECore.AdoptChild(sliced);
        sliced.PopIn();
        Run(3000);
        assertEquals(10, log.size());
        // Each slice's land precedes its bounce.
        for (int i = 0; i < 5; i++) assertTrue(log.indexOf("land" + i) >= 0 && log.indexOf("land" + i) < log.indexOf("bounce" + i));
        assertEquals("bounce4", log.get(9));
        assertTrue(sliced.Opaque);
        sliced.PopOut();
        Run(3000);
        assertFalse(SECore.IsChild(sliced));
    }

    // An active button clicks on release inside; an inactive one fires nothing; a modal dialog swallows touches meant for
    // the buttons behind it while its own children still get theirs; a check box's handler sees the new state.
    @Test
    public void TouchesReachOnlyTheirTarget()
    {
        CSEButton button = new CSEButton();
        button.SetBounds(0, 0, 100, 100);
        button.SetonClick(Log("click"));
        SECore.AdoptChild(button);
        Tap(50, 50);
        TWindowManager.GetInstance().MouseDown(50, 50);
        // Released outside at 150,150, this press must not click.
        TWindowManager.GetInstance().MouseUp(150, 150);
        button.SetActive(false);
        Tap(50, 50);
        assertEquals(Arrays.asList("click"), log);
        button.SetActive(true);

        CSEDialog modal = new CSEDialog();
        modal.SetBounds(300, 300, 100, 100);
        modal.SetModal(true);
        SECore.AdoptChild(modal);
        final CSECheckBox box = new CSECheckBox();
        box.SetBounds(0, 0, 50, 50);
        box.SetOnClick(new SECore.CSEEvent() { public void Process() { log.add("box" + box.GetChecked()); } });
        modal.AdoptChild(box);
        // The modal dialog swallows this tap on the button behind it.
        Tap(50, 50);
        // The box at 0,0 inside the modal at 300,300 sits at 310,310 on screen; two taps toggle
        // it, and the handler already sees true and then false.
        Tap(310, 310);
        Tap(310, 310);
        assertEquals(Arrays.asList("click", "boxtrue", "boxfalse"), log);
        modal.Disable();
        // Once disabled, the modal stops swallowing touches, so the button clicks again.
        Tap(50, 50);
        assertEquals("click", log.get(3));
    }

    // A counter's shown value runs to its target over time (up, and down while the game sets the target every frame), SetCurrentValue jumps; a timer ticks at its interval.
    @Test
    public void CountersAndTimersFollowTheClock()
    {
        CSECounter counter = new CSECounter(true);
        SECore.AdoptChild(counter);
        counter.SetTargetValue(250, 5.0f);
        Run(100);
        assertTrue(counter.GetCurrentValue() > 0 && counter.GetCurrentValue() < 250);
        Run(2000);
        assertEquals(250, counter.GetCurrentValue(), 0);
        for (int t = 0; t < 5000; t += 16)
        {
            // Setting the same target every frame must not hold the value back: it still settles
            // at 100.
            counter.SetTargetValue(100);
            Run(16);
        }
        assertEquals(100, counter.GetCurrentValue(), 0);
        counter.SetTargetValue(300);
        // Jumps straight to the target without waiting for any frame.
        counter.SetCurrentValue(counter.GetTargetValue());
        assertEquals(300, counter.GetCurrentValue(), 0);

        CSETimer timer = new CSETimer();
        timer.SetInterval(100);
        timer.SetOnTickEvent(Log("tick"));
        SECore.AdoptChild(timer);
        Run(1000);
        // Ten 100 ms intervals fit in Run's 1008 ms, but the frame phase allows one tick fewer.
        assertTrue(log.size() >= 9 && log.size() <= 10);
        SECore.DestroyGameWindow(timer);
        // A destroyed timer must fire no further ticks.
        Run(500);
        assertTrue(log.size() <= 10);
    }
}
