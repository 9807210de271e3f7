/*
 * A particle system stepped by Update and drawn by Paint; the owning window calls both, passing
 * elapsed milliseconds to Update. Each update ages the emitter, moves it along a path or toward a
 * target, emits bursts on a timer, then moves each particle with drag, gravity and spin and drops
 * the expired ones. The same code serves two kinds of emitter: a plain one spawns Burst particles
 * around its position, while one given mShow textures acts as a firework rocket that leaves trail
 * particles as it flies and explodes when it reaches its target. The emitter marks itself dead
 * when its lifetime runs out, or when its last particle is gone after KillSlowly or a finished
 * single shot.
 */
package com.zalravik.SpinEngine;

import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zalravik.iEngine.TVec2;

// A particle emitter of a CSEFireworks window: timed bursts of textured particles, optionally walking a trajectory.
public class CSEEmitter
{
    // Straight: the emitter stays where it is; Path: it walks its points; Target: it flies to one point.
    public enum TrajectoryType { Trajectory_Straight, Trajectory_Path, Trajectory_Target }

    static final float FRAME = 1000f / 60;      // "per 1/60 s" units scale by dtMs / FRAME

    private static class Particle
    {
        /**
         * Position in window pixels, velocity in pixels per 1/60 s, angle in degrees, age and life
         * in milliseconds, and a base alpha. filter stays null for white, so untinted particles
         * are drawn without a colour filter.
         */
        float x, y, vx, vy, w, h, angle, spin, age, life, a;
        CSETexture texture;
        int rgb;
        LightingColorFilter filter;
    }

    private final ArrayList<Particle> mParticles = new ArrayList<Particle>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The paint and rect are reused for every particle drawn, so painting creates no new objects
     * for them.
     */
    private final RectF mRect = new RectF();

    // Set up by CSEFireworks.Generate*.
    CSETexture mTexture;
    float mX, mY;                                   // position in the window
    float mLeftX, mLeftY, mRightX, mRightY;         // particles start on this segment around the position
    float mDirX, mDirY, mSpread = 1, mPower = 1;    // velocity = (dir + random unit * spread) * power, px per 1/60 s
    float mDrag = 1, mGravity = 0;                  // per 1/60 s
    float mSizeW, mSizeH, mSizeVariation = 20, mSizeIncrease = 1;
    float mLife = 1000, mLifeVariation = 0, mSpin = 0;
    boolean mRandomAngle = true, mFadeInOut = false;
    float mA = 1, mR = 1, mG = 1, mB = 1, mVarA, mVarR, mVarG, mVarB;
    int mMaxParticles = 100, mBurstCount = 10;
    /**
     * Both start at one full interval, so the first update emits at once.
     */
    float mBurstInterval = FRAME, mBurstTimer = FRAME;
    boolean mSingleShot, mShotDone, mKilling, mDead, mDieAtEnd;
    float mLifetime = 0, mAge = 0;                  // lifetime 0 = unlimited

    // Trajectories.
    TrajectoryType mTrajectory = TrajectoryType.Trajectory_Straight;
    ArrayList<TVec2> mPath;                         // Trajectory_Path: reaching point k fires step k, the last one completes
    float mPathSpeed = 0.3f, mTravelled;            // px per ms along the path
    int mNextPoint, mStep;
    float mFromX, mFromY, mToX, mToY, mBulgeX, mBulgeY, mTravelMs = -1, mTravelAge;   // Trajectory_Target (-1: no target)
    CSETexture[] mShow;                             // fireworks: rocket head, trail, burst, burst sparks
    String mEndSound;
    private SECore.CSEEmitterEvent mOnStep, mOnCompletion;

    CSEEmitter(float x, float y, float size, CSETexture texture)
    {
        mX = x; mY = y; mSizeW = mSizeH = size; mTexture = texture;
    }

    public int GetCurrentTrajectoryStep()               { return mStep; }
    public float GetLifetime()                          { return mLifetime; }
    public TVec2 GetPosition()                          { return new TVec2(mX, mY); }
    public void KillSlowly()                            { mKilling = true; }
    public void SetBurstCount(int n)                    { mBurstCount = n; }
    public void SetDirection(TVec2 dir)                 { mDirX = dir.x; mDirY = dir.y; }
    public void SetLifetime(float ms)                   { mLifetime = ms; }
    public void SetMaxParticles(int n)                  { mMaxParticles = n; }
    public void SetOnTrajectoryCompletion(SECore.CSEEmitterEvent e) { mOnCompletion = e; }
    public void SetOnTrajectoryStep(SECore.CSEEmitterEvent e)       { mOnStep = e; }
    public void SetParticleLifetime(float ms)           { mLife = ms; }
    public void SetParticleLifetimeVariation(float pct) { mLifeVariation = pct; }
    public void SetParticleSize(TVec2 size)             { mSizeW = size.x; mSizeH = size.y; }
    public void SetParticleSizeIncrease(float f)        { mSizeIncrease = f; }   // size multiplier reached at the end of a particle's life
    public void SetParticleSizeVariation(float pct)     { mSizeVariation = pct; }
    public void SetParticleSpin(float degrees)          { mSpin = degrees; }      // degrees per 1/60 s
    public void SetPathSpeed(float pxPerMs)             { mPathSpeed = pxPerMs; }
    public void SetPower(float power)                   { mPower = power; }
    public void SetRandomAngle(boolean on)              { mRandomAngle = on; }
    public void SetTrajectoryType(TrajectoryType type)  { mTrajectory = type; }
    public void SetSingleShot()                         { SetSingleShot(true); }

    public void SetParticleColor(float a, float r, float g, float b)
    {
        mA = a; mR = r; mG = g; mB = b;
    }

    public void SetParticleColorVariation(float a, float r, float g, float b)
    {
        mVarA = a; mVarR = r; mVarG = g; mVarB = b;
    }

    // One more burst (at the next update), then the emitter dies with its particles.
    public void SetSingleShot(boolean on)
    {
        mSingleShot = on;
        mShotDone = false;
        // Raising the timer to a full interval makes the pending burst fire at the very next
        // update.
        if (on) mBurstTimer = Math.max(mBurstTimer, mBurstInterval);
    }

    boolean IsDead() { return mDead; }

    void Update(long dtMs)
    {
        if (mDead) return;
        float dt = dtMs, f = dt / FRAME;
        mAge += dt;
        // Lifetime expiry removes the emitter and all its particles at once, unlike KillSlowly,
        // which waits for the particles to fade.
        if (mLifetime > 0 && mAge >= mLifetime)
        {
            mDead = true;
            mParticles.clear();
            return;
        }
        if (mTrajectory == TrajectoryType.Trajectory_Path && mPath != null) WalkPath(dt);
        else if (mTrajectory == TrajectoryType.Trajectory_Target && mTravelMs >= 0) Fly(dt);

        if (!mKilling && !mShotDone)
        {
            // The timer is capped at four intervals, so after a long stall at most four bursts
            // fire in one update.
            mBurstTimer = Math.min(mBurstTimer + dt, mBurstInterval * 4);
            while (mBurstTimer >= mBurstInterval)
            {
                mBurstTimer -= mBurstInterval;
                if (mShow != null) RocketTrail();
                else Burst(mBurstCount);
                if (mSingleShot) { mShotDone = true; break; }
            }
        }

        // Drag is given per 1/60 s, so it is raised to the power f: drag 0.9 over a 33 ms update
        // (f ≈ 2) scales velocity by about 0.81.
        float drag = mDrag == 1 ? 1 : (float)Math.pow(mDrag, f);
        // Walking backwards lets expired particles be removed by index without skipping the one
        // after them.
        for (int i = mParticles.size() - 1; i >= 0; i--)
        {
            Particle p = mParticles.get(i);
            p.age += dt;
            if (p.age >= p.life) { mParticles.remove(i); continue; }
            p.vx *= drag;
            p.vy = p.vy * drag + mGravity * f;
            p.x += p.vx * f;
            p.y += p.vy * f;
            p.angle += p.spin * f;
        }
        // A killed or spent emitter stays alive until its last particle expires.
        if ((mKilling || mShotDone) && mParticles.isEmpty()) mDead = true;
    }

    // Walks the path at mPathSpeed; every point passed fires its step (the last one completes), in order.
    private void WalkPath(float dt)
    {
        // The distance travelled keeps accumulating, and each call measures the path again from
        // its start; points before mNextPoint are skipped, but their lengths are still added.
        mTravelled += mPathSpeed * dt;
        float along = 0;
        for (int k = 0; k < mPath.size(); k++)
        {
            if (k > 0) along += Distance(mPath.get(k - 1), mPath.get(k));
            if (k < mNextPoint) continue;
            // Example: points (0,0), (100,0), (100,100) with 150 travelled. The start point fires
            // step 0 and point 1 fires step 1; point 2 lies at 200 > 150, so u = 1 - 50/100 = 0.5
            // and the emitter sits at (100,50).
            if (along > mTravelled)
            {
                // Between point k-1 and point k.
                TVec2 a = mPath.get(k - 1), b = mPath.get(k);
                // A zero-length segment from duplicate points gives u = 1, so there is no division
                // by zero.
                float seg = Distance(a, b), u = seg > 0 ? 1 - (along - mTravelled) / seg : 1;
                mX = a.x + (b.x - a.x) * u;
                mY = a.y + (b.y - a.y) * u;
                return;
            }
            mNextPoint = k + 1;
            mX = mPath.get(k).x;
            mY = mPath.get(k).y;
            if (k < mPath.size() - 1)
            {
                mStep = k;
                if (mOnStep != null) mOnStep.Process(this);
                if (mTrajectory != TrajectoryType.Trajectory_Path) return;   // the step handler changed the course
            }
            else
            {
                Complete();
                return;
            }
        }
        // An empty path completes at once.
        if (mPath.isEmpty()) Complete();
    }

    // Flies from -> to in mTravelMs, bent sideways by the force (0 at both ends); ends exactly on the target.
    private void Fly(float dt)
    {
        mTravelAge += dt;
        // A travel time of 0 lands on the target in the first update.
        float u = mTravelMs > 0 ? Math.min(1, mTravelAge / mTravelMs) : 1;
        if (u >= 1)
        {
            mX = mToX;
            mY = mToY;
            if (mShow != null) Explode();
            Complete();
            return;
        }
        // bend = 4u(1-u) peaks at 1 halfway: with a bulge of (30,0) the rocket is 30 px to the
        // side at u = 0.5 and back on the straight line at both ends.
        float bend = 4 * u * (1 - u);
        mX = mFromX + (mToX - mFromX) * u + mBulgeX * bend;
        mY = mFromY + (mToY - mFromY) * u + mBulgeY * bend;
    }

    private void Complete()
    {
        // Switching to Straight stops WalkPath and Fly on later updates; the completion handler
        // may still set a new trajectory.
        mTrajectory = TrajectoryType.Trajectory_Straight;
        if (mDieAtEnd) mKilling = true;
        if (mOnCompletion != null) mOnCompletion.Process(this);
    }

    private static float Distance(TVec2 a, TVec2 b)
    {
        return (float)Math.hypot(b.x - a.x, b.y - a.y);
    }

    private static float Vary(float value, float pct)
    {
        // Shifts the value by RANDOM(2·pct) − pct percent, so the shift is centred on zero: with
        // value 1000, pct 20 and a draw of 30, the result is 1000 × 1.1 = 1100.
        return value * (1 + (SECore.RANDOM(2 * pct) - pct) / 100);
    }

    private static float Clamp(float v)
    {
        return Math.max(0, Math.min(1, v));
    }

    private void Burst(int count)
    {
        // Stops early once mMaxParticles is reached, so a burst can spawn fewer particles than
        // count.
        for (int i = 0; i < count && mParticles.size() < mMaxParticles; i++)
        {
            // t picks a point on the start segment. The random direction a has a length m of 0.3 ×
            // mSpread plus RANDOM(0.7) × mSpread; it is added to mDir, and the sum is scaled by
            // mPower.
            float t = SECore.RANDOM(1), a = SECore.RANDOM((float)(2 * Math.PI)), m = mSpread * (0.3f + SECore.RANDOM(0.7f));
            float s = Math.max(0, Vary(1, mSizeVariation));
            Spawn(mX + mLeftX + (mRightX - mLeftX) * t, mY + mLeftY + (mRightY - mLeftY) * t, mTexture,
                mSizeW * s, mSizeH * s, Vary(mLife, mLifeVariation),
                (mDirX + (float)Math.cos(a) * m) * mPower, (mDirY + (float)Math.sin(a) * m) * mPower);
        }
    }

    private Particle Spawn(float x, float y, CSETexture texture, float w, float h, float life, float vx, float vy)
    {
        Particle p = new Particle();
        p.x = x; p.y = y; p.vx = vx; p.vy = vy; p.w = w; p.h = h; p.texture = texture;
        // Life is at least 1 ms, so age / life in Paint never divides by zero.
        p.life = Math.max(1, life);
        p.angle = mRandomAngle ? SECore.RANDOM(360) : 0;
        p.spin = mSpin;
        p.a = Clamp(mA + SECore.RANDOM(2 * mVarA) - mVarA);
        float r = Clamp(mR + SECore.RANDOM(2 * mVarR) - mVarR), g = Clamp(mG + SECore.RANDOM(2 * mVarG) - mVarG), b = Clamp(mB + SECore.RANDOM(2 * mVarB) - mVarB);
        p.rgb = Color.rgb((int)(255 * r), (int)(255 * g), (int)(255 * b));
        // Other colours tint the texture by multiplying its RGB through the filter.
        if (p.rgb != Color.WHITE) p.filter = new LightingColorFilter(p.rgb, 0);
        mParticles.add(p);
        return p;
    }

    // Fireworks: the rising rocket leaves a head glint and a falling trail.
    private void RocketTrail()
    {
        // Runs only while flying to a target and under the particle cap. Each burst tick adds a
        // short-lived head particle and a spark that falls slowly.
        if (mTrajectory != TrajectoryType.Trajectory_Target || mParticles.size() >= mMaxParticles) return;
        Spawn(mX, mY, mShow[0], 14, 14, 120, 0, 0);
        Spawn(mX + SECore.RANDOM(4) - 2, mY, mShow[1], 8, 8, 400, SECore.RANDOM(0.6f) - 0.3f, 0.5f);
    }

    // Fireworks: the burst at the top, in one random colour; every particle dies by the end of the show.
    private void Explode()
    {
        float[][] colors = { {1, 0.3f, 0.3f}, {1, 0.85f, 0.3f}, {0.4f, 1, 0.4f}, {0.4f, 0.7f, 1}, {1, 0.4f, 1}, {1, 1, 1} };
        float[] c = colors[(int)SECore.RANDOM(colors.length)];
        // The chosen colour overwrites mR, mG and mB, which Spawn reads for all 80 particles;
        // even-numbered particles use the star texture and odd ones the spark texture.
        mR = c[0]; mG = c[1]; mB = c[2];
        // With an unlimited lifetime (0), remaining is negative, and Spawn raises every spark's
        // life to 1 ms.
        float remaining = mLifetime - mAge;
        for (int i = 0; i < 80; i++)
        {
            float a = SECore.RANDOM((float)(2 * Math.PI)), v = 1 + SECore.RANDOM(2.5f);
            boolean star = i % 2 == 0;
            Spawn(mX, mY, star ? mShow[2] : mShow[3], star ? 16 : 10, star ? 16 : 10, remaining * (0.7f + SECore.RANDOM(0.3f)),
                (float)Math.cos(a) * v, (float)Math.sin(a) * v);
        }
        if (mEndSound != null) SESound.PlaySoundFX(mEndSound);
    }

    void Paint(Canvas c, int sx, int sy, float alpha)
    {
        for (Particle p : mParticles)
        {
            float t = p.age / p.life;
            // Alpha falls linearly as 1 - t, or with mFadeInOut rises and falls as sin(πt),
            // peaking at half life.
            float a = p.a * alpha * (mFadeInOut ? (float)Math.sin(Math.PI * t) : 1 - t);
            if (a <= 0) continue;
            // Size grows linearly toward mSizeIncrease at the end of life: a value of 2 has
            // doubled the size by then.
            float scale = 1 + (mSizeIncrease - 1) * t, hw = p.w * scale / 2, hh = p.h * scale / 2;
            // save and restore keep each particle's translate and rotate from affecting the next
            // particle.
            c.save();
            c.translate(sx + p.x, sy + p.y);
            if (p.angle != 0) c.rotate(p.angle);
            if (p.texture != null && p.texture.GetBitmap() != null)
            {
                mPaint.setColorFilter(p.filter);
                mPaint.setAlpha((int)(255 * Clamp(a)));
                // The rect is centred on the particle's translated origin, so rotation turns the
                // image around its centre.
                mRect.set(-hw, -hh, hw, hh);
                p.texture.Paint(c, null, mRect, mPaint);
            }
            else
            {
                mPaint.setColorFilter(null);
                mPaint.setColor(p.rgb);
                mPaint.setAlpha((int)(255 * Clamp(a)));
                // Without a texture, a circle in the particle's colour is drawn instead, with the
                // smaller of the two half-sizes as its radius.
                c.drawCircle(0, 0, Math.min(hw, hh), mPaint);
            }
            c.restore();
        }
    }
}
