/*
 * Adapts a channel game SDK (XKGameSdk) to the SQSdkInterface platform contract. Init, login,
 * account switching, exit, payment, role submission and cleanup are forwarded to the SDK
 * singleton, and its numeric result codes become onSuccess or onFailture calls on the caller's
 * SQResultListener. Login has two stages: the SDK's user id, name and session are then verified
 * through MRequestManager before loginSuccessCallBack runs. changeAccount and the logout listener
 * registered after init share isChangeAccount and isFromBacktogame, which decide which stored
 * listener receives the new login. Every SDK call casts the inherited context to Activity, so the
 * platform must be built with an Activity.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.xinkuai.gamesdk.XKGameSdk;
import com.xinkuai.gamesdk.XKSubmitSdk;
import com.xinkuai.gamesdk.exception.XKCallbackNullException;
import com.xinkuai.gamesdk.exception.XKMissActivityException;
import com.xinkuai.gamesdk.exception.XKPayInfoNullException;
import com.xinkuai.gamesdk.keep.GameParamInfo;
import com.xinkuai.gamesdk.keep.OrderInfo;
import com.xinkuai.gamesdk.keep.PaymentInfo;
import com.xinkuai.gamesdk.keep.XKCallback;
import com.xinkuai.gamesdk.keep.XKLogLevel;
import com.xinkuai.gamesdk.keep.XKOrientation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KuaiYou extends Platform implements SQSdkInterface{
	/**
	 * True only between changeAccount's logout() call and the next logout notification; the
	 * notification handler resets it on both the success and fail codes.
	 */
	private boolean isChangeAccount = false;
	/**
	 * Set only by setBackToGameLoginListener; the logout notification dereferences it when the
	 * logout did not come from changeAccount, so it must be registered before such a logout
	 * arrives.
	 */
	private SQResultListener backtoGameListener;
	private SQResultListener plaformSwitchAccountListener;
	private SQResultListener plaformChangeAccountListener;
	/**
	 * Set when the SDK reports a logout the game did not request, meaning the floating window
	 * started it; the next changeAccount then logs in straight away with backtoGameListener and
	 * clears the flag.
	 */
	private boolean isFromBacktogame;

	public KuaiYou(Context context,InitBean init,SQResultListener callBackListener) {
		super(context,init,callBackListener);
	}
	/**
	 * 初始化
	 */
	@Override
	protected void initPlatform() {
		initSDK();
	}
	
	private void initSDK(){
		GameParamInfo mGameParamInfo = new GameParamInfo();
		//isEnableUserChange值为false表示游戏不切换账号
		mGameParamInfo.setEnableUserChange(false);
		// Only a value of exactly 1 selects landscape; 0, 2 or any other value falls through to
		// portrait.
		mGameParamInfo.setOrientation(init.getLandScape() == 1 ? XKOrientation.LANDSCAPE : XKOrientation.PORTRAIT);
		BaseBelvaZoCore.sendLog("kuaiyou --> screen orientation --> " + init.getLandScape() );		
		try {
			XKGameSdk.defaultSDK().init((Activity)context, XKLogLevel.DEBUG, false, mGameParamInfo, PlatformUtils.getAppVersionName(context), new XKCallback<String>() {
				@Override
				public void onResult(int code, String exData) {
					switch (code) {
					case 4096:
						BaseBelvaZoCore.sendLog("kuaiyou --> init --> success");
						// The float button and the logout listener are set up only after the SDK
						// reports a successful init, so a failed init leaves neither in place.
						XKGameSdk.defaultSDK().createFloatButton((Activity)context);
						try {
							// 设置登出监听器，处理切换账号
							XKGameSdk.defaultSDK().setLogoutNotifyListener(new XKCallback<String>() {
								@Override
								public void onResult(int code, String exData) {
									switch (code) {
									case 4132:
				 						BaseBelvaZoCore.sendLog("kuaiyou --> logout --> success");	
				 						 // Distinguishes a logout the game asked for through
				 						 // changeAccount, which re-logs in with the change-account
				 						 // listener, from one started inside the SDK, which is
				 						 // handed back to the game through backtoGameListener.
				 						 if(isChangeAccount){
				 							 BaseBelvaZoCore.sendLog("kuaiyou --> 游戏内切换账号");	
				 							 loginPlatform(plaformChangeAccountListener);
				 						 }else{
				 							 BaseBelvaZoCore.sendLog("kuaiyou --> 悬浮窗切换账号");
				 							 isFromBacktogame = true;
				 							 backtoGameListener.onSuccess(new Bundle()); 
				 						 }
				 						 isChangeAccount = false;
										break;
									case 4133:
										BaseBelvaZoCore.sendLog("kuaiyou --> logout --> fail");
										isChangeAccount = false;
										break;
									}
								}
							});
						} catch (XKCallbackNullException e) {
							BaseBelvaZoCore.sendLog("kuaiyou --> setLogoutListener --> exception --> NullException --> " + e.toString());
							e.printStackTrace();
						}
						// initListener is inherited; a null listener only prints to stdout, so
						// init still proceeds without a caller to notify.
						if(initListener!=null){
							initListener.onSuccess(new Bundle());
						}else{
							System.out.println("initListener  is null !");
						}
						break;
					case 4097:
						BaseBelvaZoCore.sendLog("kuaiyou --> init --> fail");
						if(initListener!=null){
							initListener.onFailture(203, "渠道SDK初始化失败");
						}else{
							System.out.println("initListener  is null !");
						}
						break;
					}
				}
			});
		} catch (XKCallbackNullException e) {
			BaseBelvaZoCore.sendLog("kuaiyou --> init --> exception --> NullException --> " + e.toString());
			if(initListener!=null){
				initListener.onFailture(203, "渠道SDK初始化异常");
			}else{
				System.out.println("initListener  is null !");
			}
			e.printStackTrace();
		} catch (XKMissActivityException e) {
			BaseBelvaZoCore.sendLog("kuaiyou --> init --> exception --> XKMissActivityException --> " + e.toString());
			if(initListener!=null){
				initListener.onFailture(203, "渠道SDK初始化异常");
			}else{
				System.out.println("initListener  is null !");
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * 登录
	 * String  sessionId = XKGameSdk.defaultSDK().getUsid();  // 用户SessionID
     * String  userId = XKGameSdk.defaultSDK().getUuid();   // 用户UID
     * String  userName = XKGameSdk.defaultSDK().getUnid(); // 用户名
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void loginPlatform(final SQResultListener loginListener) {
		// Clears the inherited upload flag before each login attempt; loginTo37 clears it again
		// when verification finishes.
		upingData25g = false;
		try {
			 XKGameSdk.defaultSDK().login(new XKCallback<String>() {
                 @Override
                 public void onResult(int code, String exData) {
                         switch (code) {
                         case 4130:
                        	 BaseBelvaZoCore.sendLog("kuaiyou --> login --> success\n" +
                                     "username --> " + XKGameSdk.defaultSDK().getUnid() + "\n" +
                                     "userid --> " + XKGameSdk.defaultSDK().getUuid());                              
                        	 // The float button is shown only after a successful SDK login; init
                        	 // merely creates it.
                        	 XKGameSdk.defaultSDK().showFloatButton((Activity) context);
                        	 // Reads the SDK's user id, user name and session id after the success
                        	 // code, so they belong to the account that has just logged in.
                        	 loginTo37(XKGameSdk.defaultSDK().getUuid(), XKGameSdk.defaultSDK().getUnid(), XKGameSdk.defaultSDK().getUsid(), loginListener);
                         break;
                         case 4131:
                        	 BaseBelvaZoCore.sendLog("kuaiyou --> login --> cancel");
                        	 loginListener.onFailture(203, "取消登录");
                             break;
                         case 4098:
                        	 BaseBelvaZoCore.sendLog("kuaiyou --> login --> fail --> no init");
                        	 // The current caller is told the login failed, and init is re-run so
                        	 // a later login call can succeed; this call is not retried.
                        	 loginListener.onFailture(203, "登录前请先初始化");
                        	 initSDK();
                             break;
                         }
                 }
			 });
        } catch (XKCallbackNullException e) {
        	BaseBelvaZoCore.sendLog("kuayou ---> login --> exception --> NullException --> " + e.toString() );
        	loginListener.onFailture(203, "登录异常");
			e.printStackTrace();
		}         
	
	}

	/**
	 * Packs puid and puname into a JSON string as pdata and sends the session id as ptoken. For
	 * example, uid "123" and name "bob" give pdata holding puid=123 and puname=bob. The server
	 * reply goes to loginSuccessCallBack, and any error text is passed to the listener unchanged.
	 */
	private void loginTo37(String uid,String uname,String sessionId,final SQResultListener loginListener){
		HashMap<String, String> loginMap = new HashMap<String, String>();
		loginMap.put("puid", uid);
		loginMap.put("puname", uname);
		String ptoken = sessionId;
		String pdata = mapToJson(loginMap);
		MRequestManager requestManager = new MRequestManager(context);
		requestManager.verifyTokenRequst(pdata, ptoken, new MRequestCallBack() {

			@Override
			public void onRequestSuccess(String content) {
				upingData25g = false;
				loginSuccessCallBack(content,loginListener);
			}

			@Override
			public void onRequestError(String errorMsg) {
				upingData25g = false;
				loginListener.onFailture(203, errorMsg);
			}
		},true);
	}
	
	/**
	 * 切换账号
	 */
	@Override
	public void changeAccount(Context context,SQResultListener changeAccountListener) {
		super.changeAccount(context,changeAccountListener);
		 BaseBelvaZoCore.sendLog("kuaiyou--->切换账号啦");
		 plaformChangeAccountListener = changeAccountListener;
		 isChangeAccount = true ;
		 // The SDK answers through the logout listener registered in initSDK, where
		 // isChangeAccount, now true, routes the new login to plaformChangeAccountListener.
		 XKGameSdk.defaultSDK().logout();
		 if(!isFromBacktogame){
			 BaseBelvaZoCore.sendLog("kuaiyou--->普通切换账号");
		 }else{
			 BaseBelvaZoCore.sendLog("kuaiyou--->悬浮窗切换账号啊.......");
			 // When a floating-window logout came first, the game is logged in again here with
			 // backtoGameListener, and the flag is cleared so the next switch takes the ordinary
			 // path.
			 loginPlatform(backtoGameListener);
			 isFromBacktogame = false ;
		 }
	}

	@Override
	public void setBackToGameLoginListener(SQResultListener sqResultListener) {
		super.setBackToGameLoginListener(sqResultListener);
		 BaseBelvaZoCore.sendLog("kuaiyou--->backtoGameListener回到游戏开始界面");
		 backtoGameListener = sqResultListener ;
	}
	
	@Override
	public void setSwitchAccountListener(SQResultListener switchAccountListener) {
		 super.setSwitchAccountListener(switchAccountListener);
		 plaformSwitchAccountListener = switchAccountListener;
	}

	/**
	 * 退出登录
	 */
	@SuppressWarnings("static-access")
	@Override
	public void showExitDailog(Context context,SQResultListener exitListener) {
		super.showExitDailog(context,exitListener);
		// Exit and logout are one operation: both open the SDK's exit flow, and its confirm or
		// cancel result goes to exitListener.
		logout(context,exitListener);
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void logout(Context context,final SQResultListener logoutListener) {
		super.logout(context,logoutListener);
		try {
			XKGameSdk.defaultSDK().exitSDK((Activity)context, new XKCallback<String>() {
                 @Override
                 public void onResult(int code, String exData) {
                         switch (code) {
                         case 4112:
                        	 BaseBelvaZoCore.sendLog("kuaiyou --> exit --> success");
                        	 logoutListener.onSuccess(new Bundle());
                         break;
                         case 4113:
                        	 BaseBelvaZoCore.sendLog("kuaiyou --> exit --> cancel");
                        	 logoutListener.onFailture(203, "取消退出");
                         break;
                         }
                 }
             });
        } catch (XKCallbackNullException e) {
        	BaseBelvaZoCore.sendLog("kuaiyou --> exit --> exception --> NullException --> " + e.toString() );
            e.printStackTrace();
		} catch (XKMissActivityException e) {
			 BaseBelvaZoCore.sendLog("kuaiyou --> exit --> exception --> XKMissActivityException --> " + e.toString() );
	            e.printStackTrace();
		}
	}

	/**
	 * 支付
	 * XKGameSdk.defaultSDK().pay(paymentInfo, XKCallback<OrderInfo> callback) 
	 * throws XKCallbackNullException, XKPayInfoNullException;
	 * 
	            paymentInfo的几个参数 ：
			    1、goodsDesc       商品描述
			    2、goodsName       商品名称，这里和 goodsDesc 一样
			    3、openAmount       金额（元）
			    4、orderId                     订单号
			    5、notifyUrl                    支付结果通知地址
			    6、xkGameId                    区服id
	 */
	@Override
	protected void payPlatform(Context context, String doid,
			String dpt, String dcn, String dsid, String dsname, String dext,
			String drid, String drname, int drlevel, float dmoney, int dradio,
			String moid, String data, SQResultListener payListener) {
		String goodsDesc = dpt;
		String goodsName = goodsDesc;
		// Uses Float's string form, so 6f becomes "6.0" and 0.99f becomes "0.99".
		String openAmount = String.valueOf(dmoney);
		String orderId = moid;
		String notifyUrl;
		try {
			// data must be a JSON object with a callbackUrl string. If it is not valid JSON or the
			// key is missing, the listener gets a failure and the method returns before any
			// payment starts.
			notifyUrl = new JSONObject(data).getString("callbackUrl");
		} catch (JSONException e) {
			BaseBelvaZoCore.sendLog("kuaiyou --> pay --> exception --> JSONException --> " + e.toString());
			payListener.onFailture(203, "支付异常");
			e.printStackTrace();
			return ;
		}
		// The server id dsid is what the SDK receives as its game id, and the caller's order
		// number moid becomes orderId.
		final String xkGameId = dsid;
		// 调用pay方法进行充值
		PaymentInfo paymentInfo = PaymentInfo.build(goodsDesc, goodsName, openAmount, orderId, notifyUrl, xkGameId);
		try {
			XKGameSdk.defaultSDK().pay(paymentInfo, new XKCallback<OrderInfo>() {
			        @Override
			        public void onResult(int code, OrderInfo exData) {
			                // Each of the four handled codes maps to one listener call; exData is
			                // dereferenced in every branch for logging, and any other code
			                // produces no callback.
			                switch (code) {
			                case 4144:
			                	 BaseBelvaZoCore.sendLog("kuaiyou --> pay --> success --> orderInfo --> " + exData.getOrderId());
			                	 payListener.onSuccess(new Bundle());
			                 break;
			                case 4146:
			                	 BaseBelvaZoCore.sendLog("kuaiyou --> pay --> fail --> orderInfo --> " + exData.getOrderId());
			                	 payListener.onFailture(203, "支付失败");
			                	 break;
			                case 4145:
			                	 BaseBelvaZoCore.sendLog("kuaiyou --> pay --> cancel --> orderInfo --> " + exData.getOrderId());
			                	 payListener.onFailture(203, "取消支付");
			                	 break;
			                case 4147:
			                	 BaseBelvaZoCore.sendLog("kuaiyou --> pay --> error_order --> orderInfo --> " + exData.getOrderId());
			                	 payListener.onFailture(203, "支付失败，订单错误");
			                	 break;
			                }
			        }
			});
		} catch (XKCallbackNullException e) {
			BaseBelvaZoCore.sendLog("kuaiyou --> pay --> exception --> XKCallbackNullException --> " + e.toString());
			payListener.onFailture(203, "支付异常");
			e.printStackTrace();
		} catch (XKPayInfoNullException e) {
			BaseBelvaZoCore.sendLog("kuaiyou --> pay --> exception --> XKPayInfoNullException --> " + e.toString());
			payListener.onFailture(203, "支付异常");
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the float button created after init; needs the same Activity context that
		// created it.
		XKGameSdk.defaultSDK().destoryFloatButton((Activity)context);
	}
	
	@Override
	public void submitRoleInfo(HashMap<String, String> info) {
		super.submitRoleInfo(info);
		// The role map is kept in the inherited userMap as well as being submitted.
		userMap = info;
		// The keys serverId, serverName, roleName, roleLevel and roleId are read as they are; a
		// missing key passes null to submitRole.
		String serverid	= info.get("serverId");
		String servername=info.get("serverName");
		String rolename	= info.get("roleName");
		String roleLevel= info.get("roleLevel");
		String roleid	= info.get("roleId");
		XKSubmitSdk.submitRole(serverid, servername, rolename, roleLevel, roleid);
}
}
