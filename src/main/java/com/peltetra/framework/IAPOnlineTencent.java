/*
 * Drives a Tencent YSDK in-app purchase for the plugin framework and reports each outcome through
 * IAPWrapper.onPayResult as a numeric code. payForProduct checks init and login, then getOrderId
 * validates the pay info, converts the price into a game-coin count and asks the backend for an
 * order id. getTencentBalance then queries the Tencent balance through the backend and either
 * spends it, recharges the shortfall with YSDKApi.recharge in addPayment, or lets the user
 * decline. A settled payment goes to sendPaymentResult, which notifies the server and polls it
 * through a Timer and timerHandler. Every step reads the static fields written by the step before,
 * so the flow assumes one purchase in flight.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineTencent implements InterfaceIAP{
	
	/**
	 * Instance passed to IAPWrapper.onPayResult from the static callbacks; the constructor sets
	 * it, so results reported before construction carry null.
	 */
	private static IAPOnlineTencent mAdapter = null;

	private static final String LOG_TAG = "IAPOnlineTencent";
	/**
	 * Gates LogD only; LogE and the Log.w/Log.e calls log regardless.
	 */
	private static boolean bDebug = false;

	/**
	 * Cast from the constructor's Context; used for dialogs, toasts, resource lookups and the HTTP
	 * calls.
	 */
	private static Activity mContext = null;
	/**
	 * Set from the order-id response and sent as "rayorderid" in every payment notification,
	 * including each poll.
	 */
	private static String mOrderId= null;
	/**服务器返回的支付状态**/
	private static String serverStatus = null;
	/**
	 * Coin count computed in getOrderId, held as a decimal string; getTencentBalance parses it
	 * with Integer.parseInt and both request builders send it as "gamecoin_num".
	 */
	private static String mGameCoinNum = null;
	/**
	 * Zone and role are copied from the pay info before it is validated, so an incomplete request
	 * still overwrites the previous purchase's values.
	 */
	private static String mZoneId = null;
	private static String mRoleId = null;
	/**
	 * Polling state for sendPaymentResult; timerCount is incremented on the Timer thread and read
	 * on the Handler thread.
	 */
	private static Timer timer;
	private static TimerTask timerTask;
	private static int timerCount;
	
	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException; construction
	 * also starts SDK initialisation.
	 */
	public IAPOnlineTencent(Context context) {
		mContext = (Activity) context;
		mAdapter = this;
		// 初始化回调
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}
	
	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	/**
	 * Maps the SDK init result onto pay results, code 6 for failure and 5 for success, each posted
	 * to the main thread.
	 */
	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		ILoginCallback initCallback = new ILoginCallback() {

			@Override
			public void onFailed(int code, String msg) {
				PluginWrapper.postOnMainThread(new Runnable() {
					@Override
					public void run() {
						IAPWrapper.onPayResult(mAdapter, 6, msg);
					}
				});
			}

			@Override
			public void onSuccessed(int code, String msg) {
				PluginWrapper.postOnMainThread(new Runnable() {
					@Override
					public void run() {
						IAPWrapper.onPayResult(mAdapter,
								5, msg);
					}
				});
			}

		};
		TencentWrapper.initSDK(mContext, cpInfo, initCallback);
	}
	
	/**
	 * 解析支付信息,请求订单ID
	 * 
	 * @param payInfo
	 *            支付信息
	 */
	private static void getOrderId(Hashtable<String, String> payInfo) {
		Log.w(LOG_TAG,"pay info:"+payInfo.toString());
		String tmpProductId = payInfo.get("Product_Id");	//付费点ID
		String tmpProductName = payInfo.get("Product_Name");			//商品名称
		String tmpProductPrice = payInfo.get("Product_Price");	//商品价格
		String tmpProductCount = payInfo.get("Product_Count");	//商品数量

		String tmpRoleId = payInfo.get("Role_Id");						//游戏内角色ID
		String tmpRoleName = payInfo.get("Role_Name");					//游戏内角色名
		String tmpServerId = payInfo.get("Server_Id");					//游戏服ID
		
		String tmpProductType = payInfo.get("Product_Type");			//商品类型
		String tmpCoinNum = payInfo.get("Coin_Num");					//游戏币数量
		
		// Stored before the null check below, so these fields change even when the request is
		// rejected with code 4.
		mZoneId = tmpServerId;
		mRoleId = tmpRoleId;
		
		// All nine keys are required; a missing one yields code 4 and no order request, while
		// "EXT" is optional and defaults to an empty string.
		if (tmpProductId == null || tmpProductName == null || tmpProductPrice == null || tmpProductCount ==null || tmpRoleId == null 
				|| tmpRoleName  == null || tmpServerId == null || tmpProductType ==null || tmpCoinNum == null) {
			payResult(4, "PRODUCTIONINFOR_INCOMPLETE");
		}else {
			String tmpExt = payInfo.get("EXT");		//透传参数
			if (tmpExt == null) {
				tmpExt = "";
			}

			// Price and count must be numeric, otherwise parseFloat or parseInt throws
			// NumberFormatException out of this method.
			float productPrice = Float.parseFloat(tmpProductPrice);							//商品价格
			//计算支付总金额
			int productCount = Integer.parseInt(tmpProductCount);
			// A count below 1 is clamped to 1 only for the total; the original Product_Count
			// string is still sent with the order request.
			if (productCount<1) {
				productCount=1;
			}
			float totalPrice = productPrice*productCount;
			
			//计算游戏币
			int coinNum = (int)(TencentWrapper.getTcRate()*totalPrice);	//重新设定游戏币数量
			if (coinNum<1) {
				coinNum=1;
			}
			//设定游戏币数量
			mGameCoinNum = ""+coinNum;
			
			System.out.println("totalPrice"+totalPrice+"roleId"+tmpRoleId+"serverId"+tmpServerId+"TencentWrapper.r_pid"+TencentWrapper.r_pid+"productId"+tmpProductId+"productName"+tmpProductName
					+"goldNum"+tmpCoinNum+"productType"+tmpProductType+"productCount"+tmpProductCount+"ext"+tmpExt);
			// The total is sent as a float string, so 12 becomes "12.0".
			Hashtable<String, String> orderIdinfo = IAPWrapper.formatPayRequestData(
					""+totalPrice, tmpRoleId,//总金额，角色ID
					tmpServerId, TencentWrapper.r_pid,												//服务器，玩家ID
					tmpProductId, tmpProductName,tmpCoinNum, tmpProductType, tmpProductCount,tmpExt);	//商品id      商品名称   游戏币数量    商品类型     商品数量     透传参数
			
			// The order URL depends on the SDK server name configured in TencentWrapper.
			orderIdinfo.put("r_order_url", Wrapper.getSDKParm_r_order_url(TencentWrapper.getSDKServerName()));
			
			SdkHttpListener handler = new SdkHttpListener() {

				@Override
				public void onError() {
					payResult(3,
							"get rsdk order id on error");
				}

				@Override
				public void onResponse(String response) {
					Log.w(LOG_TAG,"getOrderId:"+response);
					try {
						// The callback given here ignores both outcomes, so a failed parse shows
						// up only as an exception, reported below as code 1; on success the
						// balance query follows.
						mOrderId = IAPWrapper.handlerGetOrderIdDataFromServer(response,new IPayCallback(){
							@Override
							public void onFailed(int code, String msg) {
							}
							@Override
							public void onSuccessed(int code, String msg) {
							}
						}).orderId;
						//查询腾讯账户余额
						getTencentBalance();
					} catch (Exception e) {
						e.printStackTrace();
						payResult(1, e.getMessage());
					}
				}
			};

			IAPWrapper.getPayOrderId(mContext, orderIdinfo, handler);
		}
	}
	
	/**
	 * 支付结果
	 * 
	 * @param code
	 *            结果代码
	 * @param msg
	 *            结果信息
	 */
	private static void payResult(int code, String msg) {

		// Every pay result leaves through this method and carries mAdapter as the source.
		IAPWrapper.onPayResult(mAdapter, code, msg);
		LogD("IAPOnlineUC result : " + code + " msg : " + msg);
	}
	
	/**
	 * 支付接口，cpInfo 必要属性：
	 * [必接]Server_Id-----游戏服务器标识 
	 * [必接]Product_Price-----商品单价 
	 * [必接]Product_Count----商品数量
	 * [必接]Product_Name-----商品名称
	 * [必接]Product_Id-----商品标识（商品ID） 
	 * [必接]Role_Id-----用户游戏内标识（游戏角色ID） 
	 * [必接]Role_Name-----用户游戏内名称（游戏角色名）
	 */
	@Override
	public void payForProduct(Hashtable<String, String> cpInfo) {
		Log.w(LOG_TAG,"payForProduct info:"+cpInfo.toString());
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Clears the shared pay state before any check so a new attempt starts fresh.
				RSDKIAP.getInstance().resetPayState();
				//判断SDK是否初始化
				if (!TencentWrapper.isInited()) {
					payResult(6, "SDK init failed");
				}
				//判断用户是否登陆
				if (!TencentWrapper.isLogined()) {
					Log.e(LOG_TAG,"Logined:"+TencentWrapper.isLogined());
					// Code 2 is reported at once, then a login is started; only a successful login
					// resumes getOrderId with the same cpInfo, and a failed one reports nothing
					// more.
					payResult(2, "UserNotLogin");
					//重新登陆
					TencentWrapper.userLogin(mContext, new ILoginCallback(){

						@Override
						public void onFailed(int code, String msg) {
							Log.e(LOG_TAG,"Logined onFailed");
						}

						@Override
						public void onSuccessed(int code, String msg) {
							getOrderId(cpInfo);
						}
						
					});
					return;
				}
				getOrderId(cpInfo);
			}
		});

	}

		/**
		 * 格式化查询余额信息
		 * 
		 * @return 格式化的余额查询请求信息
		 */
	private static Hashtable<String, String> getBalanceInfoToRSDKServer() {

		// Built from TencentWrapper's login tokens plus the coin count, zone and role stored by
		// getOrderId, so it must run after that method. Hashtable.put throws NullPointerException
		// on a null value, so every one of these values must be set.
		Hashtable<String, String> requestInfo = new Hashtable<String, String>();

		// 发送请求
		requestInfo.put("server_url", TencentWrapper.mTcCheckBalance);//服务器地址
		requestInfo.put("openid", TencentWrapper.r_pid); 							//玩家标识
		requestInfo.put("openkey", TencentWrapper.r_token); 						//会话令牌
		requestInfo.put("pay_token", TencentWrapper.mPayToken); 					//支付令牌
		requestInfo.put("pf", TencentWrapper.mPf); 								//平台
		requestInfo.put("pfkey", TencentWrapper.mPfKey); 							// pf 校验串
		requestInfo.put("plat", TencentWrapper._Platform); 					// 平台类型
		requestInfo.put("gamecoin_num", mGameCoinNum); 					// 购买游戏币数量
		requestInfo.put("rate", TencentWrapper.getTcRate() + ""); 					// 与腾讯币的比例
		requestInfo.put("zoneid", mZoneId); 					// 区服id
		requestInfo.put("roleid", mRoleId); 					// 游戏角色ID
		requestInfo.put("sanboxflag", TencentWrapper.mTcEnvironment); 					// 沙盒标识

		return requestInfo;
	}
		
	/**
	 * 格式化订单信息
	 * 
	 * @return 格式化的支付结果请求信息
	 */
	private static Hashtable<String, String> getPaymentInfoToRSDKServer() {

		// Rebuilt on every poll, so each request reads the current static fields; "sub_channel" is
		// added only when it is non-null and non-empty.
		Hashtable<String, String> requestInfo = new Hashtable<String, String>();

		// 发送请求
		requestInfo.put("server_url", Wrapper.getSDKParm_r_notify_url(TencentWrapper.getSDKServerName()));//服务器地址
		requestInfo.put("openid", TencentWrapper.r_pid); 							//玩家标识
		requestInfo.put("openkey", TencentWrapper.r_token); 						//会话令牌
		requestInfo.put("pay_token", TencentWrapper.mPayToken); 					//支付令牌
		requestInfo.put("rayorderid", mOrderId); 			// RAY订单ID
		requestInfo.put("pf", TencentWrapper.mPf); 								//平台
		requestInfo.put("pfkey", TencentWrapper.mPfKey); 							// pf 校验串
		requestInfo.put("plat", TencentWrapper._Platform); 					// 平台类型
		requestInfo.put("gamecoin_num", mGameCoinNum);                  // 购买游戏币数量
		requestInfo.put("rate", TencentWrapper.getTcRate() + ""); 					// 与腾讯币的比例
		requestInfo.put("zoneid", mZoneId); 					// 区服id
		requestInfo.put("roleid", mRoleId); 					// 游戏角色ID
		requestInfo.put("sanboxflag", TencentWrapper.mTcEnvironment); 					// 沙盒标识
		if(TencentWrapper.subChannel != null && !("".equals(TencentWrapper.subChannel))){
			requestInfo.put("sub_channel", TencentWrapper.subChannel);
		}
		System.out.println("____________"+requestInfo.toString()+"_________________");
		return requestInfo;
	}

		/**
		 * 从AndroidMainfest.xml文件中获取subchannel的子渠道号（具体分包ID）
		 */
	private static String getSubChannelFromManifest(Context mContext) {
        try {
			// Bundle.getInt returns 0 when the key is absent, giving "0"; an unknown package gives
			// an empty string.
			ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = applicationInfo.metaData;
			return metaData.getInt("rsdk_sub_channel") + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	
	/**
	 * 增加余额
	 * @param serverId
	 * @param saveValue
	 * @param mIsCanChange
	 */
	private static void addPayment(final String serverId,final String saveValue,final boolean mIsCanChange){
		// Recharges saveValue coins in zone serverId, attaching the drawable named
		// "game_coin_icon" as a PNG; any exception while building the icon or starting the
		// recharge becomes code 1.
		PluginWrapper.runOnMainThread(new Runnable() {			
			public void run() {
				try{
					Bitmap originalBitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("game_coin_icon", "drawable", mContext.getPackageName()));
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					byte [] imageBytes = out.toByteArray();  
					YSDKApi.recharge(serverId, saveValue, false, imageBytes,"",new PayListener() {
						@Override
						public void OnPayNotify(PayRet ret) 
						{
							// With ret 0, payState 0 means paid and leads to the server
							// notification, 1 is a cancel (code 2), 2 and -1 are errors (code 1);
							// any other state reports nothing.
							if (ret.ret == 0) {
								switch (ret.payState) {
								case 0:
									sendPaymentResult();
									break;
								case 1:
									payResult(2, "PAYSTATE_PAYCANCEL");
									break;
								case 2:
									payResult(1, "PAYSTATE_PAYERROR");
									break;
								case -1:
									payResult(1, "PAYSTATE_PAYUNKOWN");		
									break;
								default:
									break;
								}
							} else {
								// On a non-zero ret the flag decides: 4001 is a cancel (code 2),
								// 4002 a parameter error (code 1), any unlisted flag code 1, and
								// 3100 marks the user logged out and sends user action 15 without
								// any pay result.
								switch (ret.flag) {
								case 4001:
									payResult(2, "Pay_User_Cancle");
									break;
								case 4002:
									Log.e(LOG_TAG,"Pay_Param_Error");
									payResult(1, "Pay_Param_Error");
									break;
								case 3100:
									Log.e(LOG_TAG,"用户取消支付 token过期,Login_TokenInvalid");
									TencentWrapper.setIsLogined(false);
									mContext.runOnUiThread(new Runnable(){
										@Override
										public void run() {
											Toast.makeText(mContext, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
										}
									});
									UserTencent.actionResult(15, "User_LocalTokenInvalid");
									break;
								default:
									payResult(1, "eFlag.Error");
									break;
								}

							}
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					payResult(1,e.getMessage());
				}
			}
		});
	}
	
	
	public static void getTencentBalance() {
		PluginWrapper.runOnMainThread(new Runnable(){

			@Override
			public void run() {
				
				SdkHttpListener handler = new SdkHttpListener() {

					@Override
					public void onError() {
						System.out.println("-------------------error---------------------");
					}

					@Override
					public void onResponse(String response) {
						System.out.println("checkBanlanceResponse==>"+response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Expects {"status":"ok","data":{"balance":n}}; a missing key makes
							// getString or getInt throw JSONException, handled by the catch below.
							String checkBalanceStatus = jsonObject.getString("status");// ok or fail
							if(checkBalanceStatus.equals("ok")){
								JSONObject data = jsonObject.getJSONObject("data");
								int tencentBalance = data.getInt("balance");//腾讯余额
								//弹出窗口让用户选择用腾讯余额抵扣或者直接充值
								PluginWrapper.runOnMainThread(new Runnable(){

									@Override
									public void run() {
										// Three cases: a balance that covers the coins offers to
										// spend it and goes straight to sendPaymentResult; a
										// balance of 0 recharges the full count without asking;
										// anything in between offers to recharge the shortfall.
										// With mGameCoinNum "120", a balance of 150 shows the
										// spend dialog and a balance of 50 offers a recharge of
										// 70.
										if(tencentBalance>=Integer.parseInt(mGameCoinNum)){
											AlertDialog.Builder builder = new AlertDialog.Builder(
													mContext,mContext.getResources().getIdentifier("MyAppDialogheme", "style", mContext.getPackageName()));
											builder.setMessage("您的腾讯账户余额为"+tencentBalance+"，可以直接使用账户余额购买此商品。");
											builder.setPositiveButton("马上购买", new DialogInterface.OnClickListener(){
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													IAPOnlineTencent.sendPaymentResult();
												}
											});
											builder.setNegativeButton("暂不购买", new DialogInterface.OnClickListener(){
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// Declining either dialog reports code 2.
													payResult(2, "payment fail");
												}
											});
											builder.show();
										}else{
											if(tencentBalance == 0){
												IAPOnlineTencent.addPayment(mZoneId, mGameCoinNum, false);
											}else{
												AlertDialog.Builder builder2 = new AlertDialog.Builder(
														mContext,mContext.getResources().getIdentifier("MyAppDialogheme", "style", mContext.getPackageName()));
												builder2.setMessage("您的腾讯账户余额为"+tencentBalance+"，购买此商品还需充值"+(Integer.parseInt(mGameCoinNum)-tencentBalance)+"。");
												builder2.setPositiveButton("先去充值", new DialogInterface.OnClickListener(){
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														//直接进入充值
														IAPOnlineTencent.addPayment(mZoneId, (Integer.parseInt(mGameCoinNum)-tencentBalance)+"", false);
													}
												});
												builder2.setNegativeButton("暂不充值", new DialogInterface.OnClickListener(){
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														payResult(2, "payment fail");
													}
												});
												builder2.show();
											}
											
										}
									}
									
								});
							}else{
								// Any non-ok status logs out of YSDK first. ret 1018 is treated as
								// an expired login, sending user action 15 and a re-login toast,
								// while other codes only toast err_code; both paths end in code 1.
								YSDKApi.logout();
								JSONObject msg = jsonObject.getJSONObject("msg");
								int retCode = msg.getInt("ret");
								String errorcode= msg.getString("err_code");
								if(1018 == retCode){
									UserTencent.actionResult(15, "err_code:"+msg.getString("err_code"));
									mContext.runOnUiThread(new Runnable(){
										@Override
										public void run() {
											Toast.makeText(mContext, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
										}
									});
									//登录结果;异常情况就注销登录
										UserTencent.actionResult(15,
												"err_code:" + msg.getString("err_code"));
									}else{
										mContext.runOnUiThread(new Runnable(){
											@Override
											public void run() {
												Toast.makeText(mContext, "查询余额信息失败，请稍后重试,error code :"+errorcode, Toast.LENGTH_SHORT).show();
											}
										});
									}
								payResult(1, "getbalance fail");
							}
						} catch (Exception e) {
							// Any exception in this handler, including a non-numeric mGameCoinNum,
							// logs the user out and sends user action 15 and pay result 1.
							YSDKApi.logout();
							e.printStackTrace();
							UserTencent.actionResult(15,
									"err_code");
							//登录结果;异常情况就注销登录
								mContext.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, "登录过期，请重新登录",
												Toast.LENGTH_SHORT).show();
									}
								});
							UserTencent.actionResult(15,
									"Err_code:Json Exception");
							payResult(1, "getbalance fail");
						}
					}
				};
				IAPWrapper.sendPaymentToServer(mContext, getBalanceInfoToRSDKServer(), false, handler);//向RSDKServer查询余额
			}
		});
		
	}
	
	
	/**
	 * Sends the payment notification once; an "ok" status finishes with code 0, anything else
	 * starts polling.
	 */
	private static void sendPaymentResult(){
		SdkHttpListener handler = new SdkHttpListener() {

			@Override
			public void onError() {
				System.out.println("-------------------error---------------------");
				payResult(3,"send to server on error");
			}

			@Override
			public void onResponse(String response) {
				LogD("sent:"+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// optString returns an empty string when "status" is absent, so that case
					// polls without showing the toast.
					serverStatus = jsonObject.optString("status");
					if (serverStatus.equals("ok")) {
						payResult(0, "success");
					} else {
						if(serverStatus == null || serverStatus.equals("fail")){
							PluginWrapper.runOnMainThread(new Runnable(){
								@Override
								public void run() {
									Toast.makeText(mContext, "正在为您发放道具，请保持在线至少3分钟哦", Toast.LENGTH_LONG).show();
								}
							});
						}
						timer = new Timer();
						timerTask = new TimerTask() {
							@Override
							public void run() {
								Message message = new Message();
								message.what = 100;
								timerCount++;
								timerHandler.sendMessage(message);
							}
						};
						// The first poll runs after 3 seconds and the next ones every 10 seconds;
						// each tick counts itself and hands the request to timerHandler as message
						// 100.
						timer.schedule(timerTask, 3000, 1000 * 10);
					}
				} catch (Exception e) {

					e.printStackTrace();

				}
			}
		};
		IAPWrapper.sendPaymentToServer(mContext, getPaymentInfoToRSDKServer(), true, handler);
	}

	@Override
	public void setDebugMode(boolean debug) {
		// Affects LogD output only.
		bDebug = debug;
	}

	@Override
	public String getPluginId() {
		return TencentWrapper.getPluginId();
	}

	@Override
	public String getPluginVersion() {
		return TencentWrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return TencentWrapper.getSDKVersion();
	}

	@Override
	public String getOrderId() {
		// Holds the last order id received; it is null before the first successful order response.
		return mOrderId;
	}
	/**
	 * Handler() binds to the Looper of the thread that initialises this class, so that thread must
	 * have a Looper, otherwise the constructor throws.
	 */
	static Handler timerHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Each poll resends the same payload; "ok" gives code 0 and stops the timer.
				IAPWrapper.sendPaymentToServer(mContext, getPaymentInfoToRSDKServer(), false, new SdkHttpListener() {
					
					@Override
					public void onResponse(String response) {
						LogD("sent:"+response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							serverStatus = jsonObject.optString("status");
							if (serverStatus.equals("ok")) {
								payResult(0, "success");
								timer.cancel();
							} else {	
								// After 20 ticks, about 3 + 19 × 10 = 193 seconds, polling stops,
								// code 0 is still reported, the counter resets and the user is
								// told to log in again.
								if(timerCount >= 20){
									timer.cancel();
									payResult(0, "success");// 发放道具异常
									timerCount = 0;
									PluginWrapper.runOnMainThread(new Runnable(){
										@Override
										public void run() {
											Toast.makeText(mContext, "发放道具异常，请重新登录刷新", Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onError() {
						System.out.println("-------------------error-- -------------------");
						// A network error on any poll reports code 3.
						payResult(3, "send to server on error");
					}
				});
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
