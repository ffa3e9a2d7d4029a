package com.gartevia.app.base;

import android.app.Dialog;
import android.os.AsyncTask;

/**
 * AsyncTask whose background work is onExecute. A dialog given to the constructor is dismissed
 * when the task has finished (in onPostExecute, which overrides must call).
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private final Dialog mDialog;

	public BaseAsyncTask() {
		this(null);
	}

	public BaseAsyncTask(Dialog dialog) {
		mDialog = dialog;
	}

	@Override
	protected Result doInBackground(Params... params) {
		return onExecute(params);
	}

	protected abstract Result onExecute(Params... params);

	@Override
	protected void onPostExecute(Result result) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
