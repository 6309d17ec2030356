/*
 * Exercises registration and login end to end: each test fills the real form views, clicks the
 * button, then checks the screen started, the toasts, the saved preferences and the server's own
 * record of the account. A new activity is built for every attempt, and the input checks are
 * tested apart from the server replies. The last two tests drive the HTTP helper and the response
 * handler directly, without any screen.
 */
package com.weldevel.NotificationReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weldevel.NotificationReceipt.httpUtil.HttpResponseHandler;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetEnclosureLinkListData;
import com.weldevel.NotificationReceipt.model.MyInfoData;
import com.weldevel.NotificationReceipt.restApi.GetEnclosureLinkListHttpHelper;
import com.weldevel.NotificationReceipt.ui.LoginActivity;
import com.weldevel.NotificationReceipt.ui.MainTabActivity;
import com.weldevel.NotificationReceipt.ui.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Register and log in against the stubs/ server, and the checks in front of both. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Builds a new register screen and fills all six fields, varying only the phone and the two
	 * passwords, so each test changes just the input it checks.
	 */
	private static Activity fillRegister(String phone, String password, String confirm) {
		Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(activity, R.id.register_phone_no_input, phone);
		type(activity, R.id.register_name_input, "李四");
		type(activity, R.id.register_password_input, password);
		type(activity, R.id.register_confirm_password_input, confirm);
		type(activity, R.id.register_school_input, "二中");
		type(activity, R.id.register_student_no_input, "2024001");
		return activity;
	}

	/**
	 * Builds a new login screen with the phone and password already typed in.
	 */
	private static Activity fillLogin(String phone, String password) {
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.login_phone_no_input, phone);
		type(activity, R.id.login_password_input, password);
		return activity;
	}

	@Test
	public void registerSavesTheUserOnTheServerAndLocallyThenOpensTheMainTabs() {
		String phone = newPhone();
		Activity activity = fillRegister(phone, "secret1", "secret1");
		click(activity, R.id.register_btn);
		// Waiting for the main tabs to start means the whole register round trip has finished
		// before the saved state is read.
		waitForStart(activity, MainTabActivity.class);

		NotificationReceiptPreference prefs = NotificationReceiptPreference.getInstance();
		assertTrue(prefs.isLogin());
		assertEquals(phone, prefs.getUserId());
		assertEquals("二中", prefs.getMyInfo().getSchool());
		// Logging in on the server with the same password checks the account stored there, not
		// only the local copy.
		JsonObject login = call("login", "", "{\"tel\":\"" + phone + "\",\"password\":\"secret1\"}");
		assertEquals("李四", login.getAsJsonObject("userInfo").get("name").getAsString());
		// The saved token is one the server knows.
		call("getGroupList", prefs.getToken(), "{\"page\":0,\"pageSize\":20}");
	}

	@Test
	public void loginSavesTokenFlagAndMyInfoThenOpensTheMainTabs() {
		String phone = newPhone();
		register(phone, "王五");
		// The register helper gives the account the password 123456 and the school 一中, which this
		// login and the checks below rely on.
		Activity activity = fillLogin(phone, "123456");
		click(activity, R.id.login_btn);
		waitForStart(activity, MainTabActivity.class);

		NotificationReceiptPreference prefs = NotificationReceiptPreference.getInstance();
		assertTrue(prefs.isLogin());
		assertEquals(phone, prefs.getUserId());
		MyInfoData info = prefs.getMyInfo();
		assertEquals("王五", info.getName());
		assertEquals("一中", info.getSchool());
		call("getGroupList", prefs.getToken(), "{\"page\":0,\"pageSize\":20}");
		// The password travels encrypted.
		assertTrue(lastRequestUrl(), lastRequestUrl().startsWith("https://"));
	}

	@Test
	public void numbersOfTheNewerMobilePrefixesRegisterAndLogIn() {
		// Swaps the first two digits of a fresh number for 17, keeping its length; the second
		// account below does the same with 14.
		String phone = "17" + newPhone().substring(2);
		Activity activity = fillRegister(phone, "secret1", "secret1");
		click(activity, R.id.register_btn);
		waitForStart(activity, MainTabActivity.class);
		nextStarted(activity); // started screens are recorded app-wide: take this one off

		String other = "14" + newPhone().substring(2);
		register(other, "钱七");
		activity = fillLogin(other, "123456");
		click(activity, R.id.login_btn);
		waitForStart(activity, MainTabActivity.class);
		assertEquals(other, NotificationReceiptPreference.getInstance().getUserId());
	}

	@Test
	public void loginChecksItsInputBeforeAnyRequest() {
		// Rows are phone, password and expected toast; the last two hold eleven digits but are
		// still refused as badly formatted.
		String[][] cases = { { "", "123456", "请输入手机号" }, { "13812345678", "", "请输入密码" },
				{ "12345678901", "123456", "请输入正确格式的手机号" }, { "15412345678", "123456", "请输入正确格式的手机号" } };
		for (String[] c : cases) {
			Activity activity = fillLogin(c[0], c[1]);
			click(activity, R.id.login_btn);
			assertEquals(c[2], latestToast());
			// nextStarted returning null shows that no screen was opened for any case.
			assertNull(nextStarted(activity));
		}
	}

	@Test
	public void registerChecksItsInputBeforeAnyRequest() {
		ActivityController<RegisterActivity> filled = Robolectric.buildActivity(RegisterActivity.class).setup();
		// The button starts disabled; each of the six fields then gets the single character 1.
		assertFalse(filled.get().findViewById(R.id.register_btn).isEnabled());
		for (int id : new int[] { R.id.register_phone_no_input, R.id.register_name_input, R.id.register_password_input,
				R.id.register_confirm_password_input, R.id.register_school_input, R.id.register_student_no_input }) {
			type(filled.get(), id, "1");
		}
		filled.pause().resume();
		assertTrue(filled.get().findViewById(R.id.register_btn).isEnabled());

		// An empty confirm field alone keeps the button disabled, and any text there enables it,
		// even one that does not match.
		Activity activity = fillRegister(newPhone(), "secret1", "");
		assertFalse(activity.findViewById(R.id.register_btn).isEnabled());
		type(activity, R.id.register_confirm_password_input, "secret2");
		assertTrue(activity.findViewById(R.id.register_btn).isEnabled());

		click(activity, R.id.register_btn);
		assertEquals(app().getString(R.string.string_password_not_same), latestToast());
		// A mismatch clears the password field and disables the button again.
		assertEquals("", ((EditText) activity.findViewById(R.id.register_password_input)).getText().toString());
		assertFalse(activity.findViewById(R.id.register_btn).isEnabled());

		// Five characters are too short, while the six-character 123456 used elsewhere passes.
		activity = fillRegister(newPhone(), "12345", "12345");
		click(activity, R.id.register_btn);
		assertEquals(app().getString(R.string.string_password_too_short), latestToast());

		// Ten digits fail the format check, and no screen opens.
		activity = fillRegister("1381234567", "secret1", "secret1");
		click(activity, R.id.register_btn);
		assertEquals("请输入正确格式的手机号", latestToast());
		assertNull(nextStarted(activity));
	}

	@Test
	public void serverRefusalsAreToastedAndNothingIsSaved() {
		String phone = newPhone();
		// Registering the number first makes the form's attempt a duplicate that the server
		// refuses.
		register(phone, "赵六");
		Activity activity = fillRegister(phone, "secret1", "secret1");
		click(activity, R.id.register_btn);
		waitForToast("该手机号已注册");

		activity = fillLogin(phone, "wrong-password");
		click(activity, R.id.login_btn);
		waitForToast("手机号或密码错误");
		// After a refused login nothing is saved: no screen starts, the login flag stays false and
		// the token reads as an empty string.
		assertNull(nextStarted(activity));
		assertFalse(NotificationReceiptPreference.getInstance().isLogin());
		assertEquals("", NotificationReceiptPreference.getInstance().getToken());
	}

	@Test
	public void loginReplyWithoutReadableUserInfoIsToastedAsAParseError() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Reply text is passed to getMyInfo directly: first a userInfo that is a string, then a
		// reply with no userInfo at all; both end in the parse-error toast.
		activity.getMyInfo("{\"userInfo\":\"not an object\"}");
		assertEquals(app().getString(R.string.string_parse_json_error), latestToast());
		// Clears recorded toasts so the second check cannot pass on the first toast.
		ShadowToast.reset();
		activity.getMyInfo("{\"token\":\"t\"}");
		assertEquals(app().getString(R.string.string_parse_json_error), latestToast());
		// Neither bad reply leaves any details saved.
		assertNull(NotificationReceiptPreference.getInstance().getMyInfo());
	}

	@Test
	public void replyArrivesAfterAGarbageCollectionWhileItWaitsForTheMainThread() throws Exception {
		final List<String> replies = new ArrayList<String>();
		GetEnclosureLinkListHttpHelper helper = new GetEnclosureLinkListHttpHelper();
		// The request goes out with no login, so the server answers with an error and onError
		// records its message.
		helper.setHttpRequestParams(new GetEnclosureLinkListData());
		helper.executeRequest(new OnHttpResponseCallback() {
			public void onSucceedWithContent(String content) {
				replies.add(content);
			}

			public void onError(int errorCode, String errorMsg) {
				replies.add(errorMsg);
			}

			public void onException() {
				replies.add("exception");
			}
		});
		// The sleep gives the reply time to come back, and the collection then runs while the
		// reply waits for the main thread; the callback must still be reached.
		Thread.sleep(1500);
		System.gc();
		waitFor("reply", () -> replies.size() == 1);
		assertEquals("请先登录", replies.get(0));
	}

	@Test
	public void responseHandlerCallsExactlyOneCallback() {
		final List<String> calls = new ArrayList<String>();
		OnHttpResponseCallback callback = new OnHttpResponseCallback() {
			public void onSucceedWithContent(String content) {
				calls.add("ok " + content);
			}

			public void onError(int errorCode, String errorMsg) {
				calls.add("error " + errorCode + " " + errorMsg);
			}

			public void onException() {
				calls.add("exception");
			}
		};
		// Four replies are traced: HTML that is not JSON ends in onException; error 0 without data
		// also ends in onException; error 6 goes to onError with its code and message; error 0
		// with data passes the data object's JSON text to onSucceedWithContent.
		new HttpResponseHandler().handleResponse("<html>not json</html>", callback);
		new HttpResponseHandler().handleResponse("{\"body\":{\"error\":0,\"msg\":\"\"}}", callback);
		new HttpResponseHandler().handleResponse("{\"body\":{\"error\":6,\"msg\":\"验证码错误\",\"data\":{}}}", callback);
		new HttpResponseHandler().handleResponse("{\"body\":{\"error\":0,\"msg\":\"\",\"data\":{\"a\":1}}}", callback);
		// One entry per reply, in order, shows that each reply reached a single callback.
		assertEquals("[exception, exception, error 6 验证码错误, ok {\"a\":1}]", calls.toString());
	}
}
