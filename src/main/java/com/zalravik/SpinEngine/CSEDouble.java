/*
 * A full-window double-or-nothing game played on a shared FloatPtr stake. Gamble arms it in the
 * PICK state. A tap on a colour or suit control, pressed and released on the same control, draws a
 * random suit and enters TURNING, and OnTick reveals the card after TURN_MS. A win multiplies the
 * stake and returns to PICK for another round; a loss sets the stake to zero and holds LOST for
 * LOSS_HOLD_MS, after which End disables the window and fires the disable event. ControlRect is
 * the one layout used by both hit testing and painting, and the suits drawn most recently are kept
 * in a short history that can be saved and loaded.
 */
package com.zalravik.SpinEngine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TWindow;

// Double-up card gamble: pick a colour (x2) or a suit (x4), the card turns, a miss loses the stake.
public class CSEDouble extends TWindow
{
    // Controls (tap areas) and the other laid-out areas; suits are hearts, diamonds, clubs, spades.
    static final int RED = 0, BLACK = 1, HEARTS = 2, DIAMONDS = 3, CLUBS = 4, SPADES = 5, EXIT = 6;
    /**
     * COLOR_AMOUNT has the same value, 7, as CONTROLS. ControlAt tests only ids 0..6, so the ids
     * from 7 up are display areas that never take a tap.
     */
    static final int CONTROLS = 7, COLOR_AMOUNT = 7, SUIT_AMOUNT = 8, STAKE = 9, HISTORY = 10;
    static final int HISTORY_SIZE = 8, TURN_MS = 600, LOSS_HOLD_MS = 1200;
    private static final String[] SUIT_SYMBOLS = { "\u2665", "\u2666", "\u2663", "\u2660" };
    private static final String[] SUIT_NAMES = { "HEARTS", "DIAMONDS", "CLUBS", "SPADES" };
    /**
     * Round states: PICK waits for a tap, TURNING animates the card, and LOST shows a loss before
     * the window closes.
     */
    private static final int PICK = 0, TURNING = 1, LOST = 2;

    private CSETexture mBackground = null, mHistoryImage = null, mNoHistoryImage = null, mExitImage = null;
    private final CSEAnimation[] mTurn = { new CSEAnimation(), new CSEAnimation(), new CSEAnimation(), new CSEAnimation() };
    private final CSEAnimation mHistory = new CSEAnimation();
    private int mExitWidth = 80, mExitHeight = 0;
    /**
     * The default positions fit the 800x600 bounds set in the constructor.
     */
    private TRect mDisplay = new TRect(306, 158, 496, 439);
    private TPoint mColorPos = new TPoint(15, 70), mSuitPos = new TPoint(593, 70);
    private CSEFont mFont = null;
    private float mFontSize = 32;
    private SECore.CSEEvent mOnDisable = null;
    private SECore.LongPtr mWon = null, mLost = null;
    private String mWonSound, mLostSound, mButtonSound, mChipSound;
    private SECore.FloatPtr mWinnings = null;
    private final ArrayList<Integer> mResults = new ArrayList<Integer>();
    /**
     * -1 means none: no pick yet, no suit drawn, or no control held down.
     */
    private int mState = PICK, mPick = -1, mSuit = -1, mPressed = -1;
    private boolean mFaceUp = false;
    private long mTime = 0;

    public CSEDouble()
    {
        SetBounds(0, 0, 800, 600);
    }

    public void SetBackgroundImage(CSETexture texture)      { mBackground = texture; }
    public void SetNoHistoryImage(CSETexture texture)       { mNoHistoryImage = texture; }
    /**
     * The setters copy the caller's rect and points, so changing those objects later does not move
     * the layout.
     */
    public void SetDisplayRect(TRect rect)                  { if (rect != null) mDisplay = new TRect(rect.x1, rect.y1, rect.x2, rect.y2); }
    public void SetColorWinPosition(TPoint p)               { if (p != null) mColorPos = new TPoint(p.x, p.y); }
    public void SetSuitWinPosition(TPoint p)                { if (p != null) mSuitPos = new TPoint(p.x, p.y); }
    public void SetFont(CSEFont font, float size)           { mFont = font; mFontSize = size; }
    public void SetOnDisableEvent(SECore.CSEEvent e)        { mOnDisable = e; }
    public void SetTurnHeartsImage(CSETexture t, int w, int h)   { SetStrip(mTurn[0], t, w, h); }
    public void SetTurnDiamondsImage(CSETexture t, int w, int h) { SetStrip(mTurn[1], t, w, h); }
    public void SetTurnClubsImage(CSETexture t, int w, int h)    { SetStrip(mTurn[2], t, w, h); }
    public void SetTurnSpadesImage(CSETexture t, int w, int h)   { SetStrip(mTurn[3], t, w, h); }

    public void SetHistoryImage(CSETexture texture, int width, int height)
    {
        mHistoryImage = texture;
        SetStrip(mHistory, texture, width, height);
    }

    // width = the tap area's width; height 0 = the image's own proportions inside the 60 px high area.
    public void SetExitImage(CSETexture texture, int width, int height)
    {
        mExitImage = texture;
        // A width of 0 or less falls back to 80.
        mExitWidth = width > 0 ? width : 80;
        mExitHeight = height;
    }

    public void SetSounds(String won, String lost, String button, String chip)
    {
        mWonSound = won; mLostSound = lost; mButtonSound = button; mChipSound = chip;
    }

    public void SetWinTrackingVariables(SECore.LongPtr won, SECore.LongPtr lost)
    {
        mWon = won; mLost = lost;
    }

    // Starts a gamble on the shared winnings: face-down card, waiting for a pick.
    public void Gamble(SECore.FloatPtr winnings)
    {
        // The stake is read and written through this shared pointer, so the caller sees every
        // doubling or loss as it happens.
        mWinnings = winnings;
        mState = PICK;
        mPick = mSuit = mPressed = -1;
        mFaceUp = false;
        mTime = 0;
        Enable();
    }

    // Card history: count, then one suit (0..3) per card, oldest first.
    public void SaveResultsToFile(DataOutputStream out) throws IOException
    {
        out.writeInt(mResults.size());
        for (int suit : mResults) out.writeInt(suit);
    }

    public void LoadResultsFromFile(DataInputStream in) throws IOException
    {
        int count = in.readInt();
        mResults.clear();
        // & 3 keeps each loaded value in 0..3, so it always indexes the four-entry suit tables,
        // and AddResult trims the list to the newest HISTORY_SIZE entries. A negative count loads
        // nothing.
        for (int i = 0; i < count; i++) AddResult(in.readInt() & 3);
    }

    private static void SetStrip(CSEAnimation a, CSETexture t, int w, int h)
    {
        a.SetImage(t);
        a.SetPatternWidth(w);
        a.SetPatternHeight(h);
    }

    private void AddResult(int suit)
    {
        mResults.add(suit);
        while (mResults.size() > HISTORY_SIZE) mResults.remove(0);
    }

    private static void Play(String sound)
    {
        if (sound != null) SESound.PlaySoundFX(sound);
    }

    private float Stake()
    {
        return mWinnings != null ? mWinnings.value : 0;
    }

    // The one place the layout is computed: window-local rect of a control or area.
    Rect ControlRect(int id)
    {
        // The colour buttons are 192x100 boxes stacked under the amount box at mColorPos. The suit
        // buttons form a 2x2 grid of 91x100 cells with 10 px gaps at mSuitPos. The exit and
        // history areas are centred under the card display. Example with the defaults: RED spans
        // (15,140)-(207,240) and HEARTS spans (593,140)-(684,240).
        int cx = mColorPos.x, cy = mColorPos.y, sx = mSuitPos.x, sy = mSuitPos.y;
        int mid = (mDisplay.x1 + mDisplay.x2) / 2;
        switch (id)
        {
            case RED:          return new Rect(cx, cy + 70, cx + 192, cy + 170);
            case BLACK:        return new Rect(cx, cy + 190, cx + 192, cy + 290);
            case HEARTS:       return new Rect(sx, sy + 70, sx + 91, sy + 170);
            case DIAMONDS:     return new Rect(sx + 101, sy + 70, sx + 192, sy + 170);
            case CLUBS:        return new Rect(sx, sy + 190, sx + 91, sy + 290);
            case SPADES:       return new Rect(sx + 101, sy + 190, sx + 192, sy + 290);
            case EXIT:         return new Rect(mid - mExitWidth / 2, mDisplay.y2 + 45, mid - mExitWidth / 2 + mExitWidth, mDisplay.y2 + 105);
            case COLOR_AMOUNT: return new Rect(cx, cy, cx + 192, cy + 50);
            case SUIT_AMOUNT:  return new Rect(sx, sy, sx + 192, sy + 50);
            case STAKE:        return new Rect(mDisplay.x1 - 50, mDisplay.y1 - 60, mDisplay.x2 + 50, mDisplay.y1 - 15);
            default:           return new Rect(mid - 101, mDisplay.y2 + 12, mid + 102, mDisplay.y2 + 33);   // HISTORY: 8 slots of 21, 5 apart
        }
    }

    private int ControlAt(int lx, int ly)
    {
        for (int i = 0; i < CONTROLS; i++)
            if (ControlRect(i).contains(lx, ly)) return i;
        return -1;
    }

    @Override
    protected boolean OnMouseDown(int lx, int ly)
    {
        // Touches outside the window are left for whatever lies behind it.
        if (!Inside(lx, ly)) return false;
        mPressed = ControlAt(lx, ly);
        return true;
    }

    @Override
    protected void OnMouseUp(int lx, int ly)
    {
        int control = Inside(lx, ly) ? ControlAt(lx, ly) : -1;
        // A tap counts only when the release lands on the same control the press started on.
        boolean same = control >= 0 && control == mPressed;
        mPressed = -1;
        // Taps are ignored while the card turns, while a loss is shown, and once the window is
        // disabled.
        if (!same || mState != PICK || !Enabled) return;
        if (control == EXIT)
        {
            Play(mButtonSound);
            End();
            return;
        }
        Play(mChipSound);
        mPick = control;
        // Clamped to 3 in case RANDOM(4) returns 4 itself.
        mSuit = (int)SECore.RANDOM(4);
        if (mSuit > 3) mSuit = 3;
        mFaceUp = false;
        mState = TURNING;
        mTime = 0;
    }

    @Override
    protected void OnTick(long dtMs)
    {
        if (mState == PICK) return;
        mTime += dtMs;
        if (mState == TURNING && mTime >= TURN_MS) Reveal();
        else if (mState == LOST && mTime >= LOSS_HOLD_MS) End();
    }

    // The card is face up: pay or lose.
    private void Reveal()
    {
        mFaceUp = true;
        AddResult(mSuit);
        boolean red = mSuit < 2;
        // Suits 0 and 1 are red. A suit pick wins only on its own suit, because pick minus HEARTS
        // runs 0..3 in the same order as the suits.
        boolean win = mPick == RED ? red : mPick == BLACK ? !red : mPick - HEARTS == mSuit;
        if (win)
        {
            // A colour pays x2 and a suit pays x4, and the stake compounds over rounds: 10 won on
            // RED and then on HEARTS becomes 80.
            if (mWinnings != null) mWinnings.value *= mPick <= BLACK ? 2 : 4;
            if (mWon != null) mWon.value++;
            Play(mWonSound);
            // A win goes straight back to PICK, so the player can gamble again or collect with
            // EXIT.
            mState = PICK;
        }
        else
        {
            if (mWinnings != null) mWinnings.value = 0;
            if (mLost != null) mLost.value++;
            Play(mLostSound);
            mState = LOST;
            // mTime restarts so the loss hold is counted from the reveal.
            mTime = 0;
        }
    }

    private void End()
    {
        mState = PICK;
        Disable();
        SECore.Fire(mOnDisable);
    }

    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        float a = GetDrawAlpha();
        // One bitmap paint, scaled by the window's alpha, is shared by every image drawn below.
        Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setAlpha((int)(255 * a));
        RectF whole = new RectF(sx, sy, sx + Width, sy + Height);
        if (mBackground != null && mBackground.GetBitmap() != null) mBackground.Paint(c, null, whole, bitmapPaint);
        else c.drawRect(whole, Fill(a, 0.05f, 0.25f, 0.12f));

        float stake = Stake();
        // The amount boxes show what the stake would become: two and four times the current stake.
        Text(c, ControlRect(STAKE), sx, sy, "$" + SECore.FormatString(stake, 2), mFontSize, 0xFFFFD040, a);
        Box(c, ControlRect(COLOR_AMOUNT), sx, sy, Fill(a * 0.6f, 0, 0, 0), "x2  $" + SECore.FormatString(stake * 2, 2), mFontSize * 0.7f, 0xFFFFFFFF, a);
        Box(c, ControlRect(SUIT_AMOUNT), sx, sy, Fill(a * 0.6f, 0, 0, 0), "x4  $" + SECore.FormatString(stake * 4, 2), mFontSize * 0.7f, 0xFFFFFFFF, a);
        boolean active = mState == PICK;
        // Controls are drawn at half brightness whenever they are not taking picks.
        float dim = active ? 1 : 0.5f;
        Box(c, ControlRect(RED), sx, sy, Fill(a * 0.85f, 0.75f * dim, 0.05f, 0.05f), "RED", mFontSize * 0.8f, 0xFFFFFFFF, a);
        Box(c, ControlRect(BLACK), sx, sy, Fill(a * 0.85f, 0.1f * dim, 0.1f * dim, 0.1f * dim), "BLACK", mFontSize * 0.8f, 0xFFFFFFFF, a);
        for (int s = 0; s < 4; s++)
        {
            Rect r = ControlRect(HEARTS + s);
            Box(c, r, sx, sy, Fill(a * 0.85f, 0.95f * dim, 0.95f * dim, 0.9f * dim), null, 0, 0, a);
            int color = s < 2 ? 0xFFC00000 : 0xFF101010;
            Text(c, new Rect(r.left, r.top, r.right, r.bottom - 24), sx, sy, SUIT_SYMBOLS[s], 44, color, a);
            Text(c, new Rect(r.left, r.bottom - 28, r.right, r.bottom - 4), sx, sy, SUIT_NAMES[s], 14, color, a);
        }
        // The loop stops before EXIT, and the chosen control is outlined while its card turns or
        // its loss is shown.
        for (int i = 0; i < CONTROLS - 1; i++)
            if (i == mPick && mState != PICK) Frame(c, ControlRect(i), sx, sy, 0xFFFFD040, a);

        PaintCard(c, sx, sy, bitmapPaint, a);

        Rect row = ControlRect(HISTORY);
        for (int i = 0; i < HISTORY_SIZE; i++)
        {
            // Slots are 21 px wide with a 26 px pitch, so eight slots span 7 × 26 + 21 = 203 px,
            // which is exactly the width of the HISTORY rect.
            RectF slot = new RectF(sx + row.left + i * 26, sy + row.top, sx + row.left + i * 26 + 21, sy + row.top + 21);
            int n = mResults.size() - 1 - i;   // newest first
            if (n >= 0)
            {
                // One frame per suit; with fewer frames the suit is written on the image.
                int suit = mResults.get(n);
                boolean image = mHistoryImage != null && mHistoryImage.GetBitmap() != null;
                if (image) mHistoryImage.Paint(c, mHistory.GetFrameRect(suit), slot, bitmapPaint);
                else c.drawRect(slot, Fill(a, 1, 1, 1));
                if (!image || mHistory.GetPatternCount() < 4)
                    Text(c, new Rect(row.left + i * 26, row.top, row.left + i * 26 + 21, row.top + 21), sx, sy,
                         SUIT_SYMBOLS[suit], 16, suit < 2 ? 0xFFC00000 : 0xFF101010, a);
            }
            else if (mNoHistoryImage != null && mNoHistoryImage.GetBitmap() != null) mNoHistoryImage.Paint(c, null, slot, bitmapPaint);
            else c.drawRect(slot, Fill(a * 0.4f, 0, 0, 0));
        }

        Rect exit = ControlRect(EXIT);
        RectF exitDst = new RectF(sx + exit.left, sy + exit.top, sx + exit.right, sy + exit.bottom);
        if (mExitImage != null && mExitImage.GetBitmap() != null)
        {
            // The source height is mExitHeight capped at the texture height, so only the top frame
            // of a strip is used, and the scale fits it inside the exit area while keeping its
            // proportions. Example: a 200x60 image in an 80x60 area scales by 0.4 to 80x24 and is
            // centred.
            int tw = mExitImage.GetWidth(), th = mExitHeight > 0 ? Math.min(mExitHeight, mExitImage.GetHeight()) : mExitImage.GetHeight();
            float scale = Math.min(exitDst.width() / tw, exitDst.height() / th);
            float w = tw * scale, h = th * scale;
            RectF dst = new RectF(exitDst.centerX() - w / 2, exitDst.centerY() - h / 2, exitDst.centerX() + w / 2, exitDst.centerY() + h / 2);
            mExitImage.Paint(c, new Rect(0, 0, tw, th), dst, bitmapPaint);
        }
        else Box(c, exit, sx, sy, Fill(a * 0.85f, 0.6f * dim, 0.45f * dim, 0.05f), "COLLECT", 16, 0xFFFFFFFF, a);
    }

    // Face-down card (frame 0), the turning frames, then the last frame of the drawn suit's strip.
    private void PaintCard(Canvas c, int sx, int sy, Paint bitmapPaint, float a)
    {
        RectF dst = new RectF(sx + mDisplay.x1, sy + mDisplay.y1, sx + mDisplay.x2, sy + mDisplay.y2);
        // Before a suit is drawn, the first suit's strip supplies the face-down frame.
        int suit = mSuit >= 0 ? mSuit : 0;
        CSEAnimation strip = mTurn[suit];
        boolean shown = mFaceUp || mState == TURNING;
        int last = strip.GetPatternCount() - 1;
        // The frame advances linearly over TURN_MS: with 10 frames, 300 ms gives 300 × 10 / 600 =
        // 5, and the min stops it at the last frame. A strip without a texture has a count of 1,
        // so its last frame is 0.
        int frame = mState == TURNING ? (int)Math.min(last, mTime * (last + 1) / TURN_MS) : mFaceUp ? last : 0;
        CSETexture t = strip.GetTexture();
        if (t != null && t.GetBitmap() != null)
        {
            t.Paint(c, strip.GetFrameRect(shown ? frame : 0), dst, bitmapPaint);
            return;
        }
        // Without a strip texture the card is drawn by hand, and its face shows from the middle of
        // the turn onward.
        boolean face = mFaceUp || (mState == TURNING && mTime * 2 >= TURN_MS);
        // squeeze = |1 - 2t/T| is 1 at 0 ms, 0 at 300 ms and 1 again at 600 ms, which narrows the
        // card to a sliver and widens it back; the 0.05 floor keeps the sliver visible.
        float squeeze = mState == TURNING ? Math.abs(1 - 2f * mTime / TURN_MS) : 1;
        float half = dst.width() / 2 * Math.max(0.05f, squeeze);
        RectF card = new RectF(dst.centerX() - half, dst.top, dst.centerX() + half, dst.bottom);
        c.drawRoundRect(card, 10, 10, face ? Fill(a, 1, 1, 1) : Fill(a, 0.1f, 0.2f, 0.6f));
        if (face && mSuit >= 0)
            Text(c, new Rect((int)card.left - sx, (int)card.top - sy, (int)card.right - sx, (int)card.bottom - sy), sx, sy,
                 SUIT_SYMBOLS[mSuit], 96, mSuit < 2 ? 0xFFC00000 : 0xFF101010, a);
    }

    private void Box(Canvas c, Rect r, int sx, int sy, Paint fill, String text, float size, int argb, float a)
    {
        c.drawRect(sx + r.left, sy + r.top, sx + r.right, sy + r.bottom, fill);
        Frame(c, r, sx, sy, 0xFFD0B060, a);
        if (text != null) Text(c, r, sx, sy, text, size, argb, a);
    }

    private static void Frame(Canvas c, Rect r, int sx, int sy, int argb, float a)
    {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        p.setColor(WithAlpha(argb, a));
        c.drawRect(sx + r.left + 1, sy + r.top + 1, sx + r.right - 1, sy + r.bottom - 1, p);
    }

    private void Text(Canvas c, Rect r, int sx, int sy, String text, float size, int argb, float a)
    {
        // The two alignment flags are ORed, so the text is centred both ways inside the rect.
        int align = CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue();
        if (mFont != null)
        {
            mFont.DrawText(c, text, sx + r.left, sy + r.top, r.width(), r.height(), size, align, WithAlpha(argb, a), false);
            return;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(size);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(WithAlpha(argb, a));
        // Canvas text is placed by its baseline, so the baseline is shifted by half of ascent plus
        // descent to centre the glyphs vertically.
        c.drawText(text, sx + r.exactCenterX(), sy + r.exactCenterY() - (p.ascent() + p.descent()) / 2, p);
    }

    private static int WithAlpha(int argb, float a)
    {
        // Only the colour's own alpha byte is scaled by a: at a = 0.5, an alpha of 0xFF becomes
        // 127 and the RGB bits stay the same.
        return ((int)(((argb >>> 24) & 0xFF) * a) << 24) | (argb & 0xFFFFFF);
    }
}
