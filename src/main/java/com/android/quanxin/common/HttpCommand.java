package com.android.quanxin.common;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Identifies one request. ServiceApi delivers a result only while the callback's id still equals
 * the request's id; a caller cancels by setting id to -1.
 */
public class HttpCommand {

	private static final AtomicInteger sNextId = new AtomicInteger(1);

	public int id;

	/**
	 * Takes the next id from a counter that starts at 1, so a new request never gets -1.
	 */
	public HttpCommand() {
		id = sNextId.getAndIncrement();
	}

	public HttpCommand(int commandId) {
		id = commandId;
	}
}
