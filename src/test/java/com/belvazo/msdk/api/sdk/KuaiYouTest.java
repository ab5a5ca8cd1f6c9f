/*
 * Tests KuaiYou against a local account server and the XK classes under stubs. One server starts
 * on a free port for the whole class. Before each test its address is written to msdk.server and
 * the XKGameSdk singleton is cleared, so every test begins uninitialised with a fresh XK object.
 * Outcomes are read from Result listeners, which wait on the main looper for answers coming back
 * from the network thread. XK activity is checked through the log lines under XK's tag.
 */
package com.belvazo.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.server.AccountServer;
import com.xinkuai.gamesdk.XKGameSdk;
import com.xinkuai.gamesdk.keep.OrderInfo;
import com.xinkuai.gamesdk.keep.PaymentInfo;
import com.xinkuai.gamesdk.keep.XKCallback;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KuaiYouTest {
	private static String server;
	private Activity activity;
	/**
	 * JUnit makes a new instance for each test method, so every test starts with an empty init
	 * record.
	 */
	private final Result init = new Result("init");

	/** Records and prints what a listener gets: the Bundle, or "code message". */
	static class Result implements SQResultListener {
		final String name;
		final List<Object> got = new ArrayList<>();

		Result(String name) {
			this.name = name;
		}

		@Override
		public void onSuccess(Bundle bundle) {
			System.out.println(name + " --> onSuccess " + bundle);
			got.add(bundle);
		}

		@Override
		public void onFailture(int code, String msg) {
			System.out.println(name + " --> onFailture " + code + " " + msg);
			got.add(code + " " + msg);
		}

		/** The n-th result, running the main looper until it comes (the account server answers off it). */
		Object await(int n) throws InterruptedException {
			// The wait is at most 500 rounds of 10 ms, about five seconds. If fewer than n results
			// have arrived by then, got.get throws IndexOutOfBoundsException and the test fails.
			for (int i = 0; i < 500 && got.size() < n; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return got.get(n - 1);
		}
	}

	@BeforeClass
	public static void startAccountServer() throws Exception {
		// Port 0 lets the system choose a free port; the server keeps running for all of the
		// class's tests.
		server = "http://127.0.0.1:" + AccountServer.start(0).getAddress().getPort();
	}

	@Before
	public void setUp() throws Exception {
		// This is reset before each test because one test points it at a closed port, and
		// MRequestManager reads the property on every request.
		System.setProperty(MRequestManager.SERVER_PROPERTY, server);
		useSdk(null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Puts sdk in place of the XK singleton; null gives a fresh one. */
	private static void useSdk(XKGameSdk sdk) throws Exception {
		// The private static sdk field is set by reflection. With null, the next defaultSDK call
		// builds a new instance, but the static accounts counter keeps rising across tests.
		Field field = XKGameSdk.class.getDeclaredField("sdk");
		field.setAccessible(true);
		field.set(null, sdk);
	}

	private KuaiYou start(int landScape) {
		InitBean bean = new InitBean();
		bean.setLandScape(landScape);
		return new KuaiYou(activity, bean, init);
	}

	private Result login(KuaiYou kuaiYou) {
		Result login = new Result("login");
		kuaiYou.login(activity, login);
		return login;
	}

	private Result pay(KuaiYou kuaiYou, String data) {
		Result pay = new Result("pay");
		kuaiYou.pay(activity, "D1", "60元宝", "元宝", "S1", "一区", "", "R1", "勇者", 10, 6.0f, 10, "M1", data, pay);
		return pay;
	}

	static HashMap<String, String> role() {
		HashMap<String, String> role = new HashMap<>();
		role.put("serverId", "S1");
		role.put("serverName", "一区");
		role.put("roleName", "勇者");
		role.put("roleLevel", "10");
		role.put("roleId", "R1");
		return role;
	}

	private static String xkLog() {
		return ShadowLog.getLogsForTag("XKGameSdk").toString();
	}

	@Test
	public void initSucceedsWithOrientationAndFloatButton() {
		start(1);
		start(0);
		assertEquals(2, init.got.size());
		assertTrue(init.got.get(0) instanceof Bundle);
		// (?s) lets .* span lines, so the log must show landscape, then createFloatButton, then
		// portrait, in that order.
		assertTrue(xkLog().matches("(?s).*orientation=LANDSCAPE.*createFloatButton.*orientation=PORTRAIT.*"));
	}

	@Test
	public void initWithoutActivityFailsAndLoginAsksForInit() throws Exception {
		// A null activity makes XK init throw XKMissActivityException, which the test expects as
		// this init failure. The test also expects login to ask for init first and init to be
		// attempted again.
		KuaiYou kuaiYou = new KuaiYou(null, new InitBean(), init);
		assertEquals("203 渠道SDK初始化异常", init.got.get(0));
		assertEquals("203 登录前请先初始化", login(kuaiYou).await(1));
		assertEquals("init is tried again", "203 渠道SDK初始化异常", init.got.get(1));
	}

	@Test
	public void loginHandsOnTheVerifiedAccount() throws Exception {
		Result login = login(start(1));
		// Checked before await: the loading dialog is showing while the request runs, and it must
		// be dismissed once the result is delivered.
		assertTrue("loading while verifying", ShadowDialog.getLatestDialog().isShowing());
		Bundle account = (Bundle) login.await(1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(XKGameSdk.defaultSDK().getUuid(), account.getString("puid"));
		assertFalse(account.getString("uid").isEmpty());
		assertFalse(account.getString("token").isEmpty());
		assertTrue(xkLog().contains("showFloatButton"));
	}

	@Test
	public void loginFailsWhenServerRefusesOrIsUnreachable() throws Exception {
		// An anonymous subclass, possible because the constructor is protected, reports an empty
		// usid. The expected failure is the refusal text the account server sends, passed on by
		// loginSuccessCallBack.
		useSdk(new XKGameSdk() {
			@Override
			public String getUsid() {
				return "";
			}
		});
		assertEquals("203 账号验证失败", login(start(1)).await(1));

		// The socket closes on leaving the block, so its port most likely has no listener, the
		// connection fails with an IOException, and the network-error text is expected.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty(MRequestManager.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
		}
		assertTrue(((String) login(start(1)).await(1)).startsWith("203 网络异常"));
	}

	@Test
	public void changeAccountLogsInAnotherAccount() throws Exception {
		KuaiYou kuaiYou = start(1);
		Result login = login(kuaiYou);
		Bundle first = (Bundle) login.await(1);
		Result change = new Result("change");
		kuaiYou.changeAccount(activity, change);
		// Each XK login creates a new uuid, so the changed account's puid differs; the first login
		// listener must not fire again.
		assertNotEquals(first.getString("puid"), ((Bundle) change.await(1)).getString("puid"));
		assertEquals(1, login.got.size());
	}

	@Test
	public void floatButtonLogoutGoesBackToGameAndNextChangeLogsIn() throws Exception {
		KuaiYou kuaiYou = start(1);
		Result back = new Result("backToGame");
		kuaiYou.setBackToGameLoginListener(back);
		Result login = login(kuaiYou);
		login.await(1);

		// Calls logout directly, as the float button would. Back-to-game is expected to get an
		// empty Bundle first and then the account from the next change, while the change listener
		// gets nothing.
		XKGameSdk.defaultSDK().logout();
		assertEquals(0, ((Bundle) back.got.get(0)).size());
		Result change = new Result("change");
		kuaiYou.changeAccount(activity, change);
		assertTrue(((Bundle) back.await(2)).containsKey("uid"));
		assertEquals(0, change.got.size());
		assertEquals(1, login.got.size());
	}

	@Test
	public void exitReportsSuccess() throws Exception {
		Result exit = new Result("exit");
		start(1).showExitDailog(activity, exit);
		assertTrue(exit.await(1) instanceof Bundle);
	}

	@Test
	public void payIsUnpaidPaidOrRefusedForBadData() throws Exception {
		KuaiYou kuaiYou = start(1);
		String data = "{\"callbackUrl\":\"http://127.0.0.1/cb\"}";
		assertEquals("203 支付失败", pay(kuaiYou, data).await(1));

		// Paid only here: a test XK whose pay turns the stand-in's "not paid" into "paid".
		final List<PaymentInfo> paid = new ArrayList<>();
		// Replaces the singleton after start. This override records the PaymentInfo and answers
		// 4144 instead of the 4146 the stub's pay returns.
		useSdk(new XKGameSdk() {
			@Override
			public void pay(PaymentInfo paymentInfo, final XKCallback<OrderInfo> callback) {
				paid.add(paymentInfo);
				callback.onResult(4144, new OrderInfo(paymentInfo.getOrderId()));
			}
		});
		assertTrue(pay(kuaiYou, data).await(1) instanceof Bundle);
		// Expected mapping: dpt fills both goodsDesc and goodsName, dmoney 6.0f gives openAmount
		// 6.0, moid is orderId, data's callbackUrl is notifyUrl, and dsid S1 is xkGameId.
		assertEquals("goodsDesc=60元宝, goodsName=60元宝, openAmount=6.0, orderId=M1, "
				+ "notifyUrl=http://127.0.0.1/cb, xkGameId=S1", paid.get(0).toString());

		// Data without callbackUrl must fail before XK pay is reached, which is checked by paid
		// still holding one entry.
		assertEquals("203 支付异常", pay(kuaiYou, "{\"url\":\"http://127.0.0.1/cb\"}").await(1));
		assertEquals("XK pay is not called", 1, paid.size());
	}

	@Test
	public void submitRoleInfoKeepsMapAndSendsRole() {
		KuaiYou kuaiYou = start(1);
		HashMap<String, String> role = role();
		kuaiYou.submitRoleInfo(role);
		// assertSame requires the very map object to be kept, not a copy.
		assertSame(role, kuaiYou.userMap);
		// XKSubmitSdk formats the fields in a fixed order, so HashMap iteration order cannot
		// affect this match.
		assertTrue(xkLog().contains("serverId=S1, serverName=一区, roleName=勇者, roleLevel=10, roleId=R1"));
	}

	@Test
	public void onDestroyDestroysFloatButton() {
		start(1).onDestroy();
		assertTrue(xkLog().contains("destoryFloatButton"));
	}
}
