/*
 * Runs tasks one at a time on a background thread and pauses while the network is down. start sets
 * the first pause state from the current connection, and network-change broadcasts registered in
 * the constructor change it later. The thread takes tasks in FIFO order, runs each through a
 * TaskFactory worker and lets the worker delete or requeue it.
 */
package com.obvalin.greentea.task;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.broadcast.DataBroadcast;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.Const;
import com.android.quanxin.common.NetworkState;
import com.android.quanxin.database.dao.TaskQueueDAO;
import com.android.quanxin.model.ActivateItem;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue<T> implements IQueue<Task<T>>, DataBroadcast.DataBroadcasterListener {

	private QueueThread mThread;

	private LinkedBlockingQueue<Task<T>> mQueue = new LinkedBlockingQueue<Task<T>>();

	private BroadcastReceiver mReceiver;

	private boolean mPause = false;

	private DataBroadcast mBroadcast;

	private CountDownLatch mPauseLatch;

	public TaskQueue(DataBroadcast broadcast) {
		mBroadcast = broadcast;
		mReceiver = mBroadcast.getReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Const.NOTIFY_KEY.NOTIFY_NETWORK_CHANGED);
		mBroadcast.registerReceiver(mReceiver, filter);
	}

	public void start() {
		mThread = new QueueThread();
		if (MyContext.netWorkState.isNetworkConnected()) {
			setPause(false);
		} else {
			setPause(true);
		}
		mThread.start();
	}

	public void destory() {
		// Interrupts the thread, which then ends at whichever sleep, latch wait or take it is
		// blocked in; start must have run first, since start creates mThread.
		mThread.interrupt();
		mBroadcast.unregisterReceiver(mReceiver);
	}

	private class QueueThread extends Thread {

		public void run() {
			try {
				// Waits 5 seconds before the first task; an interrupt (destory) ends the thread.
				sleep(5000);
			} catch (InterruptedException e1) {
				return;
			}
			while (true) {
				try {
					// While paused, the thread blocks on a new one-shot latch until
					// setPause(false) counts it down; the latch is made under the lock of
					// setPause, so a resume in between leaves it open.
					if (mPause) {
						synchronized (TaskQueue.this) {
							mPauseLatch = new CountDownLatch(mPause ? 1 : 0);
						}
						mPauseLatch.await();
					}
				} catch (InterruptedException e) {
					return;
				}
				try {
					// Pause is checked only before this take, so a task taken while the network
					// drops still runs.
					Task<T> task = mQueue.take();

					BaseWorker<ActivateItem> worker = TaskFactory
							.getWorker((Task<ActivateItem>) task);
					boolean finished = worker.doWork();
					worker.handleTask(finished);

					if (!finished) {
						sleep(5000);
					}

				} catch (InterruptedException e) {
					return;
				}

			}
		}
	};

	@Override
	public void remove(Task task) {
		// Deletes the stored row first, then drops the task from memory; a task the thread has
		// already taken is no longer in mQueue.
		task.deleteTask();
		mQueue.remove(task);
	}

	public void addTop(Task task) {
		addTop(task, false);
	}

	public void addTop(Task task, boolean isDatabase) {
		if (isDatabase) {
			TaskQueueDAO.insert(MyContext.getInstance().mDBPool.userDB, task);
		}
		// Appends at the tail of the FIFO queue, the same place addTask puts tasks; the queue is
		// built without a capacity, so it is bounded only by Integer.MAX_VALUE.
		mQueue.add(task);
	}

	@Override
	public void addTask(Task task) {
		addTask(task, false);
	}

	public void addTask(Task task, boolean isDatabase) {
		// Persisting first lets the task outlive the process; its row is deleted by
		// handleTask(true) or by remove.
		if (isDatabase) {
			TaskQueueDAO.insert(MyContext.getInstance().mDBPool.userDB, task);
		}
		try {
			mQueue.put(task);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public boolean isPause() {
		return mPause;
	}

	public synchronized void setPause(boolean mPause) {
		if (!mPause && mPauseLatch != null) {
			// Releases a thread waiting on the latch; pausing needs no action here because the
			// thread reads mPause before its next take.
			mPauseLatch.countDown();
		}
		this.mPause = mPause;
	}

	@Override
	public void onReceive(String action, int type, Bundle data) {
		if (action.equals(Const.NOTIFY_KEY.NOTIFY_NETWORK_CHANGED)) {
			// Any state other than connected pauses the queue.
			if (data.getByte("network_state") == NetworkState.NETWORK_STATE_CONNECTED) {
				setPause(false);
			} else {
				setPause(true);
			}
		}
	}

	public void clear() {
		mQueue.clear();
	}

}
