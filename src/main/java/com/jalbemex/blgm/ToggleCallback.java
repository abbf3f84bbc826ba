/*
 * Single-method callback for a toggle; TimelineFragment calls it with false.
 */
package com.jalbemex.blgm;

public interface ToggleCallback {
	public void onToggled(boolean button);
}
