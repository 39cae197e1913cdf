/*
 * Sets up a process-wide platform singleton and reports through a static callback when setup
 * finishes. The Context overload reads its config from XML. On Android 6.0+ it may first add a
 * headless fragment that asks for READ_PHONE_STATE and resumes setup once the permission is
 * granted. The config overload starts PTController, then builds either this base class or a proxy
 * subclass loaded by reflection. The static fields instance, mCallback and mContext are shared by
 * both overloads and the fragment. getInstance works only between a successful init and release.
 */
package com.cyroza.engine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ptcommon.PTCommonPlatform;
import com.ptcommon.utils.PTDebug;
import com.ptcommon.utils.PTNotProguard;
import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.manager.impl.AnalyticsManagerImpl;
import com.cyroza.manager.AnalyticsManager;
import com.cyroza.manager.TrackManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PTPlatform implements PTNotProguard {
	
	/**
	 * Within this class only SUCCESS (from checkVersion) and INIT_FAILED (when the proxy fails to
	 * load) are ever sent.
	 */
	public static interface PlatformInitCompleteCallback extends PTNotProguard {

		// 初始化成功
		int SUCCESS = 0;

		// 网络问题导致失败
		int NETWORK_FAILED = -1;

		// 初始化失败，非网络问题
		int INIT_FAILED = -2;

		// SDK传递的初始化参数错误
		int WRONG_CONFIG = -3;

		void onPlatformInitComplete(int result);
	}

	// platform单例
	protected static PTPlatform instance;

	// 统计信息发送相关接口
	protected AnalyticsManager analyticsManager;

	/**
	 * Static so that MyFragment can resume setup with the same callback after the permission
	 * result; each init call overwrites it.
	 */
	protected static PlatformInitCompleteCallback mCallback;

	/**
	 * Set only by the Context overload, yet checkPermission and MyFragment read it, so they depend
	 * on that overload running first.
	 */
	protected static Context mContext;

	/**
	 * Proxy subclasses must expose a public constructor with exactly these two parameter types,
	 * because init looks it up by reflection.
	 */
	protected PTPlatform(PTRunConfig config, PlatformInitCompleteCallback callback) {

		/* managers */
		createManager();
	}

	/**
	 * Throws before init has set instance, after a failed proxy load with no earlier instance, and
	 * after release.
	 */
	public static PTPlatform getInstance() {

		if (instance == null) {
			throw new RuntimeException("PTPlatform has not init.");
		}

		return instance;
	}

	public static void init(PTRunConfig config, PlatformInitCompleteCallback callback) {

		// Stored before anything else so that the thread started by checkVersion can read it.
		mCallback = callback;
		// init engine
		PTController.init(config);

		String extraSDK = config.getExtraAttribute("extraSDK");
		// A null, blank or "Rgame" (any case) value uses this base class; any other value loads a
		// proxy by name, e.g. "Foo" loads com.cyroza.engine.sdkproxy.FooPlatformProxy.
		if (extraSDK == null || extraSDK.trim().equals("") || extraSDK.equalsIgnoreCase("Rgame")) {

			instance = new PTPlatform(config, callback);
			// Only the base path calls checkVersion here; the proxy path makes no such call in
			// this method.
			instance.checkVersion(config.enableCheckVersion());

		} else {

			try {

				// A missing class, a missing matching constructor or a constructor that throws all
				// end in the catch below, and instance then keeps its previous value.
				Class<?> sdkClass = Class.forName("com.cyroza.engine.sdkproxy." + extraSDK + "PlatformProxy");

				Class<?>[] initParameterTypes = new Class<?>[] { PTRunConfig.class, PlatformInitCompleteCallback.class };
				Constructor<?> constructor = sdkClass.getConstructor(initParameterTypes);

				instance = (PTPlatform) constructor.newInstance(config, callback);

			} catch (Exception e) {
				PTDebug.log_warning("PTPlatform", "Init SDK Failed : " + extraSDK);
				PTDebug.log_warning(e);
				callback.onPlatformInitComplete(PlatformInitCompleteCallback.INIT_FAILED);
			}

		}

	}

	/**
	 * 从XML读取配置并初始化，Android 6.0+ 需先申请READ_PHONE_STATE权限
	 */
	public static void init(final Context context, PlatformInitCompleteCallback callback) {

		mContext = context;
		mCallback = callback;
		// The config is read before the permission check because isForeign decides whether to ask
		// at all.
		final PTRunConfig config = PTRunConfig.initFromXML(context);


		int version = context.getApplicationInfo().targetSdkVersion;
		// The request is made only when the app targets API 23+, runs on API 23+, the config is
		// not foreign and the permission is denied.
		if (version >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !config.isForeign() && !checkPermission()) {

			// The context must be an Activity here, otherwise the cast throws ClassCastException.
			Activity activity = (Activity) context;
			android.app.FragmentManager fragmentManager = activity.getFragmentManager();
			android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			MyFragment myFragment = new MyFragment();
			// The fragment has no view; its onAttach starts the request after commit, and setup
			// continues from the fragment instead of from here.
			fragmentTransaction.add(myFragment, "990");
			fragmentTransaction.commit();

		} else {

			// Common platform setup must precede the engine init, and the debug flag is copied
			// only after PTController has been initialised.
			PTCommonPlatform.init(context);
			init(config, callback);
			PTDebug.debug = PTController.GAME_DEBUG;

		}

	}

	/**
	 * Only the controller and the instance are cleared; mCallback and mContext stay set.
	 */
	public static void release() {
		PTController.release();
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * 以下是对外接口
	 *
	 */

	public void sendActionInfo(String en, String ea, Map<String, String> el) {

		// The whole map becomes one JSON string under a single key, e.g. {lvl=3} is sent as
		// event_detail -> "{\"lvl\":\"3\"}".
		JSONObject ev = new JSONObject(el);
		Map<String, String> emd = new HashMap<String, String>();
		emd.put("event_detail", ev.toString());
		PTController.getInstance().getStatisticManager().sendActionInfo(en, ea, emd);

	}

	public TrackManager getTrackManager() {
		return PTController.getInstance().getTrackManager();
	}

	public AnalyticsManager getAnalyticsManager() {
		return analyticsManager;
	}

	/**
	 * 以下为内部接口
	 */

	protected void createManager() {
		// Runs from the constructor, so an override executes before the subclass constructor body
		// has run.
		analyticsManager = new AnalyticsManagerImpl();
	}

	protected void checkVersion(final boolean check) {

		new Thread() {
			public void run() {
				// Always reports SUCCESS, on a new thread, so the callback never runs on the
				// caller's thread; it uses the static mCallback that init last set.
				mCallback.onPlatformInitComplete(PlatformInitCompleteCallback.SUCCESS);
			}
		}.start();
	}

	/**
	 * 以下为跟生命周期有关的
	 */
	public void onActivityResume() {
		// Reposts the analytics runnable after mIntervalMillis on each resume; onActivityStop
		// removes it, so the pair keeps the task paused while stopped.
		if (AnalyticsManagerImpl.mRunnable != null) {
			PTController.getInstance().mainThreadHandler.postDelayed(AnalyticsManagerImpl.mRunnable, AnalyticsManagerImpl.mIntervalMillis);
		}
	}

	public void onActivityStop() {
		if (AnalyticsManagerImpl.mRunnable != null) {
			PTController.getInstance().mainThreadHandler.removeCallbacks(AnalyticsManagerImpl.mRunnable);
		}
	}

	/*********
	 * READ_PHONE_STATE权限未被拒绝时返回true
	 */
	private static boolean checkPermission() {
		int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
		// Any result other than PERMISSION_DENIED counts as allowed.
		return result != PackageManager.PERMISSION_DENIED;
	}

	public static class MyFragment extends android.app.Fragment {

		/**
		 * Counts silent re-requests after a denial; the dialog's retry button resets it to zero.
		 */
		private int mDenialCount = 0;

		@RequiresApi(api = Build.VERSION_CODES.M)
		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			Log.d("MyFragment", "onAttach() invoked!");

			// Runs when the commit in init attaches the fragment, which starts the first
			// permission request.
			int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
			boolean permissionNotGranted = (result != PackageManager.PERMISSION_GRANTED);

			if (permissionNotGranted) {

				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
					requestPermission((Activity) context);
				} else {
					requestPermission((Activity) context);
				}
			}
		}

		@RequiresApi(api = Build.VERSION_CODES.M)
		@Override
		public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			Log.d("MyFragment", "onRequestPermissionsResult() invoked! requestCode = " + requestCode);
			Log.d("MyFragment", "================================");

			if (permissions.length > 0) {
				for (int i = 0; i < permissions.length; i++) {
					Log.d("MyFragment", permissions[i]);
				}
			}
			if (grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {
					Log.d("MyFragment", String.valueOf(grantResults[i]));
				}
			}

			Log.d("MyFragment", "================================");

			switch (requestCode) {
				case 723:
					// An empty result, as when the request is cancelled, counts as a denial. The
					// first denial re-asks silently. The second shows a non-cancelable dialog
					// whose retry asks again and whose cancel ends the process.
					if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

						if (mDenialCount < 1) {
							mDenialCount = 1;
							requestPermission(getActivity());
						} else {

							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle("权限申请");
							builder.setMessage("由于 android 6.0+ 进行游戏，需要允许所需授权。请至设定中=>应用程式资讯=>允许所有权限许可，即可进行游戏。");
							builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									mDenialCount = 0;
									requestPermission(getActivity());
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									System.exit(0);
								}
							});
							builder.setCancelable(false);
							AlertDialog dialog = builder.create();
							dialog.show();

						}
					} else {

						// On a grant, repeats the else branch of the Context overload, re-reading
						// the XML config from mContext.
						PTCommonPlatform.init(mContext);
						init(PTRunConfig.initFromXML(mContext), mCallback);
						PTDebug.debug = PTController.GAME_DEBUG;

					}
					break;
			}
		}

		/**
		 * 申请READ_PHONE_STATE权限，已授权时直接初始化
		 */
		@RequiresApi(api = Build.VERSION_CODES.M)
		private void requestPermission(Activity activity) {

			// Only PERMISSION_DENIED triggers the system prompt with request code 723, which
			// onRequestPermissionsResult matches; any other result continues setup directly.
			int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

			if (result == PackageManager.PERMISSION_DENIED) {

				String[] permissions = {Manifest.permission.READ_PHONE_STATE};
				requestPermissions(permissions, 723);

			} else {
				PTCommonPlatform.init(mContext);
				init(PTRunConfig.initFromXML(mContext), mCallback);
				PTDebug.debug = PTController.GAME_DEBUG;
			}
		}
	}
}
