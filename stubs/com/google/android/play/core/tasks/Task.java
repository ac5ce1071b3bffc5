// Stand-in for com.google.android.play.core.tasks.Task (Play Core tasks): only the member that the
// app calls.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);
}
