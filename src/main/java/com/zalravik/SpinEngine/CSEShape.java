/*
 * Reads a text asset line by line into Points and replaces whatever the list held before. Each
 * usable line adds one point in file order.
 */
package com.zalravik.SpinEngine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TVec2;

// A path for particles: the points of a text asset holding one "x y" pair per line.
public class CSEShape
{
    public final ArrayList<TVec2> Points = new ArrayList<TVec2>();

    public CSEShape()
    {
    }

    // Blank or unreadable lines are skipped; a missing file logs and leaves the shape empty.
    public void LoadFromFile(String path)
    {
        Points.clear();
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(AppView.GetInstance().getContext().getAssets().open(path)));
            try
            {
                for (String line; (line = in.readLine()) != null;)
                {
                    // Trimming first keeps leading spaces from producing an empty first token.
                    // Whitespace, commas and semicolons all separate fields, so "3.5, 7" gives 3.5
                    // and 7, and any fields after the second are ignored.
                    String[] xy = line.trim().split("[\\s,;]+");
                    if (xy.length < 2) continue;
                    // A bad number drops only its own line; points read before it stay.
                    try { Points.add(new TVec2(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]))); }
                    catch (NumberFormatException e) { }
                }
            }
            finally
            {
                // The reader is closed even if reading fails. A failure while closing falls to the
                // outer catch and is logged.
                in.close();
            }
        }
        catch (Exception e)
        {
            // Points were cleared up front, so after a failure the list holds only the points read
            // before the error.
            AppDelegate.LogError("CSEShape: cannot load " + path + ": " + e);
        }
    }
}
