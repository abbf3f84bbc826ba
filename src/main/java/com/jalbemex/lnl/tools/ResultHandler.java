package com.jalbemex.lnl.tools;

import android.content.Intent;

/**
 * Sees the About screen's activity results before the activity does. Nothing of this package is
 * started for a result, so there is nothing to handle.
 */
public class ResultHandler {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
