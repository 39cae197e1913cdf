/*
 * Stand-in for the YSDK sign-in and billing service (not served). Login issues an account for the
 * chosen platform (one open id per platform, new tokens each time) and remembers it until logout.
 * Recharge is billing: it answers unpaid; only a test's own call may make it answer paid.
 * The lifecycle and intent calls have nothing to do here.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class YSDKApi {
    private static final Map<Integer, String> sOpenIds = new HashMap<>();
    private static UserListener sUserListener;
    private static UserLoginRet sRecord;
    private static boolean sRechargePaid;

    private YSDKApi() {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void login(ePlatform platform) {
        String openId = sOpenIds.get(platform.val());
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sOpenIds.put(platform.val(), openId);
        }
        final UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform.val();
        ret.open_id = openId;
        ret.pf = "ysdk-" + platform.name().toLowerCase();
        ret.pf_key = UUID.randomUUID().toString();
        ret.accessToken = UUID.randomUUID().toString();
        ret.refreshToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        sRecord = ret;
        final UserListener listener = sUserListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnLoginNotify(ret);
                }
            }
        });
    }

    /** Copies the remembered login into ret and returns its platform, or 0 when there is none. */
    public static int getLoginRecord(UserLoginRet ret) {
        if (sRecord == null) {
            ret.flag = -1;
            return ePlatform.None.val();
        }
        ret.flag = sRecord.flag;
        ret.platform = sRecord.platform;
        ret.open_id = sRecord.open_id;
        ret.pf = sRecord.pf;
        ret.pf_key = sRecord.pf_key;
        ret.accessToken = sRecord.getAccessToken();
        ret.refreshToken = sRecord.getRefreshToken();
        ret.payToken = sRecord.getPayToken();
        return sRecord.platform;
    }

    public static void logout() {
        sRecord = null;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = sRechargePaid ? 0 : 1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    /** For tests only: makes the next recharges answer paid (true) or unpaid (false). */
    public static void setRechargePaidForTest(boolean paid) {
        sRechargePaid = paid;
    }
}
