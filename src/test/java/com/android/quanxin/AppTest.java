package com.android.quanxin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.quanxin.application.MyContext;
import com.android.quanxin.model.Station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * What the tests share: a chosen station, waiting for work on other threads, a picture to serve and
 * a server that answers every command alike.
 */
public final class AppTest {

	private AppTest() {
	}

	/** Chooses and saves the station as NavActivity does. */
	public static void chooseStation(int sid) {
		MyContext.getInstance().mStation = new Station(sid);
		MyContext.getInstance().mCommonSetting.setStation(MyContext.getInstance().mStation);
	}

	/** An address where nothing answers, so each request fails to connect. */
	public static final String DOWN = "http://127.0.0.1:1/jinan_train";

	/** Points the app's requests at address; returns the address before, to be put back. */
	public static String pointServerAt(String address) {
		String before = System.getProperty("jinanwest.server");
		System.setProperty("jinanwest.server", address);
		return before;
	}

	/** Runs the main looper until check holds; fails after 15 s. */
	public static void waitUntil(Callable<Boolean> check) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Answers a request to a test's own picture server with a PNG from res/. */
	public static void replyWithPicture(HttpExchange exchange) throws IOException {
		byte[] png = Files.readAllBytes(Paths.get("res/drawable/launcher_bg.png"));
		exchange.sendResponseHeaders(200, png.length);
		exchange.getResponseBody().write(png);
		exchange.close();
	}

	/** The address of a test's own server, as the app's requests take it. */
	public static String address(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/jinan_train";
	}

	/** Starts a server that answers every command with reply; the caller stops it. */
	public static HttpServer replyToAll(final String reply) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = reply.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
