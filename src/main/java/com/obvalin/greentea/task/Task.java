/*
 * Unit of queued work that holds a type code, a string id and a payload. The two-argument
 * constructor makes a random UUID id, and deleteTask removes the row with that id from the user
 * database.
 */
package com.obvalin.greentea.task;

import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.dao.TaskQueueDAO;

import java.util.UUID;

public class Task<T> {
	
	public static final int TASK_TYPE_GET_DATA = 0;

	public int taskType;

	public String taskId;

	public T content;

	public Task(int type, T content) {
		taskId = UUID.randomUUID().toString();
		taskType = type;
		this.content = content;
	}

	public Task(String id, int type, T content) {
		taskId = id;
		taskType = type;
		this.content = content;
	}

	public int getType() {
		return taskType;
	}

	public void deleteTask() {
		TaskQueueDAO.delete(MyContext.getInstance().mDBPool.userDB, taskId);
	}
}
