package com.jalbemex.blgm.tools;

/**
 * Receives an absolute path; BitmapSaveTarget may pass null when it received no bitmap or could
 * not write it.
 */
public interface SaveCallback {
    void onSaved(String path);
}
