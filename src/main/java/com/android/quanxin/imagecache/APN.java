package com.android.quanxin.imagecache;

/**
 * Proxy host and port of the preferred mobile access point. Either may be empty when no proxy is
 * set.
 */
public class APN {

	private String proxy;
	private String port;

	public APN(String proxy, String port) {
		this.proxy = proxy;
		this.port = port;
	}

	public String getProxy() {
		return proxy;
	}

	public String getPort() {
		return port;
	}
}
