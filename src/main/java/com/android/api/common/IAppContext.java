package com.android.api.common;

import android.content.Context;

import com.android.api.broadcast.DataBroadcast;

/**
 * Base of the application-wide context object: it keeps the Context it was made with and one
 * DataBroadcast for in-app notifications. Subclasses set themselves up in init().
 */
public abstract class IAppContext {

	protected Context context;

	private DataBroadcast broadcast;

	protected IAppContext(Context context) {
		this.context = context;
		this.broadcast = new DataBroadcast(context);
	}

	public Context getContext() {
		return context;
	}

	public DataBroadcast getBroadcast() {
		return broadcast;
	}

	public abstract void init();

}
