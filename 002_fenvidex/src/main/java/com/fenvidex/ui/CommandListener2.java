package com.fenvidex.ui;

public abstract interface CommandListener2
{
    public abstract void onCommand(int index, String name);

    public abstract void onCancel();
}
