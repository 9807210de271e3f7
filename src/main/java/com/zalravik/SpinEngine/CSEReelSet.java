/*
 * Runs a grid of slot reels. Each reel is a circular strip of mHeight symbol ids seen through a
 * window of mVisible rows that starts at mPos, so visible row r shows slot (mPos + r) mod mHeight.
 * Spin sets a duration; OnTick scrolls the strip, and on expiry Land picks a new random offset and
 * starts a short bounce. Once all bounces end, CheckSpinEnd runs Evaluate over the paylines,
 * scatters and features and fires the spin end event. Permanent symbols are written back into the
 * strip at every landing, so they hold their cells across spins. Highlights, per-cell animation
 * frames and overlay animations sit on top of the same reel/row grid, and every per-reel array is
 * rebuilt by Reallocate whenever a dimension changes.
 */
package com.zalravik.SpinEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

// The slot reels: symbols, reel strips, spins, payline evaluation, highlights, item animations and overlays.
public class CSEReelSet extends TWindow
{
    /**
     * LeftToRight reads a payline only from its first cell; BothWays also reads from its last cell
     * and keeps the better of the two.
     */
    public enum PaylineOrder { Payline_LeftToRight, Payline_BothWays }

    /**
     * Result of the last evaluation of one payline: the pay of its leading run and how many wilds
     * the run used.
     */
    public static class PaylineInfo
    {
        public float PayAmount;
        public int Wildcards;
    }

    /**
     * Reel timings are given in 60 Hz frames and converted to milliseconds, so the speed does not
     * depend on the real tick rate.
     */
    private static final float FRAME_MS = 1000.0f / 60.0f;
    /**
     * Example: a 16.67 ms tick moves the strip 0.45 cells, so 60 frames move it 27 cells.
     */
    private static final float SPIN_SPEED = 0.45f;          // cells per frame while a reel spins
    /**
     * The bounce lasts 8 frames, about 133 ms.
     */
    private static final float BOUNCE_MS = 8 * FRAME_MS;
    private static final float BOUNCE_DEPTH = 0.12f;        // of a cell
    private static final float DEFAULT_SPEED = 0.25f;       // frames per frame for symbols added without a speed

    /**
     * A registered symbol. Its id is its index in mSymbols, so removing one shifts the ids of
     * those after it.
     */
    private static class Symbol
    {
        CSETexture Texture;
        int Width, Height, MaxShows, Flag;
        SECore.CSESymbolEvent OnPay, OnFeature;
        boolean Unnamed, Scatter, Wild;
        SECore.CSEAnimationEvent OnAnimationEnd;
        float Speed;
        Rect Bounds;
        final HashMap<Integer, Integer> ReelShows = new HashMap<Integer, Integer>();

        /**
         * Without explicit bounds the texture is a grid of Width x Height frames: a 512x256
         * texture with 128x128 frames has 4 * 2 = 8. Fixed bounds always mean a single frame.
         */
        int FrameCount()
        {
            if (Bounds != null || Width <= 0 || Height <= 0 || Texture == null) return 1;
            return Math.max(1, (Texture.GetWidth() / Width) * (Texture.GetHeight() / Height));
        }

        /**
         * Frames run row by row across the grid and are clamped to the valid range. With 4 columns
         * of 128, frame 5 is (128, 128)-(256, 256).
         */
        Rect FrameRect(int frame)
        {
            if (Bounds != null) return Bounds;
            if (Width <= 0 || Height <= 0 || Texture == null) return null;
            int columns = Math.max(1, Texture.GetWidth() / Width), f = Math.max(0, Math.min(FrameCount() - 1, frame));
            return new Rect(f % columns * Width, f / columns * Height, f % columns * Width + Width, f / columns * Height + Height);
        }
    }

    /**
     * A payline is a list of 1-based cell numbers running across the grid, plus the result of its
     * last evaluation.
     */
    private static class Payline
    {
        int[] Cells;
        PaylineOrder Order;
        final PaylineInfo Info = new PaylineInfo();
        int[] Run = new int[0];                              // positions in Cells of the paying run
    }

    /**
     * An animation drawn over one cell. Speed is in patterns per 60 Hz frame and Position is the
     * current pattern; Ended stops it advancing until its speed changes.
     */
    private static class Overlay
    {
        int Reel, Row;
        CSEAnimation Animation;
        TRect Frame;
        float Speed, Position;
        boolean Flag, Loop, Ended;
        SECore.CSEOverlayEvent OnEnd;
    }

    private final ArrayList<Symbol> mSymbols = new ArrayList<Symbol>();
    private final ArrayList<Payline> mPaylines = new ArrayList<Payline>();
    private final ArrayList<Overlay> mOverlays = new ArrayList<Overlay>();
    /**
     * Defaults are 5 reels, 3 visible rows and a strip of 3 symbols per reel.
     */
    private int mReels = 5, mVisible = 3, mHeight = 3, mSeparator = 0;
    int[][] mStrip;                                          // strip slots per reel (package access for the rule tests)
    /**
     * Strip offset of each reel's top visible row; it changes only when a reel lands.
     */
    int[] mPos;
    /**
     * mSpinPos is the fractional strip offset while a reel scrolls; mSpinLeft and mBounceLeft
     * count down in milliseconds.
     */
    private float[] mSpinPos, mSpinLeft, mBounceLeft;
    private boolean[] mSpinning, mBouncing;
    /**
     * mAnimated, mLoop, mHighlight and mFrame are indexed by reel and visible row, not by strip
     * slot, so they stay with the cell and not with the symbol.
     */
    private boolean[][] mAnimated, mLoop, mHighlight;
    private float[][] mFrame;
    /**
     * Held symbol ids per cell, with -1 meaning the cell is free.
     */
    private int[][] mPermanent;
    /**
     * mSpinActive is set by Spin and cleared when the spin is settled, so the spin end and
     * evaluation run once per spin and not when a stray bounce ends.
     */
    private boolean mSpinActive = false, mFullHighlight = true;
    private float mClock = 0;
    private SECore.CSEEvent mOnSpinEnd, mPaylineUpdater;
    private SECore.CSEReelEvent mOnReelLand, mOnReelSpinEnd;
    private CSETexture mFlasher, mReelMask;
    private Rect mFlasherRect;
    private int mBounceback, mMaxBend, mMinSize, mSymbolDetail, mBorderSize;

    /**
     * Allocates the default grid; with no symbols yet, every strip slot is filled with -1.
     */
    public CSEReelSet()
    {
        Reallocate();
    }

    // ---- symbols

    public int AddSymbol(CSETexture texture, int width, int height, int maxShows, SECore.CSESymbolEvent onPay)
    {
        // Symbols added this way are neither scatter nor wild and play at DEFAULT_SPEED, a quarter
        // frame per 60 Hz frame.
        return AddSymbol(texture, width, height, maxShows, onPay, null, false, false, 1, null, DEFAULT_SPEED);
    }

    public int AddSymbol(CSETexture texture, int width, int height, int maxShows, SECore.CSESymbolEvent onPay, SECore.CSESymbolEvent onFeature, boolean flag)
    {
        // The flag is set on the new symbol after the full overload has added it.
        int id = AddSymbol(texture, width, height, maxShows, onPay, onFeature, false, false, 1, null, DEFAULT_SPEED);
        mSymbols.get(id).Unnamed = flag;
        return id;
    }

    public int AddSymbol(CSETexture texture, int width, int height, int maxShows, SECore.CSESymbolEvent onPay, SECore.CSESymbolEvent onFeature,
            boolean scatter, boolean wild, int flag, SECore.CSEAnimationEvent onAnimationEnd, float speed)
    {
        Symbol s = new Symbol();
        s.Texture = texture; s.Width = width; s.Height = height; s.MaxShows = maxShows; s.OnPay = onPay; s.OnFeature = onFeature;
        s.Scatter = scatter; s.Wild = wild; s.Flag = flag; s.OnAnimationEnd = onAnimationEnd; s.Speed = speed;
        mSymbols.add(s);
        return mSymbols.size() - 1;
    }

    /**
     * Removing a symbol renumbers the ids in the strips and the held cells so they still point at
     * the same symbols.
     */
    public void RemoveSymbol(int id)
    {
        if (Sym(id) == null) return;
        // Removal runs before the strip pass, so AnyAllowed picks only from the symbols that
        // remain.
        mSymbols.remove(id);
        // Only slots 0..mHeight-1 and the held cells are renumbered.
        for (int r = 0; r < mReels; r++)
        {
            for (int k = 0; k < mHeight; k++)
                if (mStrip[r][k] == id) mStrip[r][k] = AnyAllowed(r);
                else if (mStrip[r][k] > id) mStrip[r][k]--;
            for (int row = 0; row < mVisible; row++)
                if (mPermanent[r][row] == id) mPermanent[r][row] = -1;
                else if (mPermanent[r][row] > id) mPermanent[r][row]--;
        }
    }

    public int GetSymbolCount()                                 { return mSymbols.size(); }

    public void SetSymbolBounds(int id, int x, int y, int width, int height)
    {
        if (Sym(id) != null) Sym(id).Bounds = new Rect(x, y, x + width, y + height);
    }

    public void SetSymbolMaxShows(int id, int maxShows)
    {
        if (Sym(id) != null) Sym(id).MaxShows = maxShows;
    }

    public void SetSymbolMaxShows(int id, int reel, int maxShows)
    {
        if (Sym(id) != null) Sym(id).ReelShows.put(reel, maxShows);
    }

    // ---- reels

    public void SetReelCount(int reels)
    {
        // Changing the width changes how cell numbers map to reels, so the old paylines are
        // dropped and the updater event is fired to rebuild them.
        mReels = Math.max(1, reels);
        Reallocate();
        mPaylines.clear();
        SECore.Fire(mPaylineUpdater);
    }

    public int GetReelCount()                                   { return mReels; }

    public void SetVisibleSymbols(int rows)
    {
        mVisible = Math.max(1, rows);
        Reallocate();
    }

    public int GetVisibleSymbols()                              { return mVisible; }

    /**
     * Strip length, with at least 1. Reallocate rebuilds all state and randomises every strip
     * again.
     */
    public void SetReelHeight(int symbolsPerStrip)
    {
        mHeight = Math.max(1, symbolsPerStrip);
        Reallocate();
    }

    public int GetReelHeight()                                  { return mHeight; }

    /**
     * Returns -1 for a cell outside the grid, and -1 is also what empty strip slots hold.
     */
    public int GetSymbolID(int reel, int row)
    {
        return Cell(reel, row) ? mStrip[reel][Slot(reel, row)] : -1;
    }

    // Writes the strip slot shown at that row (rows from GetVisibleSymbols on are out of view).
    public void SetReelItem(int reel, int row, int id)
    {
        // The row wraps around the strip through Slot, so row mVisible writes the slot just below
        // the view.
        if (reel >= 0 && reel < mReels && row >= 0) mStrip[reel][Slot(reel, row)] = id;
    }

    public void RandomizeReels()
    {
        for (int r = 0; r < mReels; r++) FillStrip(r, false);
    }

    public void RandomizeReelsBack()
    {
        for (int r = 0; r < mReels; r++) FillStrip(r, true);
    }

    /**
     * Holds whatever the cell shows now; WritePermanents puts it back after each landing.
     */
    public void StorePermanentSymbol(int reel, int row)
    {
        if (Cell(reel, row)) mPermanent[reel][row] = GetSymbolID(reel, row);
    }

    public void DeleteAllPermanentSymbols()
    {
        // Every held cell becomes -1, which frees all cells.
        for (int[] reel : mPermanent) Arrays.fill(reel, -1);
    }

    // ---- spinning

    public void Spin(int reel, int frames)
    {
        // Spinning an unknown reel is ignored without marking a spin as active.
        if (reel < 0 || reel >= mReels) return;
        mSpinActive = true;
        // Spinning a reel that is already spinning adds time rather than restarting it: 30 more
        // frames adds 500 ms.
        if (mSpinning[reel])
        {
            // Calling Spin again only extends the time, so the reel keeps its scroll position and
            // cell state.
            mSpinLeft[reel] += frames * FRAME_MS;
            return;
        }
        mSpinning[reel] = true;
        mBouncing[reel] = false;
        mSpinLeft[reel] = frames * FRAME_MS;
        // Scrolling starts from the landed offset, so the strip moves on from what is shown
        // without jumping.
        mSpinPos[reel] = mPos[reel];
        // Free cells lose their animation and reset to frame 0 with looping on; held cells keep
        // their animation.
        for (int row = 0; row < mVisible; row++)
            if (mPermanent[reel][row] < 0) { mAnimated[reel][row] = false; mFrame[reel][row] = 0; mLoop[reel][row] = true; }
    }

    /**
     * Bouncing reels still count as running, so the spin end waits for the bounce to finish.
     */
    public boolean Running()
    {
        for (int r = 0; r < mReels; r++) if (mSpinning[r] || mBouncing[r]) return true;
        return false;
    }

    // Every reel lands now, without events.
    public void Stop()
    {
        // Only a reel that was spinning gets a new position; a reel in its bounce keeps the offset
        // it landed on.
        for (int r = 0; r < mReels; r++)
        {
            if (mSpinning[r]) NewPosition(r);
            mSpinning[r] = mBouncing[r] = false;
        }
        // Clearing the flag here means that CheckSpinEnd later finds nothing to settle, so a stop
        // does not evaluate paylines.
        mSpinActive = false;
    }

    // Every reel lands at once, with the land and spin end events, then the paylines and the spin end.
    public void Terminate()
    {
        // Land stops a reel, so one pass normally ends everything. The 64-pass guard bounds the
        // loop if land callbacks start reels spinning again.
        for (int guard = 0; guard < 64 && AnySpinning(); guard++)
            for (int r = 0; r < mReels; r++) if (mSpinning[r]) Land(r);
        // The bounces are cut short, but each reel still gets its spin end event, in reel order.
        for (int r = 0; r < mReels; r++)
            if (mBouncing[r]) { mBouncing[r] = false; if (mOnReelSpinEnd != null) mOnReelSpinEnd.Process(r); }
        // Evaluates and fires the spin end only if Spin started this round and nothing is running.
        CheckSpinEnd();
    }

    public void SetOnSpinEnd(SECore.CSEEvent e)                 { mOnSpinEnd = e; }
    public void SetOnReelSpinEnd(SECore.CSEReelEvent e)         { mOnReelSpinEnd = e; }
    public void SetOnReelLand(SECore.CSEReelEvent e)            { mOnReelLand = e; }

    // ---- paylines

    public void SetPaylineUpdater(SECore.CSEEvent e)            { mPaylineUpdater = e; }

    /**
     * Cell numbers are 1-based, counted across then down: with 5 reels, cell 7 is reel 1, row 1.
     * Only the first count cells are kept.
     */
    public void AddPayline(PaylineOrder order, int count, int... cells)
    {
        Payline p = new Payline();
        p.Order = order;
        // count is clamped to [0, cells.length], so a count of 10 with 5 cells keeps all 5 and a
        // negative count keeps none.
        p.Cells = Arrays.copyOf(cells, Math.max(0, Math.min(count, cells.length)));
        mPaylines.add(p);
    }

    public void SetPaylineOrder(int index, PaylineOrder order)
    {
        if (index >= 0 && index < mPaylines.size()) mPaylines.get(index).Order = order;
    }

    public int GetPaylineCount()                                { return mPaylines.size(); }

    public PaylineInfo GetPaylineInfo(int index)
    {
        // An unknown index gets a fresh zeroed info, so callers can read it without a check.
        return index >= 0 && index < mPaylines.size() ? mPaylines.get(index).Info : new PaylineInfo();
    }

    public void CheckValidPaylines()
    {
        Evaluate();
    }

    // The pay callback of the symbol called with the number of its visible copies (0 pays 0).
    public float GetSymbolPayInfo(int id)
    {
        int count = VisibleCount(id);
        // The count is capped at the reel count, so 7 visible copies on 5 reels ask for the pay of
        // 5.
        return count > 0 ? PayFor(id, Math.min(count, mReels)) : 0;
    }

    // The symbol's pay callback for count copies: winnings.value when it pays, else 0.
    float PayFor(int id, int count)
    {
        Symbol s = Sym(id);
        if (s == null || s.OnPay == null || count <= 0) return 0;
        // The callback writes the pay into a fresh pointer and reports through its return value
        // whether that count pays.
        SECore.FloatPtr winnings = new SECore.FloatPtr(0);
        return s.OnPay.Process(count, winnings) ? winnings.value : 0;
    }

    // ---- highlights and animations

    public void NoHighlights()
    {
        // Clears the full-highlight flag too, so OnPaint dims every visible cell until some are
        // highlighted.
        mFullHighlight = false;
        for (boolean[] reel : mHighlight) Arrays.fill(reel, false);
    }

    public void FullHighlight()
    {
        // Drops any per-cell highlights and turns off dimming, so no cell is dimmed and no flasher
        // shows.
        NoHighlights();
        mFullHighlight = true;
    }

    public void HighlightPayline(int id)
    {
        if (id < 0 || id >= mPaylines.size()) return;
        mFullHighlight = false;
        // Adds to the current highlights, so several paylines can be lit together. Cell numbers
        // outside the grid are skipped.
        for (int c : mPaylines.get(id).Cells) if (Cell(CellReel(c), CellRow(c))) mHighlight[CellReel(c)][CellRow(c)] = true;
    }

    public void HighlightSymbol(int reel, int row)
    {
        if (!Cell(reel, row)) return;
        mFullHighlight = false;
        mHighlight[reel][row] = true;
    }

    public void SetFlasher(CSETexture texture, int x, int y, int width, int height)
    {
        mFlasher = texture;
        // The source rect in the flasher texture, painted over each highlighted cell with a
        // pulsing alpha.
        mFlasherRect = new Rect(x, y, x + width, y + height);
    }

    public void AnimatePayline(int id)
    {
        SetPaylineAnimation(id, true);
    }

    public void StopPaylineAnimation(int id)
    {
        SetPaylineAnimation(id, false);
    }

    public void TerminateAnimations()
    {
        for (int r = 0; r < mReels; r++)
            for (int row = 0; row < mVisible; row++) { mAnimated[r][row] = false; mFrame[r][row] = 0; }
    }

    public void SetReelItemAnimation(int reel, int row, boolean animate)
    {
        if (Cell(reel, row)) mAnimated[reel][row] = animate;
    }

    public void SetReelItemAnimationFrame(int reel, int row, float frame)
    {
        if (Cell(reel, row)) mFrame[reel][row] = frame;
    }

    public void SetAnimationLoop(int reel, int row, boolean loop)
    {
        if (Cell(reel, row)) mLoop[reel][row] = loop;
    }

    public boolean IsReelItemAnimated(int reel, int row)
    {
        return Cell(reel, row) && mAnimated[reel][row];
    }

    // ---- overlays (ids are list indices)

    public void AddOverlay(int reel, int row, CSEAnimation animation, TRect frame, float speed, boolean flag, SECore.CSEOverlayEvent onEnd, boolean loop)
    {
        Overlay o = new Overlay();
        o.Reel = reel; o.Row = row; o.Animation = animation; o.Frame = frame; o.Speed = speed; o.Flag = flag; o.OnEnd = onEnd; o.Loop = loop;
        mOverlays.add(o);
    }

    public int GetOverlayCount()                                { return mOverlays.size(); }

    public void GetOverlayLocation(int index, TPoint outCell)
    {
        if (index < 0 || index >= mOverlays.size() || outCell == null) return;
        outCell.x = mOverlays.get(index).Reel;
        outCell.y = mOverlays.get(index).Row;
    }

    public float GetOverlayAnimationFrame(int id)
    {
        return id >= 0 && id < mOverlays.size() ? mOverlays.get(id).Position : 0;
    }

    public void SetOverlayAnimationSpeed(int id, float speed)
    {
        if (id < 0 || id >= mOverlays.size()) return;
        Overlay o = mOverlays.get(id);
        // A changed speed clears Ended, so an ended overlay can run again, for example backwards
        // from its last pattern.
        if (speed != o.Speed) o.Ended = false;
        o.Speed = speed;
    }

    public void DeleteOverlay(int reel, int row, boolean flag)
    {
        // Removes every overlay on the cell, walking backwards so removal does not skip the next
        // entry. Later overlays shift down, which changes their ids.
        for (int i = mOverlays.size() - 1; i >= 0; i--)
            if (mOverlays.get(i).Reel == reel && mOverlays.get(i).Row == row) mOverlays.remove(i);
    }

    public void DeleteAllOverlays()                             { mOverlays.clear(); }

    // ---- geometry

    public void SetReelSeparatorSize(int px)                    { mSeparator = px; }

    public void GetSymbolCenter(int reel, int row, TVec2 outCenter)
    {
        if (outCenter == null) return;
        // Screen coordinates: reel columns are one cell plus the separator apart, and rows are
        // stacked with no gap.
        outCenter.x = GetScreenX() + reel * (CellWidth() + mSeparator) + CellWidth() / 2;
        outCenter.y = GetScreenY() + row * CellHeight() + CellHeight() / 2;
    }

    // The cell under the design point (x, y), clamped to the reels.
    public void GetSymbolAtXY(int x, int y, TPoint outCell)
    {
        if (outCell == null) return;
        // The column pitch includes the separator, so a point on a separator counts as the reel to
        // its left. Results are clamped to the grid rather than rejected.
        outCell.x = Math.max(0, Math.min(mReels - 1, (int)Math.floor((x - GetScreenX()) / (CellWidth() + mSeparator))));
        outCell.y = Math.max(0, Math.min(mVisible - 1, (int)Math.floor((y - GetScreenY()) / CellHeight())));
    }

    // ---- stored looks

    public void SetBouncebackSpeed(int speed)                   { mBounceback = speed; }
    public void SetMaxBend(int bend)                            { mMaxBend = bend; }
    public void SetMinSize(int size)                            { mMinSize = size; }
    public void SetSymbolDetail(int detail)                     { mSymbolDetail = detail; }
    public void SetBorderSize()                                 { mBorderSize = 0; }
    public void SetReelMask(CSETexture mask)                    { mReelMask = mask; }

    // ---- frame

    @Override
    protected void OnTick(long dtMs)
    {
        // Frame-based speeds are scaled by the elapsed time: a 33 ms tick is about 2 ticks.
        float ticks = dtMs / FRAME_MS;
        mClock += dtMs;
        for (int r = 0; r < mReels; r++)
        {
            if (mSpinning[r])
            {
                // The offset decreases and wraps within [0, mHeight), so the strip scrolls
                // downwards on screen.
                mSpinPos[r] = ((mSpinPos[r] - SPIN_SPEED * ticks) % mHeight + mHeight) % mHeight;
                // When the time runs out the reel lands on this tick; a remainder below zero is
                // dropped.
                if ((mSpinLeft[r] -= dtMs) <= 0) Land(r);
            }
            else if (mBouncing[r] && (mBounceLeft[r] -= dtMs) <= 0)
            {
                // The bounce has ended, so the reel has stopped; CheckSpinEnd then settles the
                // spin once the last reel gets here.
                mBouncing[r] = false;
                if (mOnReelSpinEnd != null) mOnReelSpinEnd.Process(r);
                CheckSpinEnd();
            }
        }
        // The r < mReels test is repeated because animation callbacks may change the grid during
        // the loop.
        for (int r = 0; r < mReels; r++)
            for (int row = 0; row < mVisible && r < mReels; row++)
            {
                if (!mAnimated[r][row]) continue;
                Symbol s = Sym(GetSymbolID(r, row));
                if (s == null) { mAnimated[r][row] = false; continue; }
                int n = s.FrameCount();
                // The frame is fractional and truncated to an int only when drawn.
                mFrame[r][row] += s.Speed * ticks;
                // Looping wraps: 8 frames with 7.9 + 0.25 gives 0.15.
                if (mLoop[r][row]) mFrame[r][row] %= n;
                else if (mFrame[r][row] >= n - 1)
                {
                    // A one-shot animation stops on its last frame and stays drawn there, then the
                    // end callback is told the cell.
                    mFrame[r][row] = n - 1;
                    mAnimated[r][row] = false;
                    if (s.OnAnimationEnd != null) s.OnAnimationEnd.Process(r, row);
                }
            }
        // Walks a copy because OnEnd callbacks may add or delete overlays. Overlays deleted
        // earlier in this tick are skipped by the contains check.
        for (Overlay o : new ArrayList<Overlay>(mOverlays))
        {
            // An ended one-shot overlay stays frozen on its last or first pattern until
            // SetOverlayAnimationSpeed changes its speed.
            if (o.Ended || !mOverlays.contains(o)) continue;
            int n = o.Animation != null ? Math.max(1, o.Animation.GetPatternCount()) : 1;
            o.Position += o.Speed * ticks;
            // A looping overlay ends a cycle when it passes the last pattern, a one-shot when it
            // reaches it: with 6 patterns, at 6 and at 5. Negative speeds end at 0.
            boolean atEnd = o.Speed > 0 && o.Position >= (o.Loop ? n : n - 1), atStart = o.Speed < 0 && o.Position <= 0;
            if (!atEnd && !atStart) continue;
            // Wraps in both directions: 6.2 becomes 0.2 and -0.3 becomes 5.7. Looping overlays
            // never set Ended.
            if (o.Loop) o.Position = (o.Position % n + n) % n;
            else { o.Position = atEnd ? n - 1 : 0; o.Ended = true; }
            // Passes the overlay's current index, which can differ from its index when it was
            // added if earlier overlays were deleted.
            if (o.OnEnd != null) o.OnEnd.Process(mOverlays.indexOf(o));
        }
    }

    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        float w = CellWidth(), h = CellHeight(), alpha = GetDrawAlpha();
        Paint bitmap = new Paint(Paint.FILTER_BITMAP_FLAG);
        bitmap.setAlpha((int)(255 * alpha));
        Paint dim = Fill(0.45f * alpha, 0, 0, 0);
        Paint flash = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The flasher alpha pulses between 20% and 100% of the window alpha, with a period of 2π *
        // 120 ms, about 0.75 s.
        flash.setAlpha((int)(255 * alpha * (0.6f + 0.4f * (float)Math.sin(mClock / 120.0))));
        for (int r = 0; r < mReels; r++)
        {
            float x = sx + r * (w + mSeparator);
            c.save();
            // Each reel is clipped to its own column so scrolled and bounced symbols do not spill
            // into the separator or other reels.
            c.clipRect(x, sy, x + w, sy + Height);
            if (mSpinning[r])
            {
                // Draws mVisible + 1 consecutive slots offset by the fractional scroll. At offset
                // 2.4 the slots 2..5 start 0.4 of a cell above the top.
                int first = (int)Math.floor(mSpinPos[r]);
                // The strip always shows frame 0 while spinning.
                for (int k = first; k <= first + mVisible; k++)
                    DrawSymbol(c, mStrip[r][k % mHeight], 0, x, sy + (k - mSpinPos[r]) * h, w, h, bitmap);
                for (int row = 0; row < mVisible; row++)
                    if (mPermanent[r][row] >= 0) DrawSymbol(c, mPermanent[r][row], (int)mFrame[r][row], x, sy + row * h, w, h, bitmap);
            }
            else
            {
                // Half a sine wave: the reel is pushed down by up to 12% of a cell at mid-bounce
                // and returns to rest.
                float offset = mBouncing[r] ? (float)Math.sin(Math.PI * (1 - mBounceLeft[r] / BOUNCE_MS)) * BOUNCE_DEPTH * h : 0;
                // One extra row above and below the view fills the gap the bounce opens, since
                // Slot wraps rows -1 and mVisible around the strip.
                for (int row = -1; row <= mVisible; row++)
                {
                    boolean inView = row >= 0 && row < mVisible;
                    float y = sy + row * h + offset;
                    DrawSymbol(c, mStrip[r][Slot(r, row)], inView ? (int)mFrame[r][row] : 0, x, y, w, h, bitmap);
                    // With full highlight no cell is dimmed or flashed; otherwise cells without a
                    // highlight are darkened by a 45% black rect.
                    if (!inView || mFullHighlight) continue;
                    // A highlighted cell is left bright and gets the flasher, if one is set.
                    if (!mHighlight[r][row]) c.drawRect(x, y, x + w, y + h, dim);
                    else if (mFlasher != null) mFlasher.Paint(c, mFlasherRect, new RectF(x, y, x + w, y + h), flash);
                }
            }
            c.restore();
        }
        // Overlays are drawn after every reel and without the column clip, so they may extend past
        // their cell; Frame is relative to the cell's top-left corner.
        for (Overlay o : mOverlays)
        {
            // Overlays on cells outside the grid stay in the list but are not drawn.
            if (o.Animation == null || o.Animation.GetTexture() == null || o.Frame == null || !Cell(o.Reel, o.Row)) continue;
            float x = sx + o.Reel * (w + mSeparator), y = sy + o.Row * h;
            o.Animation.GetTexture().Paint(c, o.Animation.GetFrameRect((int)o.Position), new RectF(x + o.Frame.x1, y + o.Frame.y1, x + o.Frame.x2, y + o.Frame.y2), bitmap);
        }
    }

    // ---- internals

    private Symbol Sym(int id)                                  { return id >= 0 && id < mSymbols.size() ? mSymbols.get(id) : null; }
    private boolean Cell(int reel, int row)                     { return reel >= 0 && reel < mReels && row >= 0 && row < mVisible; }
    /**
     * The double modulo keeps the slot in range for negative rows: with height 20 and offset 0,
     * row -1 is slot 19.
     */
    private int Slot(int reel, int row)                         { return ((mPos[reel] + row) % mHeight + mHeight) % mHeight; }
    /**
     * Example with 5 reels: cell 1 is (0, 0), cell 5 is (4, 0) and cell 6 is (0, 1).
     */
    private int CellReel(int cell)                              { return (cell - 1) % mReels; }
    private int CellRow(int cell)                               { return (cell - 1) / mReels; }
    /**
     * The separators are taken off the width before it is shared: width 500, 4 reels and a
     * separator of 10 give cells 117.5 wide.
     */
    private float CellWidth()                                   { return (Width - mSeparator * (mReels - 1)) / (float)mReels; }
    private float CellHeight()                                  { return Height / (float)mVisible; }

    /**
     * A per-reel cap from SetSymbolMaxShows(id, reel, n) wins over the symbol's global MaxShows.
     */
    private int Cap(int id, int reel)
    {
        Integer shows = mSymbols.get(id).ReelShows.get(reel);
        return shows != null ? shows : mSymbols.get(id).MaxShows;
    }

    private boolean AnySpinning()
    {
        for (int r = 0; r < mReels; r++) if (mSpinning[r]) return true;
        return false;
    }

    /**
     * Every per-reel and per-cell array is rebuilt at the new size, so animations, highlights,
     * held cells and any spin in progress are all lost.
     */
    private void Reallocate()
    {
        mStrip = new int[mReels][mHeight];
        mPos = new int[mReels];
        mSpinPos = new float[mReels]; mSpinLeft = new float[mReels]; mBounceLeft = new float[mReels];
        mSpinning = new boolean[mReels]; mBouncing = new boolean[mReels];
        mAnimated = new boolean[mReels][mVisible]; mLoop = new boolean[mReels][mVisible]; mHighlight = new boolean[mReels][mVisible];
        mFrame = new float[mReels][mVisible];
        mPermanent = new int[mReels][mVisible];
        // Cells loop by default, so an animation started with only SetReelItemAnimation repeats.
        for (boolean[] reel : mLoop) Arrays.fill(reel, true);
        DeleteAllPermanentSymbols();
        mSpinActive = false;
        // Fresh strips are filled right away, so GetSymbolID returns real symbols whenever symbols
        // exist.
        RandomizeReels();
    }

    // A random symbol allowed on the reel (any symbol when none is), -1 without symbols.
    private int AnyAllowed(int reel)
    {
        // Symbols with a cap of 0 or less on this reel are left out, unless that leaves nothing to
        // choose from.
        ArrayList<Integer> allowed = new ArrayList<Integer>();
        for (int id = 0; id < mSymbols.size(); id++) if (Cap(id, reel) > 0) allowed.add(id);
        if (allowed.isEmpty()) return mSymbols.isEmpty() ? -1 : (int)SECore.RANDOM(mSymbols.size());
        return allowed.get((int)SECore.RANDOM(allowed.size()));
    }

    // Fills the strip at random, each symbol at most its cap; backOnly keeps the slots in view.
    private void FillStrip(int reel, boolean backOnly)
    {
        // keep marks the visible slots that a back-only fill must not overwrite; used counts how
        // many of each symbol those slots already hold against the caps.
        boolean[] keep = new boolean[mHeight];
        int[] used = new int[mSymbols.size()];
        // Only in back-only mode; otherwise keep stays all false and every slot is refilled.
        for (int row = 0; backOnly && row < Math.min(mVisible, mHeight); row++)
        {
            int slot = Slot(reel, row), id = mStrip[reel][slot];
            keep[slot] = true;
            if (id >= 0 && id < used.length) used[id]++;
        }
        // The bag holds each symbol as many times as its remaining cap: caps of A 4 and B 3 give 7
        // ids.
        ArrayList<Integer> bag = new ArrayList<Integer>();
        for (int id = 0; id < used.length; id++)
            for (int k = used[id]; k < Cap(id, reel); k++) bag.add(id);
        // Fisher-Yates shuffle with SECore.RANDOM, so every order of the bag is equally likely,
        // assuming RANDOM(n) returns values from 0 to n - 1.
        for (int i = bag.size() - 1; i > 0; i--)
        {
            int j = (int)SECore.RANDOM(i + 1);
            Integer t = bag.get(i); bag.set(i, bag.get(j)); bag.set(j, t);
        }
        int next = 0;
        // Slots beyond the bag are filled by AnyAllowed, which ignores the caps. A strip of 10
        // with a bag of 7 gets 3 extra random allowed symbols.
        for (int slot = 0; slot < mHeight; slot++)
            if (!keep[slot]) mStrip[reel][slot] = next < bag.size() ? bag.get(next++) : AnyAllowed(reel);
        // A full refill puts the held symbols back; a back-only refill kept the visible slots, so
        // they are already in place.
        if (!backOnly) WritePermanents(reel);
    }

    private void DrawSymbol(Canvas c, int id, int frame, float x, float y, float w, float h, Paint p)
    {
        Symbol s = Sym(id);
        if (s != null && s.Texture != null) s.Texture.Paint(c, s.FrameRect(frame), new RectF(x, y, x + w, y + h), p);
    }

    private void WritePermanents(int reel)
    {
        for (int row = 0; row < mVisible; row++)
            if (mPermanent[reel][row] >= 0) mStrip[reel][Slot(reel, row)] = mPermanent[reel][row];
    }

    private void NewPosition(int reel)
    {
        // Landing only chooses a new offset; the strip contents stay the same, so the landed view
        // comes from the existing strip.
        mPos[reel] = (int)SECore.RANDOM(mHeight);
        WritePermanents(reel);
    }

    /**
     * Stops the scroll, starts the bounce and fires the land event. The spin end event for the
     * reel follows only when the bounce expires.
     */
    private void Land(int reel)
    {
        NewPosition(reel);
        mSpinning[reel] = false;
        mBouncing[reel] = true;
        mBounceLeft[reel] = BOUNCE_MS;
        if (mOnReelLand != null) mOnReelLand.Process(reel);
    }

    private void CheckSpinEnd()
    {
        // Runs only once per spin: the flag is cleared before Evaluate and the events, so a
        // callback that fires again does not settle the same spin twice.
        if (!mSpinActive || Running()) return;
        mSpinActive = false;
        Evaluate();
        SECore.Fire(mOnSpinEnd);
    }

    private int VisibleCount(int id)
    {
        int count = 0;
        for (int r = 0; r < mReels; r++)
            for (int row = 0; row < mVisible; row++) if (GetSymbolID(r, row) == id) count++;
        return count;
    }

    // Pays every payline, animates the paying scatters and calls the feature callbacks.
    private void Evaluate()
    {
        // Each payline keeps its pay, wild count and the positions of its paying run for later
        // highlighting and animation.
        for (Payline p : mPaylines)
        {
            // The right-to-left read starts at the last cell and steps backwards.
            float[] left = Run(p, 0, 1), right = p.Order == PaylineOrder.Payline_BothWays ? Run(p, p.Cells.length - 1, -1) : null;
            // The right run is used only if it pays strictly more, so a tie keeps the left run.
            float[] best = right != null && right[0] > left[0] ? right : left;
            p.Info.PayAmount = best[0];
            p.Info.Wildcards = (int)best[1];
            p.Run = new int[(int)best[2]];
            // Run positions count from the start that won: a right run of 3 on 5 cells gives
            // positions 4, 3, 2.
            for (int k = 0; k < p.Run.length; k++) p.Run[k] = best == left ? k : p.Cells.length - 1 - k;
        }
        for (int id = 0; id < mSymbols.size(); id++)
        {
            Symbol s = mSymbols.get(id);
            // Any scatter whose visible count pays starts every visible copy animating in a loop,
            // wherever it sits on the grid.
            if (!s.Scatter || GetSymbolPayInfo(id) <= 0) continue;
            for (int r = 0; r < mReels; r++)
                for (int row = 0; row < mVisible; row++)
                    if (GetSymbolID(r, row) == id) { mAnimated[r][row] = true; mLoop[r][row] = true; }
        }
        // Every symbol with a feature callback is told its visible count, even when that count is
        // 0; the pay pointer it gets is discarded.
        for (int id = 0; id < mSymbols.size(); id++)
            if (mSymbols.get(id).OnFeature != null) mSymbols.get(id).OnFeature.Process(VisibleCount(id), new SECore.FloatPtr(0));
    }

    // The leading run from cell position start: { pay, wilds, length }.
    private float[] Run(Payline p, int start, int step)
    {
        // symbol is the first non-wild id of the run and firstWild the first wild id, which pays
        // for an all-wild run.
        int symbol = -1, firstWild = -1, wilds = 0, length = 0;
        // The walk stops at either end of the cells, so a start outside them gives an empty run.
        for (int k = start; k >= 0 && k < p.Cells.length; k += step)
        {
            int c = p.Cells[k], id = Cell(CellReel(c), CellRow(c)) ? GetSymbolID(CellReel(c), CellRow(c)) : -1;
            Symbol s = Sym(id);
            // An empty cell, an off-grid cell or a scatter ends the run; scatters pay only through
            // the scatter pass in Evaluate.
            if (s == null || s.Scatter) break;
            if (s.Wild)
            {
                if (firstWild < 0) firstWild = id;
                wilds++;
            }
            else if (symbol < 0) symbol = id;
            else if (id != symbol) break;
            length++;
        }
        // Wilds count toward the length of the run's symbol: W, A, A, B gives A for 3 with 1 wild.
        // An empty run asks PayFor for count 0, which pays 0.
        return new float[] { PayFor(symbol >= 0 ? symbol : firstWild, length), wilds, length };
    }

    private void SetPaylineAnimation(int id, boolean on)
    {
        if (id < 0 || id >= mPaylines.size()) return;
        Payline p = mPaylines.get(id);
        // A payline that did not pay in the last evaluation is not animated, though turning
        // animation off still works on its cells.
        if (on && p.Info.PayAmount <= 0) return;
        // Only the cells of the paying run are affected, not the whole payline.
        for (int k : p.Run)
        {
            int reel = CellReel(p.Cells[k]), row = CellRow(p.Cells[k]);
            if (!Cell(reel, row)) continue;
            mAnimated[reel][row] = on;
            if (on) mLoop[reel][row] = true;
            else mFrame[reel][row] = 0;
        }
    }
}
