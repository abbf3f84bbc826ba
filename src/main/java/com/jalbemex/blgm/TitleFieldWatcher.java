package com.jalbemex.blgm;

/**
 * Clears the error of the message dialog's title field once something is typed into it.
 */
class TitleFieldWatcher extends TextFieldWatcher {

    TitleFieldWatcher(SaveMessageClickListener owner) {
        super(owner);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.titleLayout.setError(null);
    }
}
