/*
 * Robolectric tests of the settings tab and the screens it opens. Each test registers and logs in
 * a fresh user, builds TabSettingActivity, taps a row or button with click, and builds the started
 * activity from nextStarted to go on. Results are checked both on screen and on the server, by
 * reading the user back through a login call or through getFeedback and getPushPara, while toasts
 * are read with latestToast or awaited with waitForToast.
 */
package com.weldevel.NotificationReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldevel.NotificationReceipt.ui.AboutUsActivity;
import com.weldevel.NotificationReceipt.ui.FeedbackActivity;
import com.weldevel.NotificationReceipt.ui.SetSettingItemActivity;
import com.weldevel.NotificationReceipt.ui.ShowLoginRegisterActivity;
import com.weldevel.NotificationReceipt.ui.TabSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings: my info, changing it, feedback, score, about and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends TestSupport {

	/**
	 * Set by logInAsNewUser and shared by the assertions that read the user back from the server.
	 */
	private String phone, token;

	private void logInAsNewUser() {
		phone = newPhone();
		token = register(phone, "张老师");
		logInAs(phone, token, "张老师");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** Opens the setting of one row from the settings tab, as a tap on that row does. */
	private static Activity openSetting(Activity tab, int row) {
		// Every setting row starts the same SetSettingItemActivity; which field it edits comes
		// from the intent, which is passed on unchanged.
		click(tab, row);
		Intent intent = nextStarted(tab);
		assertEquals(SetSettingItemActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SetSettingItemActivity.class, intent).setup().get();
	}

	private JsonObject serverInfo(String tel, String password) {
		// Logs in with an empty token and returns the userInfo of the reply, so the result
		// reflects what the server holds, not the app's preferences.
		return call("login", "", "{\"tel\":\"" + tel + "\",\"password\":\"" + password + "\"}").getAsJsonObject("userInfo");
	}

	@Test
	public void settingsTabShowsMyInfo() {
		logInAsNewUser();
		Activity tab = Robolectric.buildActivity(TabSettingActivity.class).setup().get();
		assertEquals("张老师", text(tab, R.id.user_name_input));
		assertEquals(phone, text(tab, R.id.tel_input));
		assertEquals("一中", text(tab, R.id.school_input));
		// The number field shows the phone's characters from index 7 on.
		assertEquals(phone.substring(7), text(tab, R.id.num_input));
	}

	@Test
	public void eachFieldIsChangedOnTheServerAndShownOnReturn() {
		logInAsNewUser();
		ActivityController<TabSettingActivity> tabController = Robolectric.buildActivity(TabSettingActivity.class).setup();
		Activity tab = tabController.get();
		// Rows, new values and expected old values line up by index. The phone is changed last so
		// that the server read below can log in with the new phone.
		int[] rows = { R.id.user_name_row, R.id.school_row, R.id.num_row, R.id.tel_row };
		String newPhone = newPhone();
		String[] values = { "李老师", "三中", "9001", newPhone };
		String[] before = { "张老师", "一中", phone.substring(7), phone };
		for (int i = 0; i < rows.length; i++) {
			Activity setting = openSetting(tab, rows[i]);
			assertEquals(before[i], text(setting, R.id.setting_input));
			type(setting, R.id.setting_input, values[i]);
			// Reset each round so the wait matches this row's success toast and not the previous
			// one.
			ShadowToast.reset();
			click(setting, R.id.submit_changes_btn);
			waitForToast("修改成功");
		}
		// Logging in with the new phone and 123456 relies on register having set that password.
		JsonObject held = serverInfo(newPhone, "123456");
		assertEquals("李老师", held.get("name").getAsString());
		assertEquals("三中", held.get("school").getAsString());
		assertEquals("9001", held.get("num").getAsString());
		// A saved change also updates the stored MyInfo, which is where the tab reads from.
		assertEquals("李老师", NotificationReceiptPreference.getInstance().getMyInfo().getName());
		// The tab shows the new values only after a pause and resume, so reloading must happen on
		// resume.
		tabController.pause().resume();
		assertEquals("李老师", text(tab, R.id.user_name_input));
		assertEquals(newPhone, text(tab, R.id.tel_input));
		assertEquals("三中", text(tab, R.id.school_input));
		assertEquals("9001", text(tab, R.id.num_input));
	}

	@Test
	public void passwordNeedsAMatchingConfirmOfSixAndEmptyInputIsRefused() {
		logInAsNewUser();
		Activity tab = Robolectric.buildActivity(TabSettingActivity.class).setup().get();
		Activity setting = openSetting(tab, R.id.password_row);
		// The password row shows an extra confirm field and masks the input, unlike the other
		// rows.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.confirm_password).getVisibility());
		assertTrue(((EditText) setting.findViewById(R.id.setting_input)).getTransformationMethod() instanceof PasswordTransformationMethod);
		click(setting, R.id.submit_changes_btn);
		assertEquals("输入为空", latestToast());

		// Each case holds the password, its confirm and the toast expected: an empty confirm, a
		// mismatch, and five characters, one short of the six needed.
		String[][] refused = { { "newpass1", "", "请输入确认密码" }, { "newpass1", "newpass2", "密码不一致" },
				{ "12345", "12345", "密码长度过短" } };
		for (String[] r : refused) {
			ShadowToast.reset();
			type(setting, R.id.setting_input, r[0]);
			type(setting, R.id.confirm_password, r[1]);
			click(setting, R.id.submit_changes_btn);
			assertTrue(r[2], ShadowToast.showedToast(r[2]));
			// After each refusal both fields are cleared, so the next case types into empty
			// fields.
			assertEquals("", text(setting, R.id.setting_input));
			assertEquals("", text(setting, R.id.confirm_password));
		}
		type(setting, R.id.setting_input, "newpass1");
		type(setting, R.id.confirm_password, "newpass1");
		click(setting, R.id.submit_changes_btn);
		waitForToast("修改成功");
		// The password change is sent over https; the URL is the assertion message when it is not.
		assertTrue(lastRequestUrl(), lastRequestUrl().startsWith("https://"));
		// Logging in with the new password returning the same name proves the change took effect
		// on the server.
		assertEquals("张老师", serverInfo(phone, "newpass1").get("name").getAsString());
	}

	@Test
	public void feedbackNeedsContentAndIsHeldWithMyId() {
		logInAsNewUser();
		Activity tab = Robolectric.buildActivity(TabSettingActivity.class).setup().get();
		click(tab, R.id.feed_back_btn);
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, nextStarted(tab)).setup().get();
		click(feedback, R.id.submit_feedback_btn);
		// An empty content is refused locally with a toast, before any request.
		assertEquals("请给出您的反馈", latestToast());
		type(feedback, R.id.feed_back_content_input, "希望能按班级筛选");
		type(feedback, R.id.contact_info_input, "qq 12345");
		click(feedback, R.id.submit_feedback_btn);
		waitForToast("反馈成功");
		// On success only the content field is cleared.
		assertEquals("", text(feedback, R.id.feed_back_content_input));
		JsonObject held = call("getFeedback", token, "{}").getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals("希望能按班级筛选", held.get("content").getAsString());
		assertEquals("qq 12345", held.get("contactInfo").getAsString());
		// The server files the feedback under the sender's phone as its id.
		assertEquals(phone, held.get("id").getAsString());
	}

	@Test
	public void scoreOpensTheMarketOrSaysItCannot() {
		logInAsNewUser();
		Activity tab = Robolectric.buildActivity(TabSettingActivity.class).setup().get();
		click(tab, R.id.score_btn);
		Intent market = nextStarted(tab);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Score opens the app's own market page through ACTION_VIEW.
		assertEquals("market://details?id=com.weldevel.NotificationReceipt", market.getDataString());
		// With activity checking on, a start with no activity to resolve it fails, so the second
		// tap shows the could-not-launch toast.
		shadowOf(app()).checkActivities(true);
		click(tab, R.id.score_btn);
		assertEquals("Couldn't launch the market !", latestToast());
	}

	@Test
	public void aboutOpensFromTheSettingsAndBackClosesIt() {
		logInAsNewUser();
		Activity tab = Robolectric.buildActivity(TabSettingActivity.class).setup().get();
		click(tab, R.id.about_btn);
		Intent intent = nextStarted(tab);
		assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
		Activity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
		assertEquals(app().getString(R.string.about_us), text(about, R.id.title_bar_title));
		// The about page's text is the second child of the layout set as the content view.
		ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app().getString(R.string.about_us_detail), ((TextView) page.getChildAt(1)).getText().toString());
		click(about, R.id.title_bar_back_btn);
		assertTrue(about.isFinishing());
	}

	@Test
	public void logOutClearsThePushIdsTheFlagAndTheTokenAndStaysOnTheChooser() {
		logInAsNewUser();
		// Push ids are put on the server first so that logging out can be seen to clear them.
		call("setPushPara", token, "{\"devicetype\":3,\"pushuserid\":\"u1\",\"pushchannelid\":\"c1\"}");
		Activity tab = Robolectric.buildActivity(TabSettingActivity.class).setup().get();
		click(tab, R.id.logout_btn);
		Intent chooser = nextStarted(tab);
		assertEquals(ShowLoginRegisterActivity.class.getName(), chooser.getComponent().getClassName());
		// Logging out finishes the tab, clears the login flag and the token in preferences, and
		// starts the login and register chooser.
		assertTrue(tab.isFinishing());
		assertFalse(NotificationReceiptPreference.getInstance().isLogin());
		assertEquals("", NotificationReceiptPreference.getInstance().getToken());
		// The push ids are cleared on the server after the logout has already happened, so the
		// test polls for it.
		waitFor("push ids cleared", () -> call("getPushPara", token, "{}").get("pushuserid").isJsonNull());

		Activity shown = Robolectric.buildActivity(ShowLoginRegisterActivity.class, chooser).setup().get();
		// Once logged out, the chooser neither finishes nor forwards to another screen.
		assertFalse(shown.isFinishing());
		assertEquals(null, nextStarted(shown));
	}
}
