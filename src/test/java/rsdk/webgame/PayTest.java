package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.peltetra.framework.TencentWrapper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rsdk.stubs.StandInServer;

public class PayTest extends AppHarness {
    private static final String PAY_CALLBACK = "RSDKClient.payCallback(RSDKCode.";
    /**
     * Price 6 buys 60 coins, and the values s1 and x1 are checked in the /order and /notify forms
     * below.
     */
    private static final String PRODUCT = "{\"productId\":\"p1\",\"productName\":\"Gems\",\"price\":\"6\",\"productCount\":\"1\","
            + "\"gameUserId\":\"r1\",\"gameUserName\":\"Hero\",\"serverId\":\"s1\",\"productType\":\"1\",\"coinNum\":\"60\",\"privateData\":\"x1\"}";

    @Test
    public void payThatTheBalanceCoversNotifiesTheServer() throws Exception {
        login();
        StandInServer.setBalance(TencentWrapper.r_pid, 100);
        // Orders are counted before the pay, so get(orders) below is the order this pay created.
        int orders = StandInServer.received("/order").size();

        page.pay(PRODUCT);
        assertTrue(answerDialog(AlertDialog.BUTTON_POSITIVE).contains("100"));
        assertEquals("success", awaitPage(PAY_CALLBACK + "RET_PAY_SUCCESS"));
        // The server's /notify handling subtracts gamecoin_num from the balance and floors the
        // result at 0: 100 − 60 = 40.
        assertEquals(40, StandInServer.balance(TencentWrapper.r_pid));
        Map<String, String> order = StandInServer.received("/order").get(orders);
        // The price string "6" arrives as the amount 6.0.
        assertEquals("6.0", order.get("amount"));
        assertEquals("x1", order.get("ext"));
        List<Map<String, String>> notices = StandInServer.received("/notify");
        Map<String, String> notice = notices.get(notices.size() - 1);
        assertEquals("60", notice.get("gamecoin_num"));
        assertEquals("s1", notice.get("zoneid"));

        page.pay(PRODUCT);
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("payment fail", awaitPage(PAY_CALLBACK + "RET_PAY_CANCEL"));
        // A cancelled confirmation sends no notice, so the balance stays at 40.
        assertEquals(40, StandInServer.balance(TencentWrapper.r_pid));
    }

    @Test
    public void unpaidRechargeCancelsThePay() throws Exception {
        login();
        page.pay(PRODUCT);
        assertEquals("PAYSTATE_PAYCANCEL", awaitPage(PAY_CALLBACK + "RET_PAY_CANCEL"));

        StandInServer.setBalance(TencentWrapper.r_pid, 30);
        int notices = StandInServer.received("/notify").size();
        page.pay(PRODUCT);
        // With 30 of the 60 coins held, the dialog asks for the remaining 60 − 30 = 30.
        assertTrue(answerDialog(AlertDialog.BUTTON_POSITIVE).contains("还需充值30"));
        assertEquals("PAYSTATE_PAYCANCEL", awaitPage(PAY_CALLBACK + "RET_PAY_CANCEL"));
        // No /notify is sent when the recharge is unpaid, so both the notice count and the balance
        // are unchanged.
        assertEquals(notices, StandInServer.received("/notify").size());
        assertEquals(30, StandInServer.balance(TencentWrapper.r_pid));
    }

    @Test
    public void missingFieldLoggedOutAndStaleTokenEndThePay() throws Exception {
        page.pay(PRODUCT);
        assertEquals("UserNotLogin", awaitPage(PAY_CALLBACK + "RET_PAY_CANCEL"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        login();
        page.pay("{\"productId\":\"p1\",\"price\":\"6\"}");
        assertEquals("PRODUCTIONINFOR_INCOMPLETE", awaitPage(PAY_CALLBACK + "RET_PAY_FAIL"));

        // A token that was not issued at login makes the app log out and fail the pay with
        // "getbalance fail".
        TencentWrapper.r_token = "stale";
        page.pay(PRODUCT);
        awaitPage("RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS");
        assertEquals("getbalance fail", awaitPage(PAY_CALLBACK + "RET_PAY_FAIL"));
    }
}
