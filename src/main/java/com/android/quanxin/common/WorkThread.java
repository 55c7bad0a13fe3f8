/*
 * Runs executer.doInbackground on this new thread, then posts executer.onPostExecute to the main
 * looper with the same params array.
 */
package com.android.quanxin.common;

import android.os.Handler;
import android.os.Looper;

public class WorkThread<Params> extends Thread {

	Handler handler;

	private WorkThreadExecuter<Params> executer;

	private Params[] params;

	public WorkThread(WorkThreadExecuter<Params> executer, Params... params) {
		this.executer = executer;
		// The handler is tied to the main looper explicitly, so the thread can be built from any
		// thread.
		handler = new Handler(Looper.getMainLooper());
		this.params = params;
	}

	@Override
	public void run() {
		// If this throws, the thread ends and onPostExecute is never posted. Results reach
		// onPostExecute only through the shared params array.
		executer.doInbackground(params);
		// 回到主线程执行收尾
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				executer.onPostExecute(params);
			}
		});
	}

	public interface WorkThreadExecuter<Params> {
		void doInbackground(Params[] params);

		void onPostExecute(Params[] result);
	}

}
