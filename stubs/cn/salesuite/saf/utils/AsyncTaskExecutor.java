// Stand-in for SAF 1.1.x cn.salesuite.saf.utils.AsyncTaskExecutor (the SAF Android framework is served by no registry).
package cn.salesuite.saf.utils;

import android.os.AsyncTask;

public class AsyncTaskExecutor {

	/**
	 * Runs the task on the shared thread pool, so tasks run in parallel, and returns it.
	 */
	@SafeVarargs
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeAsyncTask(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
