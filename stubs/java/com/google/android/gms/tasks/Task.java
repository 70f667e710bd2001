// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), not served at the versions
// tried: a task that is already complete with a result, so a success listener runs at once, on the
// caller's thread.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
