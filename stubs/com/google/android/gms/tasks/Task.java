// Stand-in for the Play services task: one that is already complete when it is handed out.
package com.google.android.gms.tasks;

public class Task<TResult> {

    /** The task is complete, so the listener hears it at once. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
