/*
 * Base for channel adapters. The constructor stores the game's context, settings and init
 * listener, then runs the channel's initPlatform at once. login and pay log the call and forward
 * it to the channel's loginPlatform and payPlatform. The other game calls do nothing unless a
 * channel overrides them. loginSuccessCallBack turns the account server's JSON answer into the
 * Bundle or the failure that the game's listener receives.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of every channel: keeps what the game hands in, starts the channel's init and leads the
 * game's calls to the channel's own login and pay.
 */
public abstract class Platform {
	protected Context context;
	protected InitBean init;
	protected SQResultListener initListener;
	protected boolean upingData25g;
	protected HashMap<String, String> userMap;

	public Platform(Context context, InitBean init, SQResultListener initListener) {
		this.context = context;
		this.init = init;
		this.initListener = initListener;
		// The fields are assigned first, so initPlatform can already read context, init and
		// initListener.
		initPlatform();
	}

	protected abstract void initPlatform();

	protected abstract void loginPlatform(SQResultListener loginListener);

	protected abstract void payPlatform(Context context, String doid, String dpt, String dcn, String dsid,
			String dsname, String dext, String drid, String drname, int drlevel, float dmoney, int dradio,
			String moid, String data, SQResultListener payListener);

	/**
	 * The context argument is not passed on; only the listener reaches loginPlatform.
	 */
	public void login(Context context, SQResultListener loginListener) {
		BaseBelvaZoCore.sendLog("platform --> login");
		loginPlatform(loginListener);
	}

	public void pay(Context context, String doid, String dpt, String dcn, String dsid, String dsname,
			String dext, String drid, String drname, int drlevel, float dmoney, int dradio, String moid,
			String data, SQResultListener payListener) {
		BaseBelvaZoCore.sendLog("platform --> pay --> moid --> " + moid);
		payPlatform(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio, moid,
				data, payListener);
	}

	// Hooks for the game's calls below; each channel overrides those it answers.

	public void changeAccount(Context context, SQResultListener changeAccountListener) {
	}

	public void setBackToGameLoginListener(SQResultListener sqResultListener) {
	}

	public void setSwitchAccountListener(SQResultListener switchAccountListener) {
	}

	public void showExitDailog(Context context, SQResultListener exitListener) {
	}

	public void logout(Context context, SQResultListener logoutListener) {
	}

	public void submitRoleInfo(HashMap<String, String> info) {
	}

	public void onDestroy() {
	}

	/**
	 * Each entry becomes a string member, e.g. a map with uid=7 gives {"uid":"7"}.
	 */
	protected String mapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	/**
	 * Hands the msdk account in the server's answer ({"state":1,"data":{...}}) to the listener, or
	 * the server's message when it refused the login.
	 */
	protected void loginSuccessCallBack(String content, SQResultListener loginListener) {
		try {
			// An empty or non-JSON body throws JSONException here and ends in the data-error
			// failure below.
			JSONObject answer = new JSONObject(content);
			// optInt gives 0 when state is missing or not numeric, so only a state of 1 is
			// accepted; on refusal the server's msg is passed on, or a fixed text if there is
			// none.
			if (answer.optInt("state") != 1) {
				loginListener.onFailture(203, answer.optString("msg", "登录验证失败"));
				return;
			}
			// getJSONObject throws when data is missing, so an accepted answer without data is
			// still reported as a failure with code 203.
			JSONObject data = answer.getJSONObject("data");
			Bundle account = new Bundle();
			// Every member of data is copied as a string, e.g. {"uid":"7","token":"t"} gives a
			// Bundle holding uid=7 and token=t.
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				account.putString(key, data.getString(key));
			}
			loginListener.onSuccess(account);
		} catch (JSONException e) {
			BaseBelvaZoCore.sendLog("platform --> login --> exception --> JSONException --> " + e.toString());
			loginListener.onFailture(203, "登录验证数据异常");
		}
	}
}
