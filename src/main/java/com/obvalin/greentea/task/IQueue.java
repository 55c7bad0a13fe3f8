/*
 * Contract for a queue that accepts tasks and removes them.
 */
package com.obvalin.greentea.task;

interface IQueue<T> {
	
	void addTask(Task<T> task);
	
	void remove(Task<T> task);

}
