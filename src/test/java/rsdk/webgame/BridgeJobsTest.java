/*
 * Drives bridge calls other than login, each checked both by its direct return value and by the
 * javascript: callback the page receives. These cover plug-in functions reached by id, the sub app
 * id and version, analytics events posted to /statistics, the share sheet with and without a
 * target app, and push alias and tags sent to the server under this device's registration id.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import rsdk.stubs.StandInServer;

public class BridgeJobsTest extends AppHarness {

    @Test
    public void pluginFunctionsAnswerThePageThroughTheirCallbacks() throws Exception {
        String userId = login().getString("userId");
        // Returns at once and also sends getUserIDCallback.
        assertEquals(userId, page.callStringFunction("100551", "getUserID", "{}"));
        assertEquals(userId, awaitPage("RSDKClient.getUserIDCallback("));
        page.callCustomFunctionWithCallback("100551", "getUserIDWithPrefix", "{}");
        // The custom function answers only through its callback, with "tencent_" put before the
        // user id.
        assertEquals("tencent_" + userId, awaitPage("RSDKClient.getUserIDWithPrefixCallback("));
        // An unknown function or an unknown plug-in id both give an empty string.
        assertEquals("", page.callStringFunction("100551", "noSuchFunction", "{}"));
        assertEquals("", page.callStringFunction("999999", "getUserID", "{}"));

        page.callFunction("100551", "logout", "{}");
        assertEquals("logout success", awaitPage("RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS"));
    }

    @Test
    public void subAppIdAndVersionAnswerWithTheirCallbacks() throws Exception {
        assertEquals("100551001", page.getSubAppId());
        // The argument is in single quotes, so awaitPage finds no leading double quote and no ,",
        // and returns it as written, quotes included.
        assertEquals("'100551001'", awaitPage("RSDKClient.getSubAppIdCallback("));
        assertEquals("1.0.0", page.getVersion());
        assertEquals("'1.0.0'", awaitPage("RSDKClient.getVersionCallback("));
    }

    @Test
    public void analyticsEventsReachTheStatisticsServer() throws Exception {
        // Event "-4" arrives as ea=pay, with gameUserId and serverId renamed to gameUserID and
        // zoneID, and an all-digit orderID added.
        page.logEvent("-4", "{\"gameUserId\":\"r1\",\"serverId\":\"s1\",\"price\":\"6\",\"currency\":\"CNY\"}");
        JSONObject detail = json(awaitServer("/statistics", "ea", "pay").get("event_detail"));
        assertEquals("r1", detail.getString("gameUserID"));
        assertEquals("s1", detail.getString("zoneID"));
        assertEquals("CNY", detail.getString("currency"));
        assertTrue(detail.getString("orderID").matches("\\d+"));

        page.logEvent("-8", "not json");
        page.logEvent("-5", "{\"gameUserId\":\"r2\",\"roleLevel\":\"9\"}");
        assertEquals("9", json(awaitServer("/statistics", "ea", "update").get("event_detail")).getString("roleLevel"));
        // The "-8" call with text that is not JSON must not show up as a custom event.
        for (Map<String, String> event : StandInServer.received("/statistics")) {
            assertFalse("custom".equals(event.get("ea")));
        }
    }

    @Test
    public void shareOpensTheShareSheetOrFailsWithoutAnApp() throws Exception {
        String share = "{\"title\":\"Come\",\"desc\":\"Play\",\"link\":\"http://game/\",\"imageurl\":\"http://game/a.png\"}";
        // No activity yet handles ACTION_SEND text/plain, so sharing fails.
        page.share(share);
        assertEquals("no app can share", awaitPage("RSDKClient.shareCallback(RSDKCode.RET_SHARE_FAIL"));

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.share";
        app.activityInfo.name = "com.example.share.ShareActivity";
        // Registers one share target so a chooser can be started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        page.share(share);
        awaitPage("RSDKClient.shareCallback(RSDKCode.RET_SHARE_SUCCESS");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // desc, link and imageurl are joined by newlines.
        assertEquals("Play\nhttp://game/\nhttp://game/a.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushRegistersThisDeviceWithItsAliasAndTags() throws Exception {
        page.startPush();
        // The registration id from this callback is what the server keys alias and tags by.
        String registration = awaitPage("RSDKClient.startPushCallback(");
        page.setPushAlias("hero");
        page.setPushTags("[\"vip\",\"s1\"]");
        assertEquals("hero", awaitServer("/push/alias", "registration_id", registration).get("alias"));
        Map<String, String> tags = awaitServer("/push/tags", "registration_id", registration);
        // A JSON array of tags arrives joined by commas.
        assertEquals("vip,s1", tags.get("tags"));
    }
}
