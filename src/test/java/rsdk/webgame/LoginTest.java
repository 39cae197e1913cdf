/*
 * Covers the login paths the page can start: a new QQ account through the login server, logout
 * followed by a fresh server login, a remembered account taken by its countdown or switched
 * through the popup, and the failures from a dismissed popup, a refused account, an unreachable
 * server and a missing init. Each test reads the javascript: loginCallback URL the page receives
 * and, where it matters, what the server got.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peltetra.framework.TencentWrapper;
import com.peltetra.framework.UserTencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rsdk.stubs.StandInServer;

public class LoginTest extends AppHarness {
    private static final String LOGIN_CALLBACK = "RSDKClient.loginCallback(RSDKCode.";

    @Test
    public void newAccountLogsInThroughTheLoginServer() throws Exception {
        // Counting first makes this login's request the element at index asked.
        int asked = StandInServer.received("/login").size();
        JSONObject user = login();

        // rsdk_param holds JSON; tapping QQ gives custom_data YSDK_QQ.
        JSONObject request = json(StandInServer.received("/login").get(asked).get("rsdk_param"));
        assertEquals(TencentWrapper.r_pid, request.getString("pid"));
        assertEquals("YSDK_QQ", request.getString("custom_data"));
        assertEquals(TencentWrapper.getUserID(), user.getString("userId"));
        assertEquals("tencent_", user.getString("prefix"));
        assertEquals("YSDK_QQ", user.getString("custom_data"));
        assertFalse(user.getString("token").isEmpty());
        assertFalse(user.getString("rsdk_sign").isEmpty());
        assertFalse(user.getString("rsdk_login_time").isEmpty());
        assertTrue(MainActivity.isLogin);
    }

    @Test
    public void logoutSwitchesTheAccountAndTheNextLoginAsksTheServerAgain() throws Exception {
        login();
        page.logout();
        awaitPage(LOGIN_CALLBACK + "RET_LOGOUT_SUCCESS");
        assertFalse(MainActivity.isLogin);

        int asked = StandInServer.received("/login").size();
        login();
        // Exactly one new /login request, so the logged-out account was not reused.
        assertEquals(asked + 1, StandInServer.received("/login").size());
    }

    @Test
    public void rememberedAccountLogsInWhenTheCountdownEndsOrSwitches() throws Exception {
        String userId = login().getString("userId");
        page.login("{}");
        // Nothing is tapped: 7000 ms of app clock, run as 70 steps of 100 ms, let the countdown
        // end, and the remembered user logs in.
        advance(7000);
        assertEquals(userId, json(awaitPage(LOGIN_CALLBACK + "RET_LOGIN_SUCCESS")).getString("userId"));

        page.login("{}");
        // Pressing these two popup buttons in turn ends in a YSDK_WX login.
        tap("切换账号");
        tap("微信");
        assertEquals("YSDK_WX", json(awaitPage(LOGIN_CALLBACK + "RET_LOGIN_SUCCESS")).getString("custom_data"));

        // With isSwitch false, login returns the remembered YSDK_WX account without a tap; finally
        // puts the flag back for later tests.
        TencentWrapper.isSwitch = false;
        try {
            page.login("{}");
            assertEquals("YSDK_WX", json(awaitPage(LOGIN_CALLBACK + "RET_LOGIN_SUCCESS")).getString("custom_data"));
        } finally {
            TencentWrapper.isSwitch = true;
        }
    }

    @Test
    public void cancelRefusalUnreachableServerAndNoInitFailTheLogin() throws Exception {
        page.login("{}");
        // Dismissing the popup without a choice reports a cancel.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals("login cancel", awaitPage(LOGIN_CALLBACK + "RET_LOGIN_CANCEL"));

        page.login("{}");
        // Goes straight to loginYsdkAuto with flag 0, the success case; the expected answer is a
        // failure, and the YSDK login record is cleared afterwards.
        UserLoginRet noToken = new UserLoginRet();
        noToken.flag = 0;
        noToken.platform = 1;
        noToken.open_id = "NO_TOKEN";
        TencentWrapper.loginYsdkAuto(activity, noToken, UserTencent.loginCallback);
        assertEquals("status fail and ysdk logout", awaitPage(LOGIN_CALLBACK + "RET_LOGIN_FAIL"));
        assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));

        // Points the login server at an address the test treats as unreachable, so the QQ login
        // fails on its request.
        setStatic(TencentWrapper.class, "mAuthLoginServer", "http://127.0.0.1:9/login");
        page.login("{}");
        tap("QQ");
        assertEquals("getAccessToken onError", awaitPage(LOGIN_CALLBACK + "RET_LOGIN_FAIL"));

        // Clearing the init flag makes login fail at once, before any popup.
        setStatic(TencentWrapper.class, "sIsInited", false);
        page.login("{}");
        assertEquals("inited fail!", awaitPage(LOGIN_CALLBACK + "RET_LOGIN_FAIL"));
        assertFalse(MainActivity.isLogin);
    }
}
