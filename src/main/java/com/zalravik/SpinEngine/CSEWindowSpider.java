/*
 * The fields are read straight by ForEachChild; a null OnProcess throws on the first child.
 */
package com.zalravik.SpinEngine;

// A visitor for TWindow.ForEachChild: OnProcess gets each child with Caller.
public class CSEWindowSpider
{
    public Object Caller = null;
    public SECore.CSEWindowEvent OnProcess = null;
}
