/*
 * Stand-in for Google Play services Tasks (Firebase is not here): tasks that are complete when they
 * are made, whose listeners run at once; see Task.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
