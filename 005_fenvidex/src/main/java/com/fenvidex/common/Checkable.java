/*
 * Marks a choice listener that can report whether it is currently checked.
 */
package com.fenvidex.common;

public interface Checkable extends ChoiceListener {

    public boolean isChecked();
}
