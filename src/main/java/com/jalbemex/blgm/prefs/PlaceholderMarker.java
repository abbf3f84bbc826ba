/*
 * An empty class that declares no fields or methods and holds no state.
 */
package com.jalbemex.blgm.prefs;

public class PlaceholderMarker {
}
