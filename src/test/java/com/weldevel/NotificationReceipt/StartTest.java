/*
 * Boots the app through Robolectric as a launcher would and follows the screens it opens. The
 * loading activity hands over to the login/register chooser after a delay, and the chooser skips
 * straight to the main tabs when a login is stored. Every activity declared in the manifest is
 * also built and checked for inflated content. Each test starts logged out because TestSupport
 * resets the stored login before it runs.
 */
package com.weldevel.NotificationReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.weldevel.NotificationReceipt.ui.LoginActivity;
import com.weldevel.NotificationReceipt.ui.MainTabActivity;
import com.weldevel.NotificationReceipt.ui.RegisterActivity;
import com.weldevel.NotificationReceipt.ui.SentMessageDetailActivity;
import com.weldevel.NotificationReceipt.ui.ShowLoginRegisterActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starting the app from the manifest's launcher; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

	/**
	 * Finds the launcher activity from the package manager's launch intent rather than naming a
	 * class, so the test follows whatever the manifest marks as launcher; setup() drives it to a
	 * resumed, visible state.
	 */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> launch() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, launch).setup();
	}

	@Test
	public void launcherShowsTheChooserAfterASecondWhoseButtonsOpenLoginAndRegister() throws Exception {
		Activity loading = launch().get();
		// The handover is timed on the paused main looper. After 900 ms nothing has started, and
		// after 200 ms more (1100 ms in all) the chooser has, so the delay lies in that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(nextStarted(loading));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent chooserIntent = nextStarted(loading);
		assertEquals(ShowLoginRegisterActivity.class.getName(), chooserIntent.getComponent().getClassName());
		assertTrue(loading.isFinishing());

		Activity chooser = Robolectric.buildActivity(ShowLoginRegisterActivity.class, chooserIntent).setup().get();
		click(chooser, R.id.login_btn);
		assertEquals(LoginActivity.class.getName(), nextStarted(chooser).getComponent().getClassName());
		// A fresh chooser gives the register button its own empty queue of started intents.
		chooser = Robolectric.buildActivity(ShowLoginRegisterActivity.class).setup().get();
		click(chooser, R.id.register_btn);
		assertEquals(RegisterActivity.class.getName(), nextStarted(chooser).getComponent().getClassName());
	}

	@Test
	public void chooserGoesStraightToTheMainTabsWhenLoggedIn() {
		// The flag is set before the build, so the redirect happens during setup and its intent is
		// queued without idling the looper.
		NotificationReceiptPreference.getInstance().setIsLogin(true);
		Activity chooser = Robolectric.buildActivity(ShowLoginRegisterActivity.class).setup().get();
		assertEquals(MainTabActivity.class.getName(), nextStarted(chooser).getComponent().getClassName());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void everyScreenInTheManifestInflates() throws Exception {
		// Screens are built logged in, with stored user info and a token the server never issued.
		logInAs(newPhone(), "no-token", "张三");
		ActivityInfo[] activities = app().getPackageManager()
				.getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// This count must change whenever an activity is added to or removed from the manifest.
		assertEquals(22, activities.length);
		for (ActivityInfo info : activities) {
			if (info.name.equals(SentMessageDetailActivity.class.getName())
					|| info.name.equals(ShowLoginRegisterActivity.class.getName())) {
				// The first needs the real TabHost (NoticeTest); the second leaves when logged in.
				continue;
			}
			@SuppressWarnings("unchecked")
			Class<Activity> cls = (Class<Activity>) Class.forName(info.name);
			Activity activity = Robolectric.buildActivity(cls).setup().get();
			// Inflation is judged by the content frame holding exactly one child, the layout root;
			// the activity name is the failure message.
			assertEquals(info.name, 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		}
	}
}
