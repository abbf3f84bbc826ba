package com.jalbemex.blgm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error of the message dialog's title field once something is typed into it.
 */
class TitleFieldWatcher implements TextWatcher {
    final SaveMessageClickListener owner;

    TitleFieldWatcher(SaveMessageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.titleLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
