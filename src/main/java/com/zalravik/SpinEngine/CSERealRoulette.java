/*
 * Runs a roulette gamble on a shared winnings value: the player taps a number or an outside bet,
 * then SPIN, and the winnings are multiplied or zeroed. Touch handling, the tick and painting all
 * share one window-local layout from ControlRect, scaled from an 800x600 design to the window's
 * size. A spin is a timed tween of mAngle toward the wheel slice of a pre-drawn result. SpinEnd
 * pays the bet and fires the spin end event. A win returns to betting so the player can gamble
 * again; a loss holds the message for LOSS_HOLD_MS, then disables the window and fires the disable
 * event. The last HISTORY_SIZE numbers can be saved and restored through data streams.
 */
package com.zalravik.SpinEngine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.TWindow;

// European roulette gamble: stake the winnings on a number (x36) or an even-money bet (x2), then SPIN.
public class CSERealRoulette extends TWindow
{
    // Controls 0..36 are the numbers; then the outside bets, SPIN and the exit (collect).
    static final int LOW = 37, EVEN = 38, RED = 39, BLACK = 40, ODD = 41, HIGH = 42, SPIN = 43, EXIT = 44;
    /**
     * Ids from 45 on are display areas; CONTROLS equals WHEEL, so hit testing stops before them
     * and they are never clickable.
     */
    static final int CONTROLS = 45, WHEEL = 45, STAKE = 46, BET_INFO = 47, HISTORY = 48, MESSAGE = 49;
    /**
     * The history keeps 10 numbers, a spin tween lasts 2000 ms, and a losing message stays 1500 ms
     * before the window closes.
     */
    static final int HISTORY_SIZE = 10, SPIN_MS = 2000, LOSS_HOLD_MS = 1500;
    /**
     * Pocket numbers in wheel order clockwise from 0. The index of a number here fixes the angle
     * at which its slice sits under the pointer.
     */
    private static final int[] WHEEL_ORDER = { 0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8, 23, 10,
        5, 24, 16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12, 35, 3, 26 };
    /**
     * Labels for LOW..HIGH in id order, indexed by id - LOW.
     */
    private static final String[] OUTSIDE = { "1-18", "EVEN", "RED", "BLACK", "ODD", "19-36" };
    /**
     * Angular width of one pocket, about 9.73 degrees.
     */
    private static final float STEP = 360f / 37;
    /**
     * States: BETTING accepts taps, SPINNING ignores them while the wheel turns, and LOST waits
     * for the loss hold and then ends the gamble.
     */
    private static final int BETTING = 0, SPINNING = 1, LOST = 2;

    private final boolean mFlag;   // constructor arguments: no documented effect
    private final float mFactor;
    private CSEFont mFont = null, mBigFont = null;
    private SECore.CSEEvent mOnDisable = null, mOnSpinEnd = null;
    private SECore.LongPtr mWon = null, mLost = null;
    private SECore.FloatPtr mWinnings = null;
    private final ArrayList<Integer> mResults = new ArrayList<Integer>();
    /**
     * mBet is -1 until a control is chosen. mPressed remembers the control under the press, and
     * mResult is the number drawn for the current spin.
     */
    private int mState = BETTING, mBet = -1, mPressed = -1, mLastNumber = 0, mResult = 0;
    private String mMessage = "";
    private float mAngle = 0, mStartAngle = 0, mTargetAngle = 0;
    private long mTime = 0;

    /**
     * Both arguments are only stored; nothing else in the class reads them.
     */
    public CSERealRoulette(boolean flag, float factor)
    {
        mFlag = flag;
        mFactor = factor;
        // The default size matches the design layout, so ControlRect needs no scaling until
        // SetBounds changes it.
        SetBounds(0, 0, 800, 600);
    }

    public void SetFont(CSEFont font)                   { mFont = font; }
    public void SetBigFont(CSEFont font)                { mBigFont = font; }
    public void SetOnDisableEvent(SECore.CSEEvent e)    { mOnDisable = e; }
    public void SetOnSpinEnd(SECore.CSEEvent e)         { mOnSpinEnd = e; }
    public int GetLastNumber()                          { return mLastNumber; }

    public void SetWinTrackingVariables(SECore.LongPtr won, SECore.LongPtr lost)
    {
        mWon = won; mLost = lost;
    }

    // Starts a gamble on the shared winnings: no bet placed yet.
    public void Gamble(SECore.FloatPtr winnings)
    {
        // The caller owns this value: wins multiply it and losses set it to 0, so the caller sees
        // the outcome directly.
        mWinnings = winnings;
        mState = BETTING;
        // Clears the old bet so SPIN asks for a new one, and clears the press in case a release
        // from an earlier gamble is still pending.
        mBet = mPressed = -1;
        mTime = 0;
        mMessage = "PLACE YOUR BET";
        Enable();
    }

    // Number history: count, then one number (0..36) per spin, oldest first.
    public void SaveResultsToFile(DataOutputStream out) throws IOException
    {
        // The list is capped at HISTORY_SIZE, so at most 10 numbers follow the count.
        out.writeInt(mResults.size());
        for (int n : mResults) out.writeInt(n);
    }

    // false: the stream does not hold a valid history, so whatever follows cannot be trusted.
    public boolean LoadResultsFromFile(DataInputStream in) throws IOException
    {
        // Counts up to 10000 are accepted and all are read, but AddResult trims as it goes, so
        // only the last 10 stay.
        int count = in.readInt();
        if (count < 0 || count > 10000) return false;
        // The old history is cleared before the numbers are checked, so a false return from a bad
        // number can leave a partly rebuilt list.
        mResults.clear();
        for (int i = 0; i < count; i++)
        {
            int n = in.readInt();
            // A number outside 0..36 fails the whole load right away, and the rest of its entries
            // stay unread.
            if (n < 0 || n > 36) return false;
            AddResult(n);
        }
        // An empty history keeps the previous last number.
        if (!mResults.isEmpty()) mLastNumber = mResults.get(mResults.size() - 1);
        // Turns the wheel so the last number sits under the pointer at rest, with the same formula
        // Spin uses for its target.
        mAngle = -(IndexOnWheel(mLastNumber) + 0.5f) * STEP;
        return true;
    }

    /**
     * Red pockets of the standard single-zero layout; 0 is not red, and neither is any value
     * outside 1..36.
     */
    static boolean IsRed(int n)
    {
        switch (n)
        {
            case 1: case 3: case 5: case 7: case 9: case 12: case 14: case 16: case 18:
            case 19: case 21: case 23: case 25: case 27: case 30: case 32: case 34: case 36:
                return true;
            default:
                return false;
        }
    }

    // Winnings multiplier of a bet for a number: 36 (35:1), 2 (1:1) or 0.
    static int Payout(int bet, int n)
    {
        // Straight-up bets on 0..36 win only on an exact match, which covers 0 as well.
        if (bet >= 0 && bet <= 36) return bet == n ? 36 : 0;
        // Every outside bet loses on 0, so even BLACK and EVEN pay nothing there.
        if (n == 0) return 0;
        switch (bet)
        {
            // Example: LOW on 7 pays 2, and ODD on 7 also pays 2, since 7 % 2 == 1. BLACK pays on
            // any non-red number from 1 to 36.
            case LOW:   return n <= 18 ? 2 : 0;
            case HIGH:  return n >= 19 ? 2 : 0;
            case RED:   return IsRed(n) ? 2 : 0;
            case BLACK: return IsRed(n) ? 0 : 2;
            case ODD:   return n % 2 == 1 ? 2 : 0;
            case EVEN:  return n % 2 == 0 ? 2 : 0;
            default:    return 0;
        }
    }

    private static String BetName(int bet)
    {
        // Any id above 36 is taken as an outside bet, so it must be within LOW..HIGH for the
        // OUTSIDE lookup.
        return bet <= 36 ? "NUMBER " + bet : OUTSIDE[bet - LOW];
    }

    /**
     * Linear search over 37 entries; a number not on the wheel falls back to index 0, the slot of
     * 0.
     */
    private static int IndexOnWheel(int n)
    {
        for (int i = 0; i < WHEEL_ORDER.length; i++)
            if (WHEEL_ORDER[i] == n) return i;
        return 0;
    }

    private void AddResult(int n)
    {
        // Appends as the newest entry, then drops the oldest until at most HISTORY_SIZE remain.
        mResults.add(n);
        while (mResults.size() > HISTORY_SIZE) mResults.remove(0);
    }

    /**
     * Without a winnings pointer the stake reads 0, so the stake and pays lines show $0.00.
     */
    private float Stake()
    {
        return mWinnings != null ? mWinnings.value : 0;
    }

    // The one place the layout is computed: window-local rect of a control or area, given for an
    // 800x600 window and scaled to the actual bounds.
    Rect ControlRect(int id)
    {
        // Layout in design units: 0 is a tall cell at the left, 1..36 fill a 12 x 3 grid of 55x60
        // cells, and the six outside bets are 110 wide in a row under it.
        Rect r;
        if (id == 0) r = new Rect(40, 230, 100, 410);
        else if (id <= 36)
        {
            // Example: 5 gives col 1 and row 1, so its cell is (155, 290)-(210, 350). Number 3
            // lands in the top row and 1 in the bottom row.
            int col = (id - 1) / 3, row = 2 - (id - 1) % 3;   // top row 3, 6 .. 36; bottom row 1, 4 .. 34
            r = new Rect(100 + col * 55, 230 + row * 60, 155 + col * 55, 290 + row * 60);
        }
        else if (id <= HIGH) r = new Rect(100 + (id - LOW) * 110, 420, 210 + (id - LOW) * 110, 480);
        else switch (id)
        {
            case SPIN:     r = new Rect(560, 500, 760, 580); break;
            case EXIT:     r = new Rect(40, 500, 240, 580); break;
            case WHEEL:    r = new Rect(30, 20, 220, 210); break;
            case STAKE:    r = new Rect(250, 20, 770, 70); break;
            case BET_INFO: r = new Rect(250, 75, 770, 115); break;
            case HISTORY:  r = new Rect(250, 140, 770, 188); break;   // 10 slots of 48, 52 apart
            default:       r = new Rect(250, 500, 550, 580); break;   // MESSAGE
        }
        // The common design size skips the division.
        if (Width == 800 && Height == 600) return r;
        // Each edge is multiplied before the integer division, so rounding affects only the
        // result. At width 400, left 320 becomes 160.
        return new Rect(r.left * Width / 800, r.top * Height / 600, r.right * Width / 800, r.bottom * Height / 600);
    }

    /**
     * Returns the first clickable control containing the point, or -1. Rects do not overlap, so
     * the order does not matter.
     */
    private int ControlAt(int lx, int ly)
    {
        // Rect.contains excludes the right and bottom edges, so a point on a shared border belongs
        // to the next cell.
        for (int i = 0; i < CONTROLS; i++)
            if (ControlRect(i).contains(lx, ly)) return i;
        return -1;
    }

    @Override
    protected boolean OnMouseDown(int lx, int ly)
    {
        // Touches outside the window are not consumed. Inside touches always are, even on a gap
        // between controls, which leaves mPressed at -1.
        if (!Inside(lx, ly)) return false;
        mPressed = ControlAt(lx, ly);
        return true;
    }

    @Override
    protected void OnMouseUp(int lx, int ly)
    {
        // A release outside the window or on a gap gives -1, which can never match a press.
        int control = Inside(lx, ly) ? ControlAt(lx, ly) : -1;
        // The press and release must land on the same control; sliding from one number to another
        // selects nothing.
        boolean same = control >= 0 && control == mPressed;
        mPressed = -1;
        // Taps are ignored while spinning or holding a loss, and also after Disable, even if the
        // window still gets input.
        if (!same || mState != BETTING || !Enabled) return;
        if (control == EXIT) End();
        else if (control == SPIN) Spin();
        else
        {
            // Numbers and outside bets both land here. A new tap replaces the previous bet, since
            // only one bet is held.
            mBet = control;
            mMessage = "PRESS SPIN";
        }
    }

    /**
     * Picks the result at once, then sets up a tween; the outcome is applied only when the tween
     * ends in OnTick.
     */
    private void Spin()
    {
        // SPIN without a bet only prompts, and the state stays BETTING.
        if (mBet < 0)
        {
            mMessage = "PLACE YOUR BET";
            return;
        }
        // The result is drawn up front, so the animation only has to reach it; Math.min keeps the
        // number at most 36.
        mResult = Math.min(36, (int)SECore.RANDOM(37));
        // Normalises the current angle into [0, 360) so repeated spins do not let the angle grow
        // without bound.
        mStartAngle = ((mAngle % 360) + 360) % 360;
        // Resting angle that centres the result's pocket under the top pointer: for 32, at wheel
        // index 1, that is -1.5 * STEP, about -14.6 degrees.
        float target = -(IndexOnWheel(mResult) + 0.5f) * STEP;
        // Forward distance from the start to the target modulo 360, always in [0, 360). Example:
        // start 350 and target -14.6 give a delta of about 355.4.
        float delta = (((target - mStartAngle) % 360) + 360) % 360;
        // Four full turns plus the delta, so the final angle equals the target modulo 360 and the
        // wheel always turns forward.
        mTargetAngle = mStartAngle + 4 * 360 + delta;
        mState = SPINNING;
        mTime = 0;
        mMessage = "NO MORE BETS";
    }

    @Override
    protected void OnTick(long dtMs)
    {
        // Betting is static, so the timer only runs during the spin tween and the loss hold.
        if (mState == BETTING) return;
        mTime += dtMs;
        if (mState == SPINNING)
        {
            // Cubic ease-out: t = 0.5, or 1000 ms, gives ease 0.875, so the wheel is fast at first
            // and slows to a stop. t is clamped so the final frame lands exactly on the target.
            float t = Math.min(1, (float)mTime / SPIN_MS), ease = 1 - (1 - t) * (1 - t) * (1 - t);
            mAngle = mStartAngle + (mTargetAngle - mStartAngle) * ease;
            // The landing runs on the first tick at or after SPIN_MS, after mAngle was set to the
            // exact target.
            if (t >= 1) SpinEnd();
        }
        else if (mState == LOST && mTime >= LOSS_HOLD_MS) End();
    }

    /**
     * Applies the result. The history and last number update whether the bet wins or loses.
     */
    private void SpinEnd()
    {
        mLastNumber = mResult;
        AddResult(mResult);
        // The multiplier is 36 for a matching number, 2 for a winning outside bet and 0 otherwise.
        int multiplier = Payout(mBet, mResult);
        // Example: 0 gives "0 GREEN", 32 gives "32 RED" and 17 gives "17 BLACK".
        String number = mResult + (mResult == 0 ? " GREEN" : IsRed(mResult) ? " RED" : " BLACK");
        if (multiplier > 0)
        {
            // Winnings 10.00 on a winning RED bet become 20.00; a straight-up hit would give
            // 360.00.
            if (mWinnings != null) mWinnings.value *= multiplier;
            if (mWon != null) mWon.value++;
            mMessage = number + " - YOU WIN";
            // A win goes back to BETTING with the bet still selected, so SPIN again risks the new
            // winnings on the same bet.
            mState = BETTING;
        }
        else
        {
            // A loss wipes the shared winnings completely.
            if (mWinnings != null) mWinnings.value = 0;
            if (mLost != null) mLost.value++;
            mMessage = number + " - YOU LOSE";
            // LOST stops taps and restarts the timer, so the message shows for LOSS_HOLD_MS before
            // End.
            mState = LOST;
            mTime = 0;
        }
        // Fires after the winnings and counters are updated, so handlers see the settled values.
        SECore.Fire(mOnSpinEnd);
    }

    /**
     * Both COLLECT and a finished loss end here. The state goes back to BETTING so OnTick stops
     * counting while the window is disabled.
     */
    private void End()
    {
        mState = BETTING;
        Disable();
        SECore.Fire(mOnDisable);
    }

    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        // Every fill and text colour is scaled by this alpha so the whole screen fades with the
        // window.
        float a = GetDrawAlpha();
        c.drawRect(sx, sy, sx + Width, sy + Height, Fill(a, 0.02f, 0.35f, 0.12f));
        boolean betting = mState == BETTING;
        // Paints the table cells 0..HIGH; SPIN and EXIT are drawn later with their own dimmed
        // colours.
        for (int i = 0; i <= HIGH; i++)
        {
            Paint fill;
            if (i == 0) fill = Fill(a, 0.05f, 0.55f, 0.2f);
            else if (i <= 36) fill = IsRed(i) ? Fill(a, 0.75f, 0.05f, 0.05f) : Fill(a, 0.08f, 0.08f, 0.08f);
            else if (i == RED) fill = Fill(a, 0.75f, 0.05f, 0.05f);
            else if (i == BLACK) fill = Fill(a, 0.08f, 0.08f, 0.08f);
            else fill = Fill(a, 0.02f, 0.3f, 0.1f);
            // Size 0 lets the font use its own size.
            Box(c, ControlRect(i), sx, sy, fill, i <= 36 ? String.valueOf(i) : OUTSIDE[i - LOW], mFont, 0, 0xFFFFFFFF, a);
        }
        // The chosen bet gets a gold frame and a chip in its lower-right corner.
        if (mBet >= 0)
        {
            Rect r = ControlRect(mBet);
            Frame(c, r, sx, sy, 0xFFFFD040, a);
            Paint chip = Fill(a, 1, 0.8f, 0.1f);
            chip.setAntiAlias(true);
            // The chip sits 12 px in from the cell's bottom-right corner, in window pixels and not
            // scaled with the layout.
            c.drawCircle(sx + r.right - 12, sy + r.bottom - 12, 8, chip);
        }
        // Halves the button colours while a spin or loss hold is in progress, since taps are
        // ignored then.
        float dim = betting ? 1 : 0.5f;
        Box(c, ControlRect(SPIN), sx, sy, Fill(a, 0.1f * dim, 0.45f * dim, 0.75f * dim), "SPIN", mBigFont, 0, 0xFFFFFFFF, a);
        // The blue part of the COLLECT colour is not scaled by dim.
        Box(c, ControlRect(EXIT), sx, sy, Fill(a, 0.6f * dim, 0.45f * dim, 0.05f), "COLLECT", mBigFont, 0, 0xFFFFFFFF, a);
        Text(c, ControlRect(MESSAGE), sx, sy, mMessage, mFont, 0, 0xFFFFFFFF, a);

        float stake = Stake();
        Text(c, ControlRect(STAKE), sx, sy, "STAKE $" + SECore.FormatString(stake, 2), mBigFont, 0, 0xFFFFD040, a);
        String info = mBet < 0 ? "TAP A NUMBER (35:1) OR AN OUTSIDE BET (1:1)"
            : "BET: " + BetName(mBet) + "   PAYS $" + SECore.FormatString(stake * (mBet <= 36 ? 36 : 2), 2);
        // The longer prompt shown before a bet uses a fixed size of 18, while the bet line uses
        // the font's own size.
        Text(c, ControlRect(BET_INFO), sx, sy, info, mFont, mBet < 0 ? 18 : 0, 0xFFFFFFFF, a);

        // History slots are squares as tall as the row, drawn newest first from the left.
        Rect row = ControlRect(HISTORY);
        // At the design size slots are 48 wide with a gap of 48 / 12 = 4, so slot i starts at 250
        // + 52 * i and ten slots end at 766, inside the 770 edge.
        int slot = row.height();
        for (int i = 0; i < mResults.size(); i++)
        {
            int n = mResults.get(mResults.size() - 1 - i);   // newest first
            // Integer maths: for odd slot heights the gap rounds down.
            int x = row.left + i * (slot + slot / 12);
            Rect r = new Rect(x, row.top, x + slot, row.bottom);
            Box(c, r, sx, sy, n == 0 ? Fill(a, 0.05f, 0.55f, 0.2f) : IsRed(n) ? Fill(a, 0.75f, 0.05f, 0.05f) : Fill(a, 0.08f, 0.08f, 0.08f),
                String.valueOf(n), mFont, 0, 0xFFFFFFFF, a);
        }
        // The wheel is painted last, so it stays on top of anything that overlaps it.
        PaintWheel(c, sx, sy, a);
    }

    /**
     * The rim, 37 pockets and hub are drawn in the WHEEL rect, then the current number in the hub
     * and a fixed pointer at 12 o'clock.
     */
    private void PaintWheel(Canvas c, int sx, int sy, float a)
    {
        Rect w = ControlRect(WHEEL);
        RectF oval = new RectF(sx + w.left, sy + w.top, sx + w.right, sy + w.bottom);
        Paint rim = Fill(a, 0.45f, 0.28f, 0.1f);
        rim.setAntiAlias(true);
        c.drawOval(oval, rim);
        // The pockets sit 4% inside the rim on each side, leaving a visible brown ring.
        oval.inset(w.width() * 0.04f, w.height() * 0.04f);
        for (int i = 0; i < WHEEL_ORDER.length; i++)
        {
            int n = WHEEL_ORDER[i];
            Paint p = n == 0 ? Fill(a, 0.05f, 0.55f, 0.2f) : IsRed(n) ? Fill(a, 0.75f, 0.05f, 0.05f) : Fill(a, 0.08f, 0.08f, 0.08f);
            p.setAntiAlias(true);
            // Canvas angles start at 3 o'clock and grow clockwise, so -90 moves pocket 0's start
            // to 12 o'clock. Adding mAngle turns the whole wheel.
            c.drawArc(oval, mAngle + i * STEP - 90, STEP, true, p);
        }
        // The hub is half the pocket oval's size, 25% inset on each side, and covers the inner
        // ends of the pockets.
        RectF hub = new RectF(oval);
        hub.inset(oval.width() * 0.25f, oval.height() * 0.25f);
        Paint center = Fill(a, 0.3f, 0.18f, 0.05f);
        center.setAntiAlias(true);
        c.drawOval(hub, center);
        // The number under the pointer at the top while spinning, else the last number.
        int shown = mLastNumber;
        // Maps the current angle back to a wheel index: at rest, -mAngle = (index + 0.5) * STEP,
        // whose floor is the index. The final % 37 guards against a float result of exactly 360.
        if (mState == SPINNING) shown = WHEEL_ORDER[(int)((((-mAngle) % 360) + 360) % 360 / STEP) % 37];
        // The hub rect is already in screen pixels, so sx and sy are taken off because Text adds
        // them back.
        Text(c, new Rect((int)hub.left - sx, (int)hub.top - sy, (int)hub.right - sx, (int)hub.bottom - sy), sx, sy,
             String.valueOf(shown), mBigFont, 0, 0xFFFFFFFF, a);
        Path pointer = new Path();
        float cx = oval.centerX(), top = oval.top;
        // A 16 px wide triangle pointing down from 12 px above the pocket ring to 8 px inside it.
        pointer.moveTo(cx - 8, top - 12);
        pointer.lineTo(cx + 8, top - 12);
        pointer.lineTo(cx, top + 8);
        pointer.close();
        Paint p = Fill(a, 1, 0.85f, 0.2f);
        p.setAntiAlias(true);
        c.drawPath(pointer, p);
    }

    /**
     * A filled cell with a light grey frame and centred text, all faded by a.
     */
    private void Box(Canvas c, Rect r, int sx, int sy, Paint fill, String text, CSEFont font, float size, int argb, float a)
    {
        c.drawRect(sx + r.left, sy + r.top, sx + r.right, sy + r.bottom, fill);
        Frame(c, r, sx, sy, 0xFFE0E0E0, a);
        Text(c, r, sx, sy, text, font, size, argb, a);
    }

    /**
     * The 2 px stroke is inset 1 px so it is centred on a line inside r and stays within the cell.
     */
    private static void Frame(Canvas c, Rect r, int sx, int sy, int argb, float a)
    {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2);
        p.setColor(WithAlpha(argb, a));
        // Rect edges are window-local, so sx and sy shift them into screen space here and in the
        // other helpers.
        c.drawRect(sx + r.left + 1, sy + r.top + 1, sx + r.right - 1, sy + r.bottom - 1, p);
    }

    // Text centred in r with the given font (size 0 = the font's own size).
    private static void Text(Canvas c, Rect r, int sx, int sy, String text, CSEFont font, float size, int argb, float a)
    {
        // Centred both ways in r.
        int align = CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue();
        if (font != null)
        {
            font.DrawText(c, text, sx + r.left, sy + r.top, r.width(), r.height(), size, align, WithAlpha(argb, a), false);
            return;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Without a custom font the text is drawn with a plain Paint at the given size, or 20 when
        // the size is 0.
        p.setTextSize(size > 0 ? size : 20);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(WithAlpha(argb, a));
        // A baseline at the centre minus (ascent + descent) / 2 places the glyph box's middle on
        // the rect's centre, since ascent is negative.
        c.drawText(text, sx + r.exactCenterX(), sy + r.exactCenterY() - (p.ascent() + p.descent()) / 2, p);
    }

    private static int WithAlpha(int argb, float a)
    {
        // Scales only the alpha byte: 0xFFFFD040 at a = 0.5 becomes alpha 127 with the same RGB.
        // The shift is unsigned so that alpha bytes of 0x80 and above are not sign-extended.
        return ((int)(((argb >>> 24) & 0xFF) * a) << 24) | (argb & 0xFFFFFF);
    }
}
