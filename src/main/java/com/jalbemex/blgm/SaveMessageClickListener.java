/*
 * Validates and saves the message dialog. The text is checked first and then the title, both after
 * trimming, and an empty field gets an error on its layout. With both filled, it either pushes a
 * new message and raises the channel's message count, or updates the edited message's title, text
 * and change time. It then closes the dialog.
 */
package com.jalbemex.blgm;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalbemex.blgm.data.MessageData;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

class SaveMessageClickListener implements View.OnClickListener {
    final ChannelMessagesFragment fragment;
    final EditText textInput;
    final TextInputLayout textLayout;
    final EditText titleInput;
    final TextInputLayout titleLayout;
    final MessageData message;
    final AlertDialog dialog;

    SaveMessageClickListener(ChannelMessagesFragment fragment, EditText textInput,
                             TextInputLayout textLayout, EditText titleInput,
                             TextInputLayout titleLayout, MessageData message, AlertDialog dialog) {
        this.fragment = fragment;
        this.textInput = textInput;
        this.textLayout = textLayout;
        this.titleInput = titleInput;
        this.titleLayout = titleLayout;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final String mMsg = textInput.getText().toString().trim();
        // Whitespace-only input counts as empty after trim. The title is checked only once the
        // text passes.
        if (TextUtils.isEmpty(mMsg)) {
            textLayout.setError(fragment.activity.getString(R.string.empty_text));
            // A watcher is added to the field on each failed save. TextFieldWatcher and
            // TitleFieldWatcher receive this listener.
            textInput.addTextChangedListener(new TextFieldWatcher(this));
        } else {
            final String mTitle = titleInput.getText().toString().trim();
            if (TextUtils.isEmpty(mTitle)) {
                titleLayout.setError(fragment.activity.getString(R.string.empty_title));
                titleInput.addTextChangedListener(new TitleFieldWatcher(this));
            } else {
                // A null message means the dialog was opened to add, not to edit.
                if (message == null) {
                    HashMap<String, Object> timestampCreated = new HashMap<String, Object>();
                    // ServerValue.TIMESTAMP is replaced by the server's time when written, so the
                    // creation time does not depend on the device clock.
                    timestampCreated.put("timestamp", ServerValue.TIMESTAMP);
                    // push() creates a new unique child key. The message starts with 0 likes and
                    // the current user's name, id and photo URL.
                    fragment.channelRef.push().setValue(
                            new MessageData(0, mMsg,
                                    fragment.currentUser.getDisplayName(),
                                    fragment.currentUser.getUid(), fragment.getPhotoUrl(), mTitle, timestampCreated));

                    final DatabaseReference counterRef = FirebaseDatabase.getInstance()
                            .getReference("channels/" + fragment.currentItem);
                    counterRef.runTransaction(new IncrementCountHandler(this));
                } else {
                    // updateChildren writes only these three paths below the message, leaving
                    // likes, author and creation time as stored.
                    final DatabaseReference thisDoc = fragment.channelRef.child(message.getMsgId());
                    Map<String, Object> updDoc = new HashMap<String, Object>();
                    updDoc.put("/title", mTitle);
                    updDoc.put("/text", mMsg);
                    HashMap<String, Object> timestampLastChanged = new HashMap<String, Object>();
                    timestampLastChanged.put("timestamp", ServerValue.TIMESTAMP);
                    updDoc.put("/timestampLastChanged", timestampLastChanged);
                    thisDoc.updateChildren(updDoc);
                }
                // Reached only when both fields are filled; on errors the dialog stays open.
                dialog.dismiss();
            }
        }
    }
}
