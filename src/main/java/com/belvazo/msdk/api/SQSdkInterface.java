/*
 * Lists the calls a game makes on a channel SDK: login, pay, account change, logout, exit, role
 * report and teardown. No call returns a value. Each outcome comes back through an
 * SQResultListener, so a result may arrive later than the call.
 */
package com.belvazo.msdk.api;

import android.content.Context;

import java.util.HashMap;

public interface SQSdkInterface {
	void login(Context context, SQResultListener loginListener);

	void pay(Context context, String doid, String dpt, String dcn, String dsid, String dsname, String dext,
			String drid, String drname, int drlevel, float dmoney, int dradio, String moid, String data,
			SQResultListener payListener);

	void changeAccount(Context context, SQResultListener changeAccountListener);

	void setBackToGameLoginListener(SQResultListener sqResultListener);

	void setSwitchAccountListener(SQResultListener switchAccountListener);

	void showExitDailog(Context context, SQResultListener exitListener);

	void logout(Context context, SQResultListener logoutListener);

	void submitRoleInfo(HashMap<String, String> info);

	void onDestroy();
}
