/*
 * Holds a set of particle emitters, ticks them, draws them and destroys the window once every
 * emitter has died. Each Generate method fills a new CSEEmitter's fields for one effect preset and
 * registers it through Add. OnTick updates every emitter, drops the dead ones, and destroys the
 * window once at least one emitter has existed and none are left. OnPaint draws the survivors with
 * the window's draw alpha.
 */
package com.zalravik.SpinEngine;

import java.util.ArrayList;

import android.graphics.Canvas;

import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

// A window holding particle emitters: ticks and draws them, and leaves the tree once every emitter has died.
public class CSEFireworks extends TWindow
{
    /**
     * Emitters are painted in insertion order, so later ones draw over earlier ones.
     */
    private final ArrayList<CSEEmitter> mEmitters = new ArrayList<CSEEmitter>();
    /**
     * Set on the first Add, so an empty window that has just been created is not destroyed on its
     * first tick before anything is added.
     */
    private boolean mStarted = false;

    public CSEFireworks()
    {
    }

    /**
     * Every preset ends here, so the window owns the emitter from then on and Generate* callers
     * only hold a reference for further tuning.
     */
    private CSEEmitter Add(CSEEmitter e)
    {
        mEmitters.add(e);
        mStarted = true;
        return e;
    }

    // A puff of particles flying out in every direction and slowing down; one burst by default.
    public CSEEmitter GenerateExplosion(TVec2 position, float size, CSETexture texture)
    {
        CSEEmitter e = new CSEEmitter(position.x, position.y, size, texture);
        e.mPower = 2;
        e.mDrag = 0.96f;
        e.mBurstCount = 30;
        e.mSingleShot = true;
        return Add(e);
    }

    // A fire burning upwards along the segment origin+left .. origin+right.
    public CSEEmitter GenerateFire(TVec2 origin, TVec2 left, TVec2 right, float size, CSETexture texture)
    {
        CSEEmitter e = new CSEEmitter(origin.x, origin.y, size, texture);
        e.mLeftX = left.x; e.mLeftY = left.y;
        e.mRightX = right.x; e.mRightY = right.y;
        e.mDirY = -1;
        e.mSpread = 0.5f;
        e.mLife = 800;
        e.mBurstCount = 20;
        return Add(e);
    }

    // The same fire walking from origin+top to origin+bottom in `steps` equal steps: it reaches step k
    // (k = 0..steps-1, fired through SetOnTrajectoryStep) after k * |bottom-top| / steps px at SetPathSpeed
    // px/ms; reaching origin+bottom completes the trajectory and the fire keeps burning there.
    public CSEEmitter GenerateFire(TVec2 origin, TVec2 left, TVec2 right, float size, CSETexture texture, TVec2 top, TVec2 bottom, int steps)
    {
        // The inner call has already registered the emitter through Add, so this overload only
        // adds the path and must not call Add again.
        CSEEmitter e = GenerateFire(origin, left, right, size, texture);
        // A step count of zero or less would divide by zero below, so the emitter stays a plain
        // fire at origin.
        if (steps <= 0) return e;
        e.mPath = new ArrayList<TVec2>();
        // The loop builds steps+1 points including both ends. For example, steps=2, top=(0,0) and
        // bottom=(0,100) give origin+(0,0), origin+(0,50) and origin+(0,100).
        for (int k = 0; k <= steps; k++)
            e.mPath.add(new TVec2(origin.x + top.x + (bottom.x - top.x) * k / steps, origin.y + top.y + (bottom.y - top.y) * k / steps));
        // Moves the emitter onto the first path point, so the walk starts at origin+top instead of
        // origin.
        e.mX = e.mPath.get(0).x;
        e.mY = e.mPath.get(0).y;
        e.mTrajectory = CSEEmitter.TrajectoryType.Trajectory_Path;
        return e;
    }

    // A spark trail flying from -> to at travelSpeed px per 1/60 s (the force bends the flight sideways);
    // on arrival GetPosition() is exactly `to`, SetOnTrajectoryCompletion fires and the trail dies out.
    public CSEEmitter GenerateFireball(TVec2 force, TVec2 from, TVec2 to, float particleSize, CSETexture texture, int travelSpeed)
    {
        CSEEmitter e = new CSEEmitter(from.x, from.y, particleSize, texture);
        e.mFromX = from.x; e.mFromY = from.y;
        e.mToX = to.x; e.mToY = to.y;
        e.mBulgeX = force.x; e.mBulgeY = force.y;
        float distance = (float)Math.hypot(to.x - from.x, to.y - from.y);
        // Gives the travel time in ms from a speed measured per FRAME. For example, 300 px at
        // travelSpeed 5 takes 60 FRAMEs. A speed of zero or less gives 0 instead of dividing by
        // zero.
        e.mTravelMs = travelSpeed > 0 ? distance * CSEEmitter.FRAME / travelSpeed : 0;
        e.mTrajectory = CSEEmitter.TrajectoryType.Trajectory_Target;
        e.mDieAtEnd = true;
        e.mPower = 0.6f;
        e.mLife = 400;
        e.mBurstCount = 4;
        return Add(e);
    }

    // Fireworks: a rocket rises from position to a random height, then bursts (playing endSound);
    // GetLifetime() is the whole show in ms, after which the emitter is dead.
    public CSEEmitter GenerateFireworks(TVec2 position, CSETexture head, CSETexture trail, CSETexture burst, CSETexture sparks, String endSound)
    {
        CSEEmitter e = new CSEEmitter(position.x, position.y, 8, trail);
        e.mShow = new CSETexture[] { head, trail, burst, sparks };
        e.mEndSound = endSound;
        e.mFromX = position.x; e.mFromY = position.y;
        // The random value is shifted by 80 to spread the burst point to both sides of the launch
        // x.
        e.mToX = position.x + SECore.RANDOM(160) - 80;
        e.mToY = 80 + SECore.RANDOM(220);
        // The rocket rises at 0.4 px/ms, so a 200 px climb takes 500 ms.
        e.mTravelMs = (float)Math.hypot(e.mToX - e.mFromX, e.mToY - e.mFromY) / 0.4f;
        e.mTrajectory = CSEEmitter.TrajectoryType.Trajectory_Target;
        // The burst gets 1800 ms after the rocket arrives.
        e.mLifetime = e.mTravelMs + 1800;
        e.mGravity = 0.04f;
        e.mDrag = 0.98f;
        e.mSpin = 3;
        e.mMaxParticles = 300;
        return Add(e);
    }

    public CSEEmitter GenerateFireworks(TVec2 position, CSETexture head, CSETexture trail, CSETexture burst, CSETexture sparks)
    {
        return GenerateFireworks(position, head, trail, burst, sparks, null);
    }

    // A trail following the shape's points (offset by start) at SetPathSpeed px/ms, then dying out.
    public CSEEmitter GeneratePathFollower(TVec2 start, float size, CSETexture texture, CSEShape path)
    {
        CSEEmitter e = new CSEEmitter(start.x, start.y, size, texture);
        e.mPath = new ArrayList<TVec2>();
        if (path != null)
            for (TVec2 p : path.Points) e.mPath.add(new TVec2(start.x + p.x, start.y + p.y));
        e.mTrajectory = CSEEmitter.TrajectoryType.Trajectory_Path;
        e.mDieAtEnd = true;
        e.mPower = 0.4f;
        e.mLife = 600;
        e.mBurstCount = 2;
        e.mSizeIncrease = 0.3f;
        return Add(e);
    }

    // A glint in place: one particle every 500 ms that fades in and out while it spins.
    public CSEEmitter GenerateStar(float x, float y, float size, CSETexture texture)
    {
        CSEEmitter e = new CSEEmitter(x, y, size, texture);
        e.mPower = 0;
        e.mBurstCount = 1;
        e.mBurstInterval = e.mBurstTimer = 500;
        e.mFadeInOut = true;
        e.mSpin = 1;
        return Add(e);
    }

    // Moves this window into the reference's parent, just above the reference.
    public void SetWindowDepth(TWindow reference)
    {
        // Without a parent there is no list to insert into, and using this window as its own
        // reference would detach it from the list it is looking for.
        if (reference == null || reference == this || reference.Parent == null) return;
        TWindow parent = reference.Parent;
        // Detach runs before the index is read, so if it removes this window from the same
        // parent's list, the reference's position is taken after that removal.
        Detach();
        parent.Children.add(parent.Children.indexOf(reference) + 1, this);
        Parent = parent;
        // Cleared so the window is live in its new place, whatever state Detach left it in.
        Destroyed = false;
    }

    @Override
    protected void OnTick(long dtMs)
    {
        // Iterates over a copy because dead emitters are removed from mEmitters inside the loop.
        for (CSEEmitter e : new ArrayList<CSEEmitter>(mEmitters))
        {
            e.Update(dtMs);
            if (e.IsDead()) mEmitters.remove(e);
        }
        if (mStarted && mEmitters.isEmpty()) Destroy();
    }

    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        float alpha = GetDrawAlpha();
        for (CSEEmitter e : mEmitters) e.Paint(c, sx, sy, alpha);
    }
}
