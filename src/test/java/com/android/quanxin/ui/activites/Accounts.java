package com.android.quanxin.ui.activites;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.model.UserAccount;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.concurrent.Callable;

/** What the account and custom-service tests share: accounts on the server, screens, toasts. */
final class Accounts {

	private static int next;

	private Accounts() {
	}

	/** A mobile number no account has yet. */
	static synchronized String newMobile() {
		next++;
		return "135" + String.format("%08d", (System.currentTimeMillis() / 1000 * 100 + next) % 100000000L);
	}

	/** Registers a new account on the server (code from the operator's view) and returns its mobile. */
	static String newAccount(String name, String pwd) throws Exception {
		String mobile = newMobile();
		post("/getsmscode.fa", new JSONObject().put("mobile", mobile).put("type", "reg"));
		post("/reg.fa", new JSONObject().put("mobile", mobile).put("name", name).put("pwd", pwd)
				.put("gender", 1).put("code", smsCode(mobile)));
		return mobile;
	}

	/** The last SMS code the server sent to the mobile. */
	static String smsCode(String mobile) throws Exception {
		return new JSONObject(TestServer.op("smscode?mobile=" + mobile, null)).getJSONObject("data")
				.getString("code");
	}

	/** Sends one app command as the app does (Base64 of the JSON) and returns the reply. */
	static JSONObject post(String command, JSONObject data) throws Exception {
		return new JSONObject(TestServer.send(command,
				Base64.getEncoder().encode(new JSONObject().put("data", data).toString().getBytes("UTF-8"))));
	}

	/** True when the server takes this mobile and password. */
	static boolean serverLogsOn(String mobile, String pwd) throws Exception {
		return post("/login.fa", new JSONObject().put("mobile", mobile).put("pwd", pwd)).getInt("code") == 200;
	}

	/** Stores the account as a successful log-in does. */
	static void loggedOn(String mobile, String name, String pwd) {
		UserAccount account = new UserAccount();
		account.mobile = mobile;
		account.name = name;
		account.pwd = pwd;
		account.gender = 1;
		MyContext.getInstance().mCommonSetting.setUserAccount(account);
		MyContext.getInstance().mUserAccount = MyContext.getInstance().mCommonSetting.getUserAccount();
	}

	static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Starts the screen the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("did not start " + cls.getSimpleName() + ": " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Waits for this toast; earlier toasts are forgotten first by the caller's ShadowToast.reset(). */
	static void waitToast(final String text) throws Exception {
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Clicks with the server out of reach; the screen shows this toast and stays. */
	static void failsToConnect(Activity activity, int button, final String toast) throws Exception {
		ShadowToast.reset();
		String server = AppTest.pointServerAt(AppTest.DOWN);
		try {
			click(activity, button);
			AppTest.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowToast.showedToast(toast);
				}
			});
		} finally {
			AppTest.pointServerAt(server);
		}
		if (activity.isFinishing()) {
			throw new AssertionError(activity.getClass().getSimpleName() + " closed");
		}
	}

	static void waitFinish(final Activity activity) throws Exception {
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}
}
