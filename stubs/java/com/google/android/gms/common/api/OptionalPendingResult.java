// Stand-in for Google Play services base (OptionalPendingResult): a result that may already be there.
// The stand-in's results are always known when made, so it is done at once.
package com.google.android.gms.common.api;

public final class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
