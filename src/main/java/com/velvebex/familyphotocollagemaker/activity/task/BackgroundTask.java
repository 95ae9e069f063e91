package com.velvebex.familyphotocollagemaker.activity.task;

import android.os.AsyncTask;

/**
 * Work off the UI thread whose result is delivered on it (doInBackground, then onPostExecute).
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
