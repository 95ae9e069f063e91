/*
 * Subclasses supply loadInBackground, which runs on AsyncTask's worker thread, and deliverResult,
 * which runs on the UI thread with its return value. The final overrides route doInBackground and
 * onPostExecute to them, so subclasses cannot replace that split.
 */
package com.velvebex.familyphotocollagemaker.activity.task;

import android.os.AsyncTask;

/**
 * Loads an image off the UI thread (loadInBackground) and hands it over on the UI thread
 * (deliverResult).
 */
public abstract class AsyncImageTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected abstract Result loadInBackground(Params... params);

    protected abstract void deliverResult(Result result);

    @Override
    protected final Result doInBackground(Params... params) {
        return loadInBackground(params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        deliverResult(result);
    }
}
