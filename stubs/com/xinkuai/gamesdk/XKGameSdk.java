/*
 * Stand-in for the XK channel SDK (a sign-in and billing service no registry serves), with only the
 * members KuaiYou calls. Answers at once: init 4096; login 4098 before init, else 4130 with a new
 * account; logout 4132 when logged in, else 4133; exit 4112; pay always 4146, unpaid.
 */
package com.xinkuai.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.xinkuai.gamesdk.exception.XKCallbackNullException;
import com.xinkuai.gamesdk.exception.XKMissActivityException;
import com.xinkuai.gamesdk.exception.XKPayInfoNullException;
import com.xinkuai.gamesdk.keep.GameParamInfo;
import com.xinkuai.gamesdk.keep.OrderInfo;
import com.xinkuai.gamesdk.keep.PaymentInfo;
import com.xinkuai.gamesdk.keep.XKCallback;
import com.xinkuai.gamesdk.keep.XKLogLevel;

import java.util.UUID;

public class XKGameSdk {
	static final String TAG = "XKGameSdk";
	private static XKGameSdk sdk;
	private static int accounts;

	private boolean inited;
	private XKCallback<String> logoutNotifyListener;
	private String uuid, unid, usid;

	protected XKGameSdk() {
	}

	public static XKGameSdk defaultSDK() {
		if (sdk == null) {
			sdk = new XKGameSdk();
		}
		return sdk;
	}

	public void init(Activity activity, XKLogLevel logLevel, boolean debug, GameParamInfo paramInfo,
			String versionName, XKCallback<String> callback) throws XKCallbackNullException, XKMissActivityException {
		check(callback);
		if (activity == null) {
			throw new XKMissActivityException();
		}
		Log.d(TAG, "init " + paramInfo + ", version=" + versionName);
		inited = true;
		callback.onResult(4096, null);
	}

	public void login(XKCallback<String> callback) throws XKCallbackNullException {
		check(callback);
		if (!inited) {
			callback.onResult(4098, null);
			return;
		}
		accounts++;
		uuid = String.valueOf(100000 + accounts);
		unid = "xkplayer" + accounts;
		usid = UUID.randomUUID().toString();
		callback.onResult(4130, uuid);
	}

	public String getUuid() {
		return uuid;
	}

	public String getUnid() {
		return unid;
	}

	public String getUsid() {
		return usid;
	}

	public void setLogoutNotifyListener(XKCallback<String> listener) throws XKCallbackNullException {
		check(listener);
		logoutNotifyListener = listener;
	}

	/** Also what the float button's logout does. */
	public void logout() {
		boolean loggedIn = uuid != null;
		uuid = unid = usid = null;
		if (logoutNotifyListener != null) {
			logoutNotifyListener.onResult(loggedIn ? 4132 : 4133, null);
		}
	}

	public void exitSDK(Activity activity, XKCallback<String> callback)
			throws XKCallbackNullException, XKMissActivityException {
		check(callback);
		if (activity == null) {
			throw new XKMissActivityException();
		}
		callback.onResult(4112, null);
	}

	public void pay(PaymentInfo paymentInfo, XKCallback<OrderInfo> callback)
			throws XKCallbackNullException, XKPayInfoNullException {
		check(callback);
		if (paymentInfo == null) {
			throw new XKPayInfoNullException();
		}
		Log.d(TAG, "pay " + paymentInfo);
		callback.onResult(4146, new OrderInfo(paymentInfo.getOrderId()));
	}

	public void createFloatButton(Activity activity) {
		Log.d(TAG, "createFloatButton");
	}

	public void showFloatButton(Activity activity) {
		Log.d(TAG, "showFloatButton");
	}

	public void destoryFloatButton(Activity activity) {
		Log.d(TAG, "destoryFloatButton");
	}

	private static void check(XKCallback<?> callback) throws XKCallbackNullException {
		if (callback == null) {
			throw new XKCallbackNullException();
		}
	}
}
