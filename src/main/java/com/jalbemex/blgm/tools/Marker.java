/*
 * Declares no methods. ImageUtils.showBabyIcon accepts a Marker as its last parameter.
 */
package com.jalbemex.blgm.tools;

public interface Marker {
}
