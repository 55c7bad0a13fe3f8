/*
 * Picks the worker for a task by its type code, binds the task to it and returns it; only
 * TASK_TYPE_GET_DATA maps to a worker here.
 */
package com.obvalin.greentea.task;

import com.android.quanxin.model.ActivateItem;
import com.obvalin.greentea.task.worker.GetActivateData;

class TaskFactory {

	public static BaseWorker<ActivateItem> getWorker(Task<ActivateItem> task) {
		BaseWorker<ActivateItem> worker = null;
		switch (task.taskType) {
		case Task.TASK_TYPE_GET_DATA:
			worker = new GetActivateData();
			break;

		default:
			break;
		}
		worker.addTask(task);
		return worker;
	}

}
