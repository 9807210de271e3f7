/*
 * Every window keeps its position relative to its parent and reaches absolute coordinates by
 * walking the Parent chain. Paint and Update recurse through Children in list order, and HitTest
 * and FindModal recurse in reverse, so the last child is both drawn on top and asked first. The
 * widget hooks (OnPaint, OnTick, OnMouseDown and so on) are what subclasses override; the tree
 * walks call them.
 */
package com.zalravik.iEngine;

import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalravik.SpinEngine.CSEWindowSpider;

// A node of the window tree: bounds relative to the parent, ordered children (later = drawn on top,
// touched first), enabled flag, colour and alpha. Every SpinEngine widget extends it.
public class TWindow
{
    public String Name;
    public TWindow Parent = null;
    public final ArrayList<TWindow> Children = new ArrayList<TWindow>();
    public int X, Y, Width, Height;
    public boolean Enabled = true;
    public boolean Destroyed = false;
    public float ColorA = 1, ColorR = 1, ColorG = 1, ColorB = 1;
    public float Alpha = 1;
    public boolean Opaque = false;

    public void SetBounds(int x, int y, int w, int h)
    {
        X = x; Y = y; Width = w; Height = h;
    }

    public void SetBoundsRect(int x1, int y1, int x2, int y2)
    {
        // Edges to size: (10, 20, 110, 70) gives a 100x50 window at (10, 20).
        SetBounds(x1, y1, x2 - x1, y2 - y1);
    }

    public void SetWindowSize(int w, int h)
    {
        Width = w; Height = h;
    }

    public void Enable()            { Enabled = true; }
    public void Disable()           { Enabled = false; }
    public boolean IsEnabled()      { return Enabled; }
    public boolean Equals(TWindow w){ return this == w; }
    public void SetOpaque(boolean b){ Opaque = b; }
    public void SetAlpha(float a)   { Alpha = a; }

    public void SetColor(float a, float r, float g, float b)
    {
        ColorA = a; ColorR = r; ColorG = g; ColorB = b;
    }

    public void BringToFront()
    {
        if (Parent == null) return;
        // Moving the window to the end of its parent's list draws it last and hit-tests it first.
        Parent.Children.remove(this);
        Parent.Children.add(this);
    }

    public void AdoptChild(TWindow child)
    {
        if (child == null || child == this) return;
        // Detaching first keeps a window in at most one child list. Re-adopting a window under the
        // same parent moves it to the front.
        child.Detach();
        child.Parent = this;
        // A destroyed window can be adopted again, and its flag is cleared.
        child.Destroyed = false;
        Children.add(child);
    }

    public void AdoptChild(TWindow child, boolean b)
    {
        AdoptChild(child);
    }

    public void Detach()
    {
        if (Parent != null) Parent.Children.remove(this);
        Parent = null;
    }

    public void Destroy()
    {
        Detach();
        Destroyed = true;
    }

    // Redraws the screen at once.
    public void Draw()
    {
        if (AppView.GetInstance() != null) AppView.GetInstance().RenderFrame();
    }

    public void ForEachChild(CSEWindowSpider spider, boolean b)
    {
        // The loop walks a copy, so the callback may attach, detach or destroy children.
        for (TWindow child : new ArrayList<TWindow>(Children))
            spider.OnProcess.Process(child, spider.Caller);
    }

    public boolean IsAttached()
    {
        TWindow screen = TWindowManager.GetInstance().GetScreen();
        // A window in a tree from before a TWindowManager.Reset is reported as detached.
        for (TWindow w = this; w != null; w = w.Parent)
            if (w == screen) return true;
        return false;
    }

    /**
     * These add the X and Y of every ancestor, so a child at 5 inside a parent at 100 is at 105 on
     * screen.
     */
    public int GetScreenX() { return Parent == null ? X : Parent.GetScreenX() + X; }
    public int GetScreenY() { return Parent == null ? Y : Parent.GetScreenY() + Y; }

    public boolean Inside(int lx, int ly)
    {
        return lx >= 0 && ly >= 0 && lx < Width && ly < Height;
    }

    public float GetDrawAlpha()
    {
        // Only the ancestors' Alpha is multiplied in, not their ColorA. For example, ColorA 0.5
        // with a parent Alpha of 0.5 draws at 0.25.
        float a = ColorA * Alpha;
        for (TWindow w = Parent; w != null; w = w.Parent) a *= w.Alpha;
        return Math.max(0, Math.min(1, a));
    }

    protected static Paint Fill(float a, float r, float g, float b)
    {
        Paint p = new Paint();
        // Only the alpha is clamped; r, g and b are expected in 0..1.
        p.setARGB((int)(255 * Math.max(0, Math.min(1, a))), (int)(255 * r), (int)(255 * g), (int)(255 * b));
        return p;
    }

    // Hooks for the widgets.
    protected void OnPaint(Canvas c, int sx, int sy) {}
    protected void OnTick(long dtMs) {}
    protected boolean OnMouseDown(int lx, int ly) { return false; }
    protected void OnMouseMove(int lx, int ly) {}
    protected void OnMouseUp(int lx, int ly) {}
    protected boolean IsModal() { return false; }

    // Draws this window, then its children; windows behind the topmost opaque child are skipped.
    public void Paint(Canvas c)
    {
        if (!Enabled) return;
        // Hooks get absolute screen coordinates. Children are not clipped to their parent's
        // bounds.
        OnPaint(c, GetScreenX(), GetScreenY());
        // With children [A, B opaque, C], painting starts at B, so A is skipped. A disabled opaque
        // child hides nothing.
        int first = 0;
        for (int i = Children.size() - 1; i >= 0; i--)
            if (Children.get(i).Enabled && Children.get(i).Opaque) { first = i; break; }
        for (int i = first; i < Children.size(); i++) Children.get(i).Paint(c);
    }

    public void Update(long dtMs)
    {
        if (!Enabled) return;
        OnTick(dtMs);
        // The loop walks a copy, and the Parent check skips a child that an earlier tick moved
        // elsewhere or destroyed.
        for (TWindow child : new ArrayList<TWindow>(Children))
            if (child.Parent == this) child.Update(dtMs);
    }

    // The topmost enabled window under the absolute point that handles the press.
    TWindow HitTest(int ax, int ay)
    {
        if (!Enabled) return null;
        // Children are tested before their parent, and even outside the parent's bounds.
        for (int i = Children.size() - 1; i >= 0; i--)
        {
            TWindow hit = Children.get(i).HitTest(ax, ay);
            if (hit != null) return hit;
        }
        int lx = ax - GetScreenX(), ly = ay - GetScreenY();
        // OnMouseDown is called as part of the hit test. Returning false passes the press on to
        // windows behind and to the parent, so a window that only paints never captures touches.
        return Inside(lx, ly) && OnMouseDown(lx, ly) ? this : null;
    }

    // The last shown modal window in drawing order, or null.
    TWindow FindModal()
    {
        if (!Enabled) return null;
        for (int i = Children.size() - 1; i >= 0; i--)
        {
            TWindow modal = Children.get(i).FindModal();
            if (modal != null) return modal;
        }
        // A modal child wins over its parent, and among siblings the last one does.
        return IsModal() ? this : null;
    }
}
