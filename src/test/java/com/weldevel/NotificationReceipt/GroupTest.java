/*
 * Covers the group screens against the server: each test sets up users, groups, joins and notices
 * through direct server calls, then opens one screen with Robolectric and checks its rows, the
 * intents it starts, its dialogs and toasts, and finally what the server holds. Lists load in the
 * background, so every check on a new screen first waits for the adapter to reach an expected
 * count. The tests rely on the server listing newest first and numbering groups one after another.
 */
package com.weldevel.NotificationReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldevel.NotificationReceipt.ui.GroupCreatedMessageActivity;
import com.weldevel.NotificationReceipt.ui.GroupJoinedMessageActivity;
import com.weldevel.NotificationReceipt.ui.GroupMemberManageActivity;
import com.weldevel.NotificationReceipt.ui.GroupNewGroupActivity;
import com.weldevel.NotificationReceipt.ui.ReceivedMessageDetailActivity;
import com.weldevel.NotificationReceipt.ui.SendMessageActivity;
import com.weldevel.NotificationReceipt.ui.SentMessageDetailActivity;
import com.weldevel.NotificationReceipt.ui.TabGroupManageActivity;
import com.weldevel.NotificationReceipt.ui.TabJoinGroupActivity;
import com.weldevel.NotificationReceipt.ui.UserDetailActivity;
import com.weldevel.NotificationReceipt.widget.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Groups: my groups, a new group, a group's screens, its members, search and join. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest extends TestSupport {

	/**
	 * Set by logInAsNewUser and used by the test that called it.
	 */
	private String phone, token;

	/** Logs the app in as a new user registered on the server. */
	private void logInAsNewUser(String name) {
		// Registers on the server and keeps the returned token, then marks the app as logged in as
		// that user.
		phone = newPhone();
		token = register(phone, name);
		logInAs(phone, token, name);
	}

	private static int createGroup(String token, String name, String captcha) {
		// A null captcha makes an open group with verify 0; otherwise verify is 1 and the captcha
		// goes with it, so "2468" for name x gives {"name":"x","verify":1,"captcha":"2468"}.
		String verify = captcha == null ? "\"verify\":0" : "\"verify\":1,\"captcha\":\"" + captcha + "\"";
		// Returns the new group's id from the reply.
		return call("createGroup", token, "{\"name\":\"" + name + "\"," + verify + "}").get("id").getAsInt();
	}

	private static void join(String token, int group, String captcha) {
		// The tests send an empty captcha for open groups.
		call("joinGroup", token, "{\"id\":" + group + ",\"captcha\":\"" + captcha + "\"}");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row from its current data, so the row
		// reflects the list as it is now.
		return list.getAdapter().getView(position, null, list);
	}

	private static Intent groupIntent(Class<?> screen, int id, String name) {
		// Uses id and groupName, the same keys the groups tab puts on the intents it starts.
		return new Intent(app(), screen).putExtra("id", id).putExtra("groupName", name);
	}

	@Test
	public void groupsTabListsMyGroupsInPagesAndOpensEachByItsRole() {
		logInAsNewUser("老师");
		String otherToken = register(newPhone(), "校长");
		// This group, made by another user and joined by the new one, is the oldest in the new
		// user's list.
		int joined = createGroup(otherToken, "教师群", null);
		join(token, joined, "");
		for (int i = 1; i <= 20; i++) {
			createGroup(token, "班级" + i, null);
		}
		// Group ids come one after another, so joined + 20 is 班级20; another user joins it, and its
		// count reads 1人 because only joiners are counted, not the creator.
		join(otherToken, joined + 20, "");

		Activity tab = Robolectric.buildActivity(TabGroupManageActivity.class).setup().get();
		PullRefreshListView list = (PullRefreshListView) tab.findViewById(R.id.group_list_view);
		// Twenty rows fill the first page, newest first.
		waitFor("first page", () -> list.getAdapter().getCount() == 20);
		View newest = row(list.listView, 0);
		assertEquals("班级20", text(newest, R.id.group_name_text));
		assertEquals("1人", text(newest, R.id.member_num_text));
		// Clicking the footer at position 20 asks for the next page, which adds the one remaining
		// group.
		list.listView.performItemClick(list.getFooterView(), 20, 20);
		waitFor("second page", () -> list.getAdapter().getCount() == 21);
		assertEquals("教师群", text(row(list.listView, 20), R.id.group_name_text));

		// A group the user created opens the created-group screen with its id and name; the joined
		// group at row 20 opens the joined-group screen instead.
		list.listView.performItemClick(newest, 0, 0);
		Intent created = nextStarted(tab);
		assertEquals(GroupCreatedMessageActivity.class.getName(), created.getComponent().getClassName());
		assertEquals(joined + 20, created.getIntExtra("id", -1));
		assertEquals("班级20", created.getStringExtra("groupName"));
		list.listView.performItemClick(null, 20, 20);
		Intent joinedIntent = nextStarted(tab);
		assertEquals(GroupJoinedMessageActivity.class.getName(), joinedIntent.getComponent().getClassName());
		assertEquals(joined, joinedIntent.getIntExtra("id", -1));
		click(tab, R.id.new_group_btn);
		assertEquals(GroupNewGroupActivity.class.getName(), nextStarted(tab).getComponent().getClassName());
	}

	@Test
	public void newGroupIsCreatedWithOrWithoutAVerificationCode() {
		logInAsNewUser("老师");
		// Appending the phone keeps the group name unique across tests.
		String name = "新群" + phone;
		Activity form = Robolectric.buildActivity(GroupNewGroupActivity.class).setup().get();
		((EditText) form.findViewById(R.id.group_name_input)).setText(name);
		click(form, R.id.submit_new_group_button);
		// The form waits under a progress dialog, so a second tap cannot send the group again.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
		// The success toast names the group; by then the form is finishing and the progress dialog
		// has closed.
		waitForToast(app().getString(R.string.string_new_group_successfully, name));
		assertTrue(form.isFinishing());
		assertFalse(waiting.isShowing());
		Activity tab = Robolectric.buildActivity(TabGroupManageActivity.class).setup().get();
		PullRefreshListView groups = (PullRefreshListView) tab.findViewById(R.id.group_list_view);
		waitFor("groups tab", () -> groups.getAdapter().getCount() == 1);
		assertEquals(name, text(row(groups.listView, 0), R.id.group_name_text));

		form = Robolectric.buildActivity(GroupNewGroupActivity.class).setup().get();
		((EditText) form.findViewById(R.id.group_name_input)).setText(name + "验证");
		((ToggleButton) form.findViewById(R.id.is_verify_choose)).setChecked(true);
		((EditText) form.findViewById(R.id.verification_code_input)).setText("8888");
		// With verification on, the code 8888 is sent with the group.
		click(form, R.id.submit_new_group_button);
		waitFor("created", form::isFinishing);

		JsonArray mine = call("getGroupList", token, "{\"page\":0,\"pageSize\":20}").getAsJsonArray("list");
		// Newest first, so the verified group is at 0 and the first group at 1.
		assertEquals(2, mine.size());
		assertEquals(name, mine.get(1).getAsJsonObject().get("name").getAsString());
		int verified = mine.get(0).getAsJsonObject().get("id").getAsInt();
		String stranger = register(newPhone(), "家长");
		// A stranger giving the wrong code gets error 6, and the right code then succeeds.
		assertEquals(6, request("joinGroup", stranger, "{\"id\":" + verified + ",\"captcha\":\"1234\"}").get("error").getAsInt());
		join(stranger, verified, "8888");
	}

	@Test
	public void newGroupRefusesAnEmptyNameOrCodeBeforeAnyRequest() {
		logInAsNewUser("老师");
		Activity form = Robolectric.buildActivity(GroupNewGroupActivity.class).setup().get();
		// An empty name is refused with a toast; turning verification on enables the code input,
		// and an empty code is refused the same way.
		click(form, R.id.submit_new_group_button);
		assertEquals("请输入群组名", latestToast());
		((EditText) form.findViewById(R.id.group_name_input)).setText("空验证码");
		((ToggleButton) form.findViewById(R.id.is_verify_choose)).setChecked(true);
		assertTrue(form.findViewById(R.id.verification_code_input).isEnabled());
		click(form, R.id.submit_new_group_button);
		assertEquals("请设置验证码", latestToast());
		assertFalse(form.isFinishing());
		// The server holds no group, so neither refusal reached it.
		assertEquals(0, call("getGroupList", token, "{\"page\":0,\"pageSize\":20}").getAsJsonArray("list").size());
	}

	@Test
	public void createdGroupListsItsNoticesAndOpensMembersAndWriting() {
		logInAsNewUser("老师");
		int group = createGroup(token, "二班", null);
		// One student joins so the group has a member to receive the notices.
		join(register(newPhone(), "学生"), group, "");
		for (String title : new String[] { "春游", "体检" }) {
			call("sendMessage", token, "{\"groupid\":" + group + ",\"title\":\"" + title + "\",\"time\":\"1765000000\"}");
		}
		Activity screen = Robolectric.buildActivity(GroupCreatedMessageActivity.class, groupIntent(
				GroupCreatedMessageActivity.class, group, "二班")).setup().get();
		assertEquals("二班", text(screen.getWindow().getDecorView(), R.id.title_bar_title));
		PullRefreshListView list = (PullRefreshListView) screen.findViewById(R.id.message_list_view);
		// Both notices are listed, newest first, so the second one sent is on top.
		waitFor("notices", () -> list.getAdapter().getCount() == 2);
		View first = row(list.listView, 0);
		assertEquals("体检", text(first, R.id.title_text));
		// Rows on this screen hide the group label.
		assertEquals(View.GONE, first.findViewById(R.id.group_text).getVisibility());
		list.listView.performItemClick(first, 0, 0);
		assertEquals(SentMessageDetailActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

		// Managing members passes id and groupName, but writing a notice passes the group id under
		// groupId.
		click(screen, R.id.manage_member_btn);
		Intent members = nextStarted(screen);
		assertEquals(GroupMemberManageActivity.class.getName(), members.getComponent().getClassName());
		assertEquals(group, members.getIntExtra("id", -1));
		assertEquals("二班", members.getStringExtra("groupName"));
		click(screen, R.id.create_message_btn);
		Intent write = nextStarted(screen);
		assertEquals(SendMessageActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(group, write.getIntExtra("groupId", -1));
	}

	@Test
	public void joinedGroupListsItsNoticesForMeAndOpensTheDetail() {
		String teacher = register(newPhone(), "老师");
		int group = createGroup(teacher, "三班", null);
		// A second group from the same teacher lets the test check that the screen lists only its
		// own group's notices.
		int other = createGroup(teacher, "四班", null);
		logInAsNewUser("学生");
		join(token, group, "");
		join(token, other, "");
		int first = call("sendMessage", teacher, "{\"groupid\":" + group + ",\"title\":\"开学\",\"time\":\"1765000000\"}")
				.get("id").getAsInt();
		call("sendMessage", teacher, "{\"groupid\":" + other + ",\"title\":\"别的班\",\"time\":\"1765000000\"}");
		call("sendMessage", teacher, "{\"groupid\":" + group + ",\"title\":\"放假\",\"time\":\"1765000000\"}");
		// The student confirms the first notice, so its row later carries isConfirm true.
		call("confirmReceivedMessage", token, "{\"id\":" + first + "}");

		Activity screen = Robolectric.buildActivity(GroupJoinedMessageActivity.class,
				groupIntent(GroupJoinedMessageActivity.class, group, "三班")).setup().get();
		PullRefreshListView list = (PullRefreshListView) screen.findViewById(R.id.message_list_view);
		// Only the two notices of 三班 appear; the third went to the other group.
		waitFor("notices", () -> list.getAdapter().getCount() == 2);
		assertEquals("放假", text(row(list.listView, 0), R.id.title_text));
		// Row 1 is the older notice, and its intent carries the notice id, the confirm flag and
		// the group name.
		list.listView.performItemClick(null, 1, 1);
		Intent detail = nextStarted(screen);
		assertEquals(ReceivedMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first, detail.getIntExtra("id", -1));
		assertTrue(detail.getBooleanExtra("isConfirm", false));
		assertEquals("三班", detail.getStringExtra("group"));
	}

	@Test
	public void membersAreListedOpenedAndRemovedByALongPress() {
		logInAsNewUser("老师");
		int empty = createGroup(token, "空群", null);
		Activity none = Robolectric.buildActivity(GroupMemberManageActivity.class,
				groupIntent(GroupMemberManageActivity.class, empty, "空群")).setup().get();
		// A group with no members shows the empty view.
		waitFor("empty view", () -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

		int group = createGroup(token, "五班", null);
		String firstPhone = newPhone();
		join(register(firstPhone, "小明"), group, "");
		join(register(newPhone(), "小红"), group, "");
		join(register(newPhone(), "小刚"), group, "");
		Activity screen = Robolectric.buildActivity(GroupMemberManageActivity.class,
				groupIntent(GroupMemberManageActivity.class, group, "五班")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.member_list_view);
		waitFor("members", () -> list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());
		list.performItemClick(null, 0, 0);
		// Tapping a member opens its detail screen, built here from the started intent, which
		// shows the name and the phone number the member registered with.
		Activity user = Robolectric.buildActivity(UserDetailActivity.class, nextStarted(screen)).setup().get();
		assertEquals("小明", text(user.getWindow().getDecorView(), R.id.user_name_text));
		assertEquals(firstPhone, text(user.getWindow().getDecorView(), R.id.tel_text));

		// The long press is consumed, so no tap opens the member too.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0));
		// Confirming the first dialog removes the member in the first row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The last row is pressed before the list reloads, which then moves it up.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
		AlertDialog removeLast = ShadowAlertDialog.getLatestAlertDialog();
		waitFor("reloaded", () -> list.getAdapter().getCount() == 2);
		// The second dialog is confirmed after the list has shrunk to two rows, yet only the
		// second member remains, so the removal reached the member that was pressed rather than
		// whatever now sits at that position.
		removeLast.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("reloaded again", () -> list.getAdapter().getCount() == 1);
		assertEquals("小红", text(row(list, 0), R.id.user_name_text));
		// The server agrees that one member is left.
		JsonArray held = call("getGroupMembers", token, "{\"id\":" + group + "}").getAsJsonArray("members");
		assertEquals(1, held.size());
	}

	@Test
	public void searchAsYouTypeThenJoinWithAConfirmationOrACaptcha() throws Exception {
		String teacher = register(newPhone(), "老师");
		logInAsNewUser("家长");
		String name = "合唱团" + phone;
		int open = createGroup(teacher, name + "甲", null);
		join(register(newPhone(), "学生"), open, "");
		createGroup(teacher, name + "乙", "2468");

		Activity tab = Robolectric.buildActivity(TabJoinGroupActivity.class).setup().get();
		EditText input = (EditText) tab.findViewById(R.id.search_group_name_input);
		ListView results = (ListView) tab.findViewById(R.id.group_search_result_list);
		// Typing alone starts the search; an unknown name shows the empty hint.
		input.setText("没有这个群" + phone);
		waitFor("empty hint", () -> tab.findViewById(R.id.search_empty_view).getVisibility() == View.VISIBLE);
		input.setText(name);
		waitFor("results", () -> results.getAdapter().getCount() == 2);
		assertEquals(View.GONE, tab.findViewById(R.id.search_empty_view).getVisibility());
		input.setText("");
		// Clearing the input empties the results at once, without waiting for a reply.
		assertEquals(0, results.getAdapter().getCount());
		input.setText(name);
		waitFor("results again", () -> results.getAdapter().getCount() == 2);

		// Newest first: the group with a captcha, then the open one with one member.
		View openRow = row(results, 1);
		assertEquals("1人", text(openRow, R.id.member_num_text));
		openRow.findViewById(R.id.join_group_btn).performClick();
		// Joining the open group first asks for confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs queued main-thread tasks one at a time until the progress dialog of the join
		// request shows.
		while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) { // until the join request starts
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The input is cleared while the join's reply waits for the main thread.
		Thread.sleep(1000);
		input.setText("");
		waitForToast(app().getString(R.string.join_group_successfully));
		// Typing the name again reloads the results; the joined row's button is disabled and its
		// count rises from 1人 to 2人.
		input.setText(name);
		waitFor("joined", () -> results.getAdapter().getCount() == 2 && !row(results, 1).findViewById(R.id.join_group_btn).isEnabled());
		assertEquals("2人", text(row(results, 1), R.id.member_num_text));

		row(results, 0).findViewById(R.id.join_group_btn).performClick();
		AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
		captcha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming with an empty captcha shows a toast and keeps the dialog open for another
		// try.
		assertEquals(app().getString(R.string.captcha_is_null), latestToast());
		assertTrue(captcha.isShowing());
		((EditText) captcha.findViewById(R.id.verification_code_input)).setText("1111");
		captcha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("验证码错误");
		// The server refuses a wrong code with its message, and the join button stays enabled.
		assertTrue(row(results, 0).findViewById(R.id.join_group_btn).isEnabled());

		row(results, 0).findViewById(R.id.join_group_btn).performClick();
		captcha = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) captcha.findViewById(R.id.verification_code_input)).setText("2468");
		captcha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("joined with captcha", () -> !row(results, 0).findViewById(R.id.join_group_btn).isEnabled());
		// The right code joins; the count is 1人 because the new user is the only joiner.
		assertEquals("1人", text(row(results, 0), R.id.member_num_text));
		JsonObject mine = call("getGroupList", token, "{\"page\":0,\"pageSize\":20}");
		// The user's list now holds both joined groups.
		assertEquals(2, mine.getAsJsonArray("list").size());
	}
}
