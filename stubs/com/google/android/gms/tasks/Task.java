// Stand-in for com.google.android.gms.tasks.Task (Google Play services Tasks API): only the member
// that the app calls.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
