/*
 * Callback a widget invokes after a change, passing itself.
 */
package com.fenvidex;

public interface WidgetListener {
	void onWidgetChanged(Widget w);
}
