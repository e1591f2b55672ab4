/*
 * Stand-in for Google Play services Tasks (Firebase is not here): the stand-in services answer at
 * once, so a Task is complete when it is made, with a result or an exception, and each listener
 * runs as soon as it is added.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public TResult getResult() {
        if (exception != null) {
            // A failed task throws IllegalStateException here, unlike Play services, which throws
            // RuntimeExecutionException.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // The listener runs at once on the calling thread, unlike Play services, which posts it to
        // the main thread.
        listener.onComplete(this);
        return this;
    }

    /**
     * The activity is ignored, unlike Play services, which drops the listener when that activity
     * stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    /** A continuation must answer a task: one that answers null gives a failed task. */
    public <R> Task<R> onSuccessTask(SuccessContinuation<TResult, R> continuation) {
        if (exception != null) {
            return Tasks.forException(exception);
        }
        try {
            Task<R> next = continuation.then(result);
            return next != null ? next : Tasks.<R>forException(new NullPointerException("Continuation returned null"));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
