/*
 * Runs one KuaiYou session under Robolectric: init with landscape set, login, role submission, a
 * payment, an account change and exit, then onDestroy. Login, pay, changeAccount and exit each get
 * their own KuaiYouTest.Result, and the test calls await(1) on it before going on.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;

import com.belvazo.msdk.api.InitBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's part, against the account server started by hand: see README. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	@Test
	public void play() throws Exception {
		// Robolectric's shadowed android.util.Log writes to standard out, so the SDK's log lines
		// show in the test output.
		ShadowLog.stream = System.out;
		// setup() takes the activity through create, start and resume before the SDK receives it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InitBean init = new InitBean();
		init.setLandScape(1);
		KuaiYou sdk = new KuaiYou(activity, init, new KuaiYouTest.Result("init"));
		sdk.setBackToGameLoginListener(new KuaiYouTest.Result("backToGame"));

		KuaiYouTest.Result login = new KuaiYouTest.Result("login");
		sdk.login(activity, login);
		login.await(1);

		sdk.submitRoleInfo(KuaiYouTest.role());

		KuaiYouTest.Result pay = new KuaiYouTest.Result("pay");
		sdk.pay(activity, "D1", "60元宝", "元宝", "1", "一区", "", "10001", "勇者", 1, 6.0f, 10, "M1",
				"{\"callbackUrl\":\"http://127.0.0.1:8737/notify\"}", pay);
		pay.await(1);

		KuaiYouTest.Result change = new KuaiYouTest.Result("changeAccount");
		sdk.changeAccount(activity, change);
		change.await(1);

		KuaiYouTest.Result exit = new KuaiYouTest.Result("exit");
		sdk.showExitDailog(activity, exit);
		exit.await(1);
		sdk.onDestroy();
	}
}
