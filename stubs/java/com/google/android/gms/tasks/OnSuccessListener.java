// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), which Firebase's token
// call returns and which is not served at the versions tried.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
