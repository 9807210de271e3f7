/*
 * Checks the timing and geometry rules of CSEFireworks emitters. Each emitter's CSEFireworks
 * window is adopted by one shared parent TWindow, and run() ticks that parent in 10 ms frames
 * while advancing now. Event handlers from record() log the frame's end time with the emitter's
 * step and position. That lets a case check when each trajectory step or completion fired and
 * where, and whether dead emitters take their window out of the tree.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalravik.KalahariSunFree.GameHarness;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

// Rules of CSEFireworks / CSEEmitter / CSEShape that the feature, jackpot, credits and high-score jobs rest on.
@RunWith(RobolectricTestRunner.class)
public class EffectsRulesTest
{
    /**
     * Simulated time in milliseconds since the case began, kept by run().
     */
    long now;
    final ArrayList<float[]> events = new ArrayList<float[]>();   // { time, step, x, y }

    // A fireworks window under a parent, ticked by hand in 10 ms frames.
    final TWindow parent = new TWindow();

    CSEFireworks window()
    {
        // Each call adds a new fireworks window under the shared parent; once its last emitter
        // dies it leaves parent.Children.
        CSEFireworks fw = new CSEFireworks();
        parent.AdoptChild(fw);
        return fw;
    }

    void run(long ms)
    {
        // now is bumped after each Update, so events fired inside a frame see the frame's start
        // time.
        for (long t = 0; t < ms; t += 10, now += 10) parent.Update(10);
    }

    SECore.CSEEmitterEvent record()
    {
        return new SECore.CSEEmitterEvent()
        {
            public void Process(CSEEmitter e)
            {
                // now + 10 stamps the event with the end of the frame in which it fired.
                events.add(new float[] { now + 10, e.GetCurrentTrajectoryStep(), e.GetPosition().x, e.GetPosition().y });
            }
        };
    }

    // Fire walking top -> bottom in n steps: step k fires in order at k/n of the path at SetPathSpeed; it then burns on at the bottom.
    // A step handler turning it single-shot and straight (the high-score reveal's last row) ends the walk in one burst.
    @Test
    public void trajectoryStepsWithEventAndNumber()
    {
        CSEFireworks fw = window();
        // The path runs from (0,0) to (0,300), offset by the start (100,50), in 10 steps of 30 px;
        // at 0.2 px/ms each step takes 150 ms, so step k fires near k × 150 ms at y 50 + 30k.
        CSEEmitter e = fw.GenerateFire(new TVec2(100, 50), new TVec2(-10, 0), new TVec2(10, 0), 8, null, new TVec2(0, 0), new TVec2(0, 300), 10);
        e.SetPathSpeed(0.2f);
        e.SetOnTrajectoryStep(record());
        run(2000);
        assertEquals(10, events.size());
        for (int k = 0; k < 10; k++)
        {
            float[] ev = events.get(k);
            assertEquals(k, (int)ev[1]);
            assertEquals(k * 150, ev[0], 10);
            assertEquals(50 + 30 * k, ev[3], 0.01f);
        }
        // After the walk the fire stays at y 350 (50 + 300) and keeps burning.
        assertEquals(350, e.GetPosition().y, 0.01f);
        assertFalse(e.IsDead());

        // 100 px in 10 steps is 10 px per step; the handler switches to single-shot and straight
        // at step 3, so four events fire, it stops at y 30 and dies.
        final CSEEmitter r = window().GenerateFire(new TVec2(0, 0), new TVec2(), new TVec2(), 8, null, new TVec2(), new TVec2(0, 100), 10);
        r.SetParticleLifetime(250);
        r.SetOnTrajectoryStep(new SECore.CSEEmitterEvent()
        {
            public void Process(CSEEmitter em)
            {
                events.add(new float[] { now, em.GetCurrentTrajectoryStep() });
                if (em.GetCurrentTrajectoryStep() == 3)
                {
                    em.SetSingleShot();
                    em.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
                }
            }
        });
        events.clear();
        run(1000);
        assertEquals(4, events.size());
        assertEquals(30, r.GetPosition().y, 0.01f);
        assertTrue(r.IsDead());
        // Only the first window remains; the second left the tree with its dead emitter.
        assertEquals(1, parent.Children.size());
    }

    // Fireball: travels from -> to at speed px per 1/60 s, bent by the force midway, completes with GetPosition() == to, then dies out.
    @Test
    public void fireballCompletesAtItsTarget()
    {
        CSEFireworks fw = window();
        // From (63,58) to (363,458) is 300 by 400, so 500 px; at 5 px per 1/60 s that is 100
        // frames, about 1667 ms.
        CSEEmitter b = fw.GenerateFireball(new TVec2(0, -40), new TVec2(63, 58), new TVec2(363, 458), 32, null, 5);
        b.SetOnTrajectoryCompletion(record());
        run(830);
        // At 830 ms, about half way, it is at the midpoint (213,258), moved 40 up by the (0,-40)
        // force.
        assertEquals(213, b.GetPosition().x, 1);
        assertEquals(258 - 40, b.GetPosition().y, 1);
        run(1000);
        assertEquals(1, events.size());
        assertEquals(500 * 1000 / 60f / 5, events.get(0)[0], 10);
        // The completion event reports exactly the target point, with no force offset left.
        assertEquals(363, events.get(0)[2], 0);
        assertEquals(458, events.get(0)[3], 0);
        // Completion does not remove it; within 500 ms more it dies and its window leaves the
        // tree.
        assertTrue(fw.Parent != null);
        run(500);
        assertTrue(b.IsDead());
        assertNull(fw.Parent);
    }

    // Endings: a single shot dies with its one burst, KillSlowly stops spawning and dies when the last particle does,
    // SetLifetime kills at that age; fireworks last GetLifetime = rise + 1800 ms and their window leaves the tree with its last emitter.
    @Test
    public void singleShotKillSlowlyAndFireworksWindow()
    {
        CSEFireworks one = window(), slow = window(), show = window();
        // With a 300 ms particle life the explosion's window is still there at 290 ms and gone by
        // 330 ms.
        one.GenerateExplosion(new TVec2(10, 10), 100, null).SetParticleLifetime(300);
        CSEEmitter fire = slow.GenerateFire(new TVec2(10, 10), new TVec2(), new TVec2(), 8, null);
        // A 1000-particle cap keeps the fire spawning until KillSlowly is called.
        fire.SetParticleLifetime(200);
        fire.SetMaxParticles(1000);
        CSEEmitter star = slow.GenerateStar(5, 5, 8, null);
        // The star ends at 1500 ms of age no matter its particles; at that point the slow window,
        // whose fire is already dead, leaves the tree.
        star.SetLifetime(1500);
        CSEEmitter rocket = show.GenerateFireworks(new TVec2(400, 600), null, null, null, null);
        rocket.SetOnTrajectoryCompletion(record());
        // A fireworks rocket's lifetime is its rise plus 1800 ms, so the rise lies between 500 and
        // 1400 ms here.
        float life = rocket.GetLifetime();
        assertTrue(life > 1800 + 500 && life < 1800 + 1400);
        run(290);
        assertNotNull(one.Parent);
        run(40);
        assertNull(one.Parent);
        run(670);
        assertFalse(fire.IsDead());
        fire.KillSlowly();
        // After KillSlowly no new particles appear; the last 200 ms particles die between 150 and
        // 220 ms later.
        run(150);
        assertFalse(fire.IsDead());
        run(70);
        assertTrue(fire.IsDead());
        assertNotNull(slow.Parent);
        run(500);
        assertTrue(star.IsDead());
        assertNull(slow.Parent);
        // The rise completes at life - 1800, at a height between 80 and 300.
        assertEquals(life - 1800, events.get(0)[0], 10);
        assertTrue(events.get(0)[3] >= 80 && events.get(0)[3] <= 300);
        // Runs to 20 ms before the lifetime ends; 40 ms later the rocket is dead and its window is
        // gone and destroyed.
        run((long)life - now - 20);
        assertNotNull(show.Parent);
        run(40);
        assertTrue(rocket.IsDead());
        assertNull(show.Parent);
        assertTrue(show.Destroyed);
    }

    // A path follower walks the .path asset's points (offset by its start) in order, completes on the last one, then dies out.
    @Test
    public void pathFollowerWalksThePathPoints()
    {
        // Launching the game makes the asset files readable for LoadFromFile.
        new GameHarness().launch();
        CSEShape shape = new CSEShape();
        shape.LoadFromFile("resources/wilddiamonds.path");
        assertEquals(10, shape.Points.size());
        assertEquals(-4, shape.Points.get(0).x, 0);
        assertEquals(330, shape.Points.get(0).y, 0);
        CSEFireworks fw = window();
        // Each point is offset by the start (5,7), and step and completion events together fire
        // once per point, in time order.
        CSEEmitter e = fw.GeneratePathFollower(new TVec2(5, 7), 48, null, shape);
        e.SetOnTrajectoryStep(record());
        e.SetOnTrajectoryCompletion(record());
        run(20000);
        assertEquals(10, events.size());
        for (int k = 0; k < 10; k++)
        {
            assertEquals(shape.Points.get(k).x + 5, events.get(k)[2], 0.01f);
            assertEquals(shape.Points.get(k).y + 7, events.get(k)[3], 0.01f);
            if (k > 0) assertTrue(events.get(k)[0] >= events.get(k - 1)[0]);
        }
        assertTrue(e.IsDead());
        assertNull(fw.Parent);
        // A path file that cannot be loaded leaves Points empty.
        shape.LoadFromFile("resources/missing.path");
        assertEquals(0, shape.Points.size());
    }
}
