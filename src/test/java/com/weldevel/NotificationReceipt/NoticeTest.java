/*
 * Robolectric tests that drive the notice screens against a server reached through TestSupport's
 * call, register and logInAs helpers. makeGroup fills the shared fields with a sender, two joined
 * members and a group, and send posts notices into that group. Each test then logs in as one of
 * those users, builds an activity and polls with waitFor, since list and detail data arrive after
 * setup returns. Lists are read through PullRefreshListView's inner listView and adapter, with
 * rows rebuilt by getView to read their text. Push handling is checked by sending the push
 * service's broadcasts to the app's own package and reading Robolectric's shadows of
 * notifications, toasts, receivers and started activities.
 */
package com.weldevel.NotificationReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldevel.NotificationReceipt.adapter.AttachmentListAdapter;
import com.weldevel.NotificationReceipt.model.PushParaData;
import com.weldevel.NotificationReceipt.ui.GroupCreatedMessageActivity;
import com.weldevel.NotificationReceipt.ui.GroupJoinedMessageActivity;
import com.weldevel.NotificationReceipt.ui.MainTabActivity;
import com.weldevel.NotificationReceipt.ui.ReceivedMessageDetailActivity;
import com.weldevel.NotificationReceipt.ui.ReceivedMessageListActivity;
import com.weldevel.NotificationReceipt.ui.SendMessageActivity;
import com.weldevel.NotificationReceipt.ui.SentMessageDetailActivity;
import com.weldevel.NotificationReceipt.ui.SentMessageListActivity;
import com.weldevel.NotificationReceipt.ui.TabGroupManageActivity;
import com.weldevel.NotificationReceipt.ui.TabJoinGroupActivity;
import com.weldevel.NotificationReceipt.ui.TabMessageActivity;
import com.weldevel.NotificationReceipt.ui.TabSettingActivity;
import com.weldevel.NotificationReceipt.ui.UserDetailActivity;
import com.weldevel.NotificationReceipt.widget.PullListViewFooterView;
import com.weldevel.NotificationReceipt.widget.PullRefreshListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** Notices: the main tabs, received and sent lists and details, sending, and push. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends TestSupport {

	/** Empty shadows that give SentMessageDetailActivity the real TabHost in place of Robolectric's. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Paired with RealTabHost so that both the host and its tab specs run their framework code in
	 * the test that names these two shadows.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Set only by makeGroup, so a test must call it first; otherToken's user joins the group but
	 * never logs in, which gives each notice one member who does not confirm.
	 */
	private String senderPhone, senderToken, memberPhone, memberToken, otherToken;
	private int groupId;

	/** A group on the server made by a sender, with two members. */
	private void makeGroup() {
		// Three fresh phones keep each test's users and group apart from data that earlier tests
		// left on the same server.
		senderPhone = newPhone();
		senderToken = register(senderPhone, "老师");
		memberPhone = newPhone();
		memberToken = register(memberPhone, "学生甲");
		otherToken = register(newPhone(), "学生乙");
		// The created group's id is read from the reply and spliced into the later join, send and
		// screen requests.
		groupId = call("createGroup", senderToken, "{\"name\":\"一班\",\"verify\":0}").get("id").getAsInt();
		call("joinGroup", memberToken, "{\"id\":" + groupId + "}");
		call("joinGroup", otherToken, "{\"id\":" + groupId + "}");
	}

	/**
	 * Posts a notice to groupId as the sender and returns its new id. The title and attachmentId
	 * are spliced into the JSON as they stand, so they must hold no quote or backslash. An empty
	 * attachmentId gives a notice without an attachment, while "1" gives one whose attachment the
	 * detail screen shows.
	 */
	private int send(String title, String attachmentId) {
		return call("sendMessage", senderToken, "{\"groupid\":" + groupId + ",\"title\":\"" + title
				+ "\",\"time\":\"1765000000\",\"enclosureLink\":\"" + attachmentId + "\"}").get("id").getAsInt();
	}

	private static PullRefreshListView list(Activity activity) {
		return (PullRefreshListView) activity.findViewById(R.id.message_list_view);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Passing a null convertView makes the adapter inflate a fresh view, so the text comes from
	 * the adapter's data at that position and not from any row on screen.
	 */
	private static View row(PullRefreshListView list, int position) {
		return list.getAdapter().getView(position, null, list.listView);
	}

	private static void tapFooter(PullRefreshListView list) {
		// The footer sits just after the last row, so the adapter's count is its position; with 20
		// rows the footer is clicked at position 20 and id 20.
		int footer = list.getAdapter().getCount();
		list.listView.performItemClick(list.getFooterView(), footer, footer);
	}

	private static void touch(View view, int action, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, at x 10, with no meta state; each call
		// dispatches one event and does not recycle it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	@Test
	public void mainTabsSwitchByRadioButtonsAndStartPushWork() {
		String phone = newPhone();
		String token = register(phone, "老师");
		logInAs(phone, token, "老师");
		// The fresh user has no push ids yet, so building the main tabs is what starts the push
		// binding checked at the end.
		Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		assertEquals("tab_message", tabs.getCurrentTabTag());
		// The three arrays line up by index, and the last radio brings the host back to the tab it
		// started on.
		int[] radios = { R.id.tab_group, R.id.tab_group_search, R.id.tab_setting, R.id.tab_message };
		String[] tags = { "tab_group_show", "tab_join_group", "tab_setting", "tab_message" };
		Class<?>[] screens = { TabGroupManageActivity.class, TabJoinGroupActivity.class, TabSettingActivity.class,
				TabMessageActivity.class };
		for (int i = 0; i < radios.length; i++) {
			click(main, radios[i]);
			assertEquals(tags[i], tabs.getCurrentTabTag());
			// Each tab's content is an intent naming the screen it hosts, so the check reads the
			// class from the current TabSpec's intent without starting that screen.
			Intent content = shadowOf(((ShadowTabHost) shadowOf(tabs)).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}

		// The push stand-in's bind result reached PushMessageReceiver, which sent the ids on.
		waitFor("push ids on the server",
				() -> !call("getPushPara", token, "{}").get("pushuserid").isJsonNull());
		// The ids held in preferences must match the server's copy field by field, which shows the
		// receiver stored exactly what it sent.
		PushParaData saved = NotificationReceiptPreference.getInstance().getPushParaData();
		JsonObject held = call("getPushPara", token, "{}");
		assertEquals(saved.getPushuserid(), held.get("pushuserid").getAsString());
		assertEquals(saved.getPushchannelid(), held.get("pushchannelid").getAsString());
		assertEquals(3, held.get("devicetype").getAsInt());
	}

	@Test
	public void messagesTabSwitchesBetweenReceivedAndSent() {
		Activity tab = Robolectric.buildActivity(TabMessageActivity.class).setup().get();
		TabHost tabs = (TabHost) tab.findViewById(android.R.id.tabhost);
		// The received list is the default tab, and the sent radio's tab content names
		// SentMessageListActivity.
		assertEquals("message_type_received", tabs.getCurrentTabTag());
		click(tab, R.id.sent_radio_button);
		assertEquals("message_type_sent", tabs.getCurrentTabTag());
		assertEquals(SentMessageListActivity.class.getName(), shadowOf(((ShadowTabHost) shadowOf(tabs))
				.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		click(tab, R.id.received_radio_button);
		assertEquals("message_type_received", tabs.getCurrentTabTag());
	}

	@Test
	public void receivedListLoadsPagesByTheFooterAndConfirmsARow() throws Exception {
		makeGroup();
		// 21 notices span two pages of 20. The newest comes first, so row 0 is notice 21 and the
		// second page holds only notice 1.
		for (int i = 1; i <= 21; i++) {
			send("通知" + i, "");
		}
		logInAs(memberPhone, memberToken, "学生甲");
		Activity activity = Robolectric.buildActivity(ReceivedMessageListActivity.class).setup().get();
		PullRefreshListView list = list(activity);
		waitFor("first page", () -> list.getAdapter().getCount() == 20);
		assertEquals("通知21", text(row(list, 0), R.id.title_text));
		assertEquals("一班", text(row(list, 0), R.id.group_from_text));
		assertEquals(app().getString(R.string.str_more), text(list.getFooterView(), R.id.tips));

		tapFooter(list);
		// Tapping the footer swaps its text to the loading string and shows its spinner until the
		// page arrives. The spinner then hides and, with fewer than 20 rows returned, the footer
		// turns to the no-more state.
		assertEquals(app().getString(R.string.str_loading), text(list.getFooterView(), R.id.tips));
		assertEquals(View.VISIBLE, list.getFooterView().findViewById(R.id.progress_bar).getVisibility());
		waitFor("second page", () -> list.getAdapter().getCount() == 21);
		assertEquals(View.GONE, list.getFooterView().findViewById(R.id.progress_bar).getVisibility());
		assertEquals("通知1", text(row(list, 20), R.id.title_text));
		assertEquals(app().getString(R.string.str_nomore), text(list.getFooterView(), R.id.tips));
		assertEquals(PullListViewFooterView.STATUS_NOMORE, list.getFooterView().getStatus());

		// A refresh empties the list while the confirmation's reply waits for the main thread.
		View first = row(list, 0);
		// The second of sleep is what lets the confirmation's reply come back while startRefresh
		// has just emptied the list. The wait then needs row 0 to be the confirmed notice with its
		// button disabled once the 20 rows are back.
		first.findViewById(R.id.confirm_btn).performClick();
		Thread.sleep(1000);
		list.startRefresh();
		waitFor("confirmed row", () -> list.getAdapter().getCount() == 20
				&& !row(list, 0).findViewById(R.id.confirm_btn).isEnabled());
		// Page 0 with pageSize 1 returns only the newest notice, which was row 0, the one that was
		// confirmed.
		JsonArray held = call("getReceivedMessageList", memberToken, "{\"page\":0,\"pageSize\":1}").getAsJsonArray("list");
		assertEquals(1, held.get(0).getAsJsonObject().get("confirm").getAsInt());
	}

	@Test
	public void receivedListRefreshesOnThePushBroadcastAndOnPullingDown() {
		makeGroup();
		send("第一条", "");
		logInAs(memberPhone, memberToken, "学生甲");
		ActivityController<ReceivedMessageListActivity> controller = Robolectric.buildActivity(ReceivedMessageListActivity.class).setup();
		PullRefreshListView list = list(controller.get());
		waitFor("list", () -> list.getAdapter().getCount() == 1);

		send("第二条", "");
		// This is the app's refresh action, which the push receiver also broadcasts when the app
		// is in front. A second row appearing shows that the open list reloads on it.
		app().sendBroadcast(new Intent("com.weldevel.NotificationReceipt.message"));
		waitFor("refresh on broadcast", () -> list.getAdapter().getCount() == 2);
		assertEquals("第二条", text(row(list, 0), R.id.title_text));

		send("第三条", "");
		// One down at y 10, moves from 40 to 400 in steps of 30 (13 moves), then up at 400 make a
		// 390-pixel downward drag, enough to start a pull refresh.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 40; y <= 400; y += 30) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 400);
		waitFor("refresh on pull", () -> list.getAdapter().getCount() == 3);
		assertEquals("第三条", text(row(list, 0), R.id.title_text));

		// Once the activity is destroyed, no receiver for the refresh action may stay registered
		// with the application.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("com.weldevel.NotificationReceipt.message")).isEmpty());
	}

	@Test
	public void receivedDetailShowsTheNoticeConfirmsAndOpensTheAttachment() {
		makeGroup();
		int plain = send("周五开家长会", "");
		int withAttachment = send("请看校历", "1");
		logInAs(memberPhone, memberToken, "学生甲");

		// The detail reads the notice id, its confirmed flag and the group name from the intent
		// extras; the group name is shown as given, not fetched.
		Intent intent = new Intent(app(), ReceivedMessageDetailActivity.class).putExtra("id", plain)
				.putExtra("isConfirm", false).putExtra("group", "一班");
		Activity detail = Robolectric.buildActivity(ReceivedMessageDetailActivity.class, intent).setup().get();
		waitFor("detail", () -> text(detail.getWindow().getDecorView(), R.id.message_content_text).equals("周五开家长会"));
		assertEquals("一班", text(detail.getWindow().getDecorView(), R.id.message_group_text));
		// Only the shape of the creation time is checked, as year-month-day hours:minutes, so the
		// device's time zone does not matter.
		assertTrue(text(detail.getWindow().getDecorView(), R.id.message_create_time_text).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// A notice sent with an empty attachment id keeps the attachment block hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.attachment_layout).getVisibility());
		click(detail, R.id.confirm_btn);
		waitForToast(app().getString(R.string.string_confirm_successfully));
		assertFalse(detail.findViewById(R.id.confirm_btn).isEnabled());
		// The confirmation must reach the server: the sender's view of the notice lists this
		// member's phone as the first confirmed userid.
		JsonObject sent = call("getSentMessage", senderToken, "{\"id\":" + plain + "}");
		assertEquals(memberPhone, sent.getAsJsonArray("confirmedList").get(0).getAsJsonObject().get("userid").getAsString());

		// The same intent is reused with only the id replaced, so isConfirm and the group name
		// carry over.
		intent.putExtra("id", withAttachment);
		Activity second = Robolectric.buildActivity(ReceivedMessageDetailActivity.class, intent).setup().get();
		waitFor("attachment", () -> second.findViewById(R.id.attachment_layout).getVisibility() == View.VISIBLE);
		assertEquals("学期校历", text(second.getWindow().getDecorView(), R.id.attachment_link_text));
		click(second, R.id.download_attachment_btn);
		// The download button opens the attachment's address in another app through ACTION_VIEW,
		// not through an in-app download.
		Intent view = nextStarted(second);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.school-notice.example/files/calendar.pdf", view.getDataString());
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabSpec.class })
	public void sentListAndDetailShowWhoConfirmed() {
		makeGroup();
		int id = send("交作业", "");
		// The member confirms through the server before the sender logs in, so the sent list
		// starts with one confirmed and one unconfirmed member out of the two.
		call("confirmReceivedMessage", memberToken, "{\"id\":" + id + "}");
		logInAs(senderPhone, senderToken, "老师");

		Activity sentList = Robolectric.buildActivity(SentMessageListActivity.class).setup().get();
		PullRefreshListView list = list(sentList);
		waitFor("sent list", () -> list.getAdapter().getCount() == 1);
		View item = row(list, 0);
		assertEquals("交作业", text(item, R.id.title_text));
		assertEquals("1", text(item, R.id.confirmed_num_text));
		assertEquals("1", text(item, R.id.unconfirmed_num_text));
		// An item click on the sent list starts SentMessageDetailActivity; the started intent is
		// reused to build that screen.
		list.listView.performItemClick(item, 0, 0);
		Intent intent = nextStarted(sentList);
		assertEquals(SentMessageDetailActivity.class.getName(), intent.getComponent().getClassName());

		Activity detail = Robolectric.buildActivity(SentMessageDetailActivity.class, intent).setup().get();
		// The tab buttons carry the counts in their text, which is set only once the detail reply
		// arrives, hence the wait.
		waitFor("counts", () -> text(detail.getWindow().getDecorView(), R.id.confirmed_tab_btn).equals("已确认1人"));
		assertEquals("未确认1人", text(detail.getWindow().getDecorView(), R.id.unconfirmed_tab_btn));
		TabHost tabs = (TabHost) detail.findViewById(R.id.tabhost);
		assertEquals("signed_members", tabs.getCurrentTabTag());
		click(detail, R.id.unconfirmed_tab_btn);
		assertEquals("not_signed_members", tabs.getCurrentTabTag());

		ListView confirmed = (ListView) detail.findViewById(R.id.confirmed_members_list_view);
		assertEquals("学生甲", text(confirmed.getAdapter().getView(0, null, confirmed), R.id.user_name_text));
		// A null view is enough, since the click is handled by position; the first confirmed
		// member's row opens UserDetailActivity.
		confirmed.performItemClick(null, 0, 0);
		Intent user = nextStarted(detail);
		Activity userDetail = Robolectric.buildActivity(UserDetailActivity.class, user).setup().get();
		assertEquals("学生甲", text(userDetail.getWindow().getDecorView(), R.id.user_name_text));
		assertEquals(memberPhone, text(userDetail.getWindow().getDecorView(), R.id.tel_text));
		// The number field shows the phone's characters from index 7 on, the same rule the
		// settings tab applies to a user's own number.
		assertEquals(memberPhone.substring(7), text(userDetail.getWindow().getDecorView(), R.id.num_text));
	}

	@Test
	public void sendMessageWithOneAttachmentReachesTheMembers() {
		makeGroup();
		Intent intent = new Intent(app(), SendMessageActivity.class).putExtra("groupId", groupId);
		// Without links (here the server refused a stranger), the shown list says it is empty.
		logInAs(senderPhone, "unknown-token", "老师");
		// With a token the server refuses, loading the attachment links fails with the refusal
		// toast, and the list stays empty.
		Activity refused = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
		waitForToast("请先登录");
		// The button toggles the list's visibility; while there are no links the empty view
		// follows the list, and both hide again on the second tap.
		click(refused, R.id.show_attachment_btn);
		assertEquals(View.VISIBLE, refused.findViewById(R.id.attachment_list_view).getVisibility());
		assertEquals(View.VISIBLE, refused.findViewById(R.id.empty_view).getVisibility());
		click(refused, R.id.show_attachment_btn);
		assertEquals(View.GONE, refused.findViewById(R.id.attachment_list_view).getVisibility());
		assertEquals(View.GONE, refused.findViewById(R.id.empty_view).getVisibility());

		logInAs(senderPhone, senderToken, "老师");
		Activity activity = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
		ListView attachments = (ListView) activity.findViewById(R.id.attachment_list_view);
		// Three links come back for the sender; the wait must finish before reading the adapter's
		// rows.
		waitFor("attachment links", () -> attachments.getAdapter().getCount() == 3);
		click(activity, R.id.show_attachment_btn);
		assertEquals(View.VISIBLE, attachments.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
		AttachmentListAdapter adapter = (AttachmentListAdapter) attachments.getAdapter();
		View link = adapter.getView(0, null, attachments);
		((CheckBox) link.findViewById(R.id.attachment_check)).setChecked(true);
		adapter.getView(2, link, attachments); // row 0 scrolled away: its view now shows row 2
		link = adapter.getView(1, null, attachments);
		((CheckBox) link.findViewById(R.id.attachment_check)).setChecked(true);
		// Exactly position 1 is in the set, so a reused view leaves no stale check behind: row 0's
		// box shown under row 2 counts for neither row.
		assertEquals(Collections.singleton(1), adapter.getCheckedItems());
		((EditText) activity.findViewById(R.id.message_content_input)).setText("带好回执");
		click(activity, R.id.send_message_btn);
		// A successful send finishes the activity, so isFinishing is the signal that the server
		// accepted it.
		waitFor("sent", activity::isFinishing);

		JsonObject received = call("getReceivedMessageList", memberToken, "{\"page\":0,\"pageSize\":20}")
				.getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals("带好回执", received.get("title").getAsString());
		// The member's detail names the attachment as the one checked link, so the sent notice
		// carried position 1's link.
		JsonObject detail = call("getReceivedMessage", memberToken, "{\"id\":" + received.get("id").getAsInt() + "}");
		assertEquals("家长会回执", detail.get("att").getAsString());
	}

	@Test
	public void pushMessagesNotifyInTheBackgroundRefreshInFrontAndClicksOpenTheTabs() {
		// The notification manager's shadow records every notification posted, so counts can be
		// read directly.
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Setting the package limits the broadcast to the app's own receivers. The same intent is
		// reused below, each putExtra replacing the message_string payload.
		Intent message = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app().getPackageName());
		// A payload that is not JSON posts no notification.
		app().sendBroadcast(message.putExtra("message_string", "not json"));
		waitFor("broadcast", () -> true);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// A JSON title in the background becomes the text of one posted notification.
		app().sendBroadcast(message.putExtra("message_string", "{\"title\":\"明天放假\"}"));
		waitFor("notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("明天放假", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// A running task whose top activity is MainTabActivity makes the app look like it is in
		// front to the receiver.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), MainTabActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// In front, the message becomes the app's refresh broadcast, and the notification count
		// staying at 1 shows no second notification was posted.
		app().sendBroadcast(message.putExtra("message_string", "{\"title\":\"又一条\"}"));
		waitFor("refresh broadcast", () -> shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.weldevel.NotificationReceipt.message".equals(i.getAction())));
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());

		// A click on a push notification starts MainTabActivity and passes the title and content
		// through as extras of the same names.
		app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.setPackage(app().getPackageName()).putExtra("notification_title", "明天放假")
				.putExtra("notification_content", "全天"));
		waitFor("click", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("明天放假", opened.getStringExtra("notification_title"));
		assertEquals("全天", opened.getStringExtra("notification_content"));
	}

	@Test
	public void pullListTakesAnXmlBackgroundAndSwitchesItsGetMoreRow() {
		// The background is given as an XML attribute, and the list must copy it onto its inner
		// listView.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "@color/title_background_color").build();
		PullRefreshListView list = new PullRefreshListView(app(), attrs);
		assertEquals(list.getBackground(), list.listView.getBackground());
		// Turning get-more on shows the more text in the footer; completing with false switches it
		// to the no-more text.
		list.setGetMoreEnabled(true);
		assertEquals(app().getString(R.string.str_more), text(list.getFooterView(), R.id.tips));
		list.onGetMoreComplete(false);
		assertEquals(app().getString(R.string.str_nomore), text(list.getFooterView(), R.id.tips));
	}

	@SuppressWarnings("unchecked")
	private static PullRefreshListView open(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		View list = activity.findViewById(R.id.message_list_view);
		return (PullRefreshListView) (list != null ? list : activity.findViewById(R.id.group_list_view));
	}

	/** A refresh empties a shown list at once: the list view must hear of it. */
	private static void assertRefreshKeepsTheListInStep(Intent screen) throws Exception {
		PullRefreshListView list = open(screen);
		// Each screen opened here holds exactly one row, from the single group or notice that the
		// test created.
		waitFor("a row", () -> list.getAdapter().getCount() == 1);
		// startRefresh clears the adapter at once, so if the inner ListView was not told of the
		// change its count would still be 1.
		list.startRefresh();
		// The screen's intent is the assertion message, so a failure names the screen.
		assertEquals(screen.toString(), list.listView.getAdapter().getCount(), list.listView.getCount());
	}

	@Test
	public void pagedListsStayInStepWithTheirRowsAndRetryAFailedPage() throws Exception {
		makeGroup();
		send("通知", "");
		// Sender and member screens are split because each list shows data only for the user
		// logged in; the group screens need the group id as an extra.
		Intent[] senderScreens = { new Intent(app(), SentMessageListActivity.class), new Intent(app(), TabGroupManageActivity.class),
				new Intent(app(), GroupCreatedMessageActivity.class).putExtra("id", groupId) };
		Intent[] memberScreens = { new Intent(app(), ReceivedMessageListActivity.class),
				new Intent(app(), GroupJoinedMessageActivity.class).putExtra("id", groupId) };
		logInAs(senderPhone, senderToken, "老师");
		for (Intent screen : senderScreens) {
			assertRefreshKeepsTheListInStep(screen);
		}
		logInAs(memberPhone, memberToken, "学生甲");
		for (Intent screen : memberScreens) {
			assertRefreshKeepsTheListInStep(screen);
		}

		// The server refuses every request here: a page that failed is asked for again.
		logInAs(newPhone(), "unknown-token", "张三");
		for (Intent[] screens : new Intent[][] { senderScreens, memberScreens }) {
			for (Intent screen : screens) {
				// Reset before each wait so waitForToast sees a toast from this screen's request
				// and not one left over from an earlier screen.
				ShadowToast.reset();
				PullRefreshListView list = open(screen);
				waitForToast("请先登录");
				// Two taps on the footer both ask for page 1: a failed page-1 request does not
				// move the page on, so the second tap retries page 1 and not page 2.
				for (int tap = 0; tap < 2; tap++) {
					ShadowToast.reset();
					tapFooter(list);
					waitForToast("请先登录");
					String url = lastRequestUrl();
					// The text after "req=" in the last request's URL is read as JSON whose body
					// holds the requested page.
					assertEquals(screen.toString(), 1, JsonParser.parseString(url.substring(url.indexOf("req=") + 4))
							.getAsJsonObject().getAsJsonObject("body").get("page").getAsInt());
				}
			}
		}
	}

	@Test
	public void failedRequestsAndServerErrorsAreToastedAndStopTheSpinners() {
		logInAs(newPhone(), "unknown-token", "张三");
		ReceivedMessageListActivity activity = Robolectric.buildActivity(ReceivedMessageListActivity.class).setup().get();
		PullRefreshListView list = list(activity);
		waitForToast("请先登录");
		// After the refused first load, the header spinner is hidden again.
		assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility());

		list.startRefresh();
		// Both spinners are turned on by hand so that onException's job of hiding them can be
		// seen.
		list.showFooterLoading("正在加载...");
		assertEquals(View.VISIBLE, list.findViewById(R.id.head_progressBar).getVisibility());
		// Calling onException directly stands for a request that failed outright: it toasts the
		// request-exception string and stops the header and footer spinners.
		activity.onException();
		assertEquals(app().getString(R.string.string_request_exception), latestToast());
		assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility());
		assertEquals(View.GONE, list.getFooterView().findViewById(R.id.progress_bar).getVisibility());

		makeGroup();
		logInAs(memberPhone, memberToken, "学生甲");
		// No notice has this id, so the server's error text is toasted and the attachment block
		// stays hidden.
		Intent intent = new Intent(app(), ReceivedMessageDetailActivity.class).putExtra("id", 999999);
		Activity missing = Robolectric.buildActivity(ReceivedMessageDetailActivity.class, intent).setup().get();
		waitForToast("通知不存在");
		assertEquals(View.GONE, missing.findViewById(R.id.attachment_layout).getVisibility());
	}
}
