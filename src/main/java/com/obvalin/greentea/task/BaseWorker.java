/*
 * Base for workers that each run one queued task: addTask binds the task, doWork runs it, and
 * handleTask then deletes its stored row on success or puts it back on the app's task queue.
 */
package com.obvalin.greentea.task;

import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.dao.TaskQueueDAO;

public abstract class BaseWorker<T> {

	protected Task<T> task = null;
	
	public void addTask(Task<T> task){
		this.task  = task;
	}
	
	public void handleTask(boolean isFinished){
		if(isFinished){
			TaskQueueDAO.delete(MyContext.getInstance().mDBPool.userDB, this.task.taskId);
		}else{
			MyContext.getInstance().mTaskQueue.addTask(this.task, false);
		}
	}	
	
	public abstract boolean doWork();
		
	protected T getContent(){
		return task.content;
	}	
}
