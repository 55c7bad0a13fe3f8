package com.android.quanxin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/**
 * Starts the server replacement (stubs/server/server.py) on the address of the system property
 * jinanwest.server, once for the whole run, and makes its operator requests.
 */
public final class TestServer {

	private static final String BASE = System.getProperty("jinanwest.server",
			"http://127.0.0.1:8089/jinan_train");
	private static Process process;

	private TestServer() {
	}

	public static synchronized void start() throws Exception {
		URL url = new URL(BASE);
		if (answers(url)) {
			return;
		}
		process = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(),
				"--host", url.getHost(), "--port", String.valueOf(url.getPort()))
				.redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				process.destroy();
			}
		});
		for (int i = 0; i < 100 && !answers(url); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean answers(URL url) {
		try (Socket socket = new Socket(url.getHost(), url.getPort())) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** An operator request; body null makes it a GET. Returns the reply's text. */
	public static String op(String path, String body) throws Exception {
		return send("/op/" + path, body == null ? null : body.getBytes("UTF-8"));
	}

	/** A request to the server at path; body null makes it a GET. Returns the reply's text. */
	public static String send(String path, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
