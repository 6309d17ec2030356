package com.weldevel.NotificationReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldevel.NotificationReceipt.model.MyInfoData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers shared by the tests: a clean login state, waiting for replies of the stubs/ server, and
 * commands sent to that server directly to set up data.
 */
public abstract class TestSupport {
	private static final String SERVER = "http://www.school-notice.example/notice/do.php";
	private static long nextPhone = 13800000000L + System.currentTimeMillis() % 90000000L;

	/** Maven starts the stubs/ server alongside the tests: wait until both its ports answer. */
	@BeforeClass
	public static void waitForServer() throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		for (int port : new int[] { 80, 443 }) {
			while (true) {
				try (Socket socket = new Socket("www.notify-app.example", port)) {
					break;
				} catch (IOException e) {
					if (System.currentTimeMillis() > end) {
						throw new AssertionError("stubs/server is not up", e);
					}
					Thread.sleep(200);
				}
			}
		}
	}

	@Before
	public void clearLoginState() {
		// The preference object is built once per JVM and outlives each test's application, so reset it.
		NotificationReceiptPreference prefs = NotificationReceiptPreference.getInstance();
		prefs.setIsLogin(false);
		prefs.setToken("");
		prefs.setUserId("");
		prefs.saveMyInfo(null);
		prefs.savePushPara(null);
	}

	/** A phone number that matches the app's pattern and that no other test has used. */
	protected static synchronized String newPhone() {
		return String.valueOf(nextPhone++);
	}

	/** Runs the main looper until the condition holds, as async replies arrive there. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what + " (latest toast: " + latestToast() + ")");
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(latestToast()));
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void waitForStart(Activity activity, Class<?> started) {
		waitFor("start of " + started.getSimpleName(), () -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && started.getName().equals(next.getComponent().getClassName());
		});
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** The URL of the app's latest request, decoded, as its executor logged it. */
	protected static String lastRequestUrl() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NRHttpGetRequestExecutor");
		for (int i = logs.size() - 1; i >= 0; i--) {
			if (logs.get(i).msg.startsWith("request URL:")) {
				return URLDecoder.decode(logs.get(i).msg.substring("request URL:".length()), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** Sends one command to the stubs/ server and returns its "data"; fails on a server error. */
	protected static JsonObject call(String cmd, String token, String body) {
		JsonObject reply = request(cmd, token, body);
		assertEquals(reply.toString(), 0, reply.get("error").getAsInt());
		return reply.getAsJsonObject("data");
	}

	protected static JsonObject request(String cmd, String token, String body) {
		String req = "{\"head\":{\"cmd\":\"" + cmd + "\",\"token\":\"" + token + "\"},\"body\":" + body + "}";
		try {
			URL url = new URL(SERVER + "?req=" + URLEncoder.encode(req, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try (InputStream in = connection.getInputStream()) {
				String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				return JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("body");
			}
		} catch (Exception e) {
			throw new AssertionError("stubs/server not reachable: " + e, e);
		}
	}

	/** Registers a user on the server and returns its token. */
	protected static String register(String phone, String name) {
		return call("register", "", "{\"tel\":\"" + phone + "\",\"password\":\"123456\",\"name\":\"" + name
				+ "\",\"school\":\"一中\",\"num\":\"" + phone.substring(7) + "\"}").get("token").getAsString();
	}

	/** Leaves the app logged in as a user registered on the server, as LoginActivity does. */
	protected static void logInAs(String phone, String token, String name) {
		NotificationReceiptPreference prefs = NotificationReceiptPreference.getInstance();
		prefs.setIsLogin(true);
		prefs.setToken(token);
		prefs.setUserId(phone);
		MyInfoData info = new MyInfoData();
		info.setTel(phone);
		info.setName(name);
		info.setSchool("一中");
		info.setNum(phone.substring(7));
		info.setPassword("123456");
		prefs.saveMyInfo(info);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
