/*
 * Callback that receives the label chosen on a screen, or a cancellation.
 */
package com.fenvidex.common;

public interface ChoiceListener {
    public void onChoice(String itemName);
    public void onCancel();
}
