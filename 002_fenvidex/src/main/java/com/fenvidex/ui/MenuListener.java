/*
 * Callbacks for a menu; ScrollingComponent calls onCommand with its selected child's index and
 * name.
 */
package com.fenvidex.ui;

public abstract interface MenuListener
{
    public abstract void onCommand(int index, String name);

    public abstract void onCancel();
}
