/*
 * Checks under Robolectric that MainActivity loads the game page from the local HTTP port into a
 * CacheWebView with JavaScript enabled and a bridge object, and that after back closes the game a
 * freshly built activity stays open and still answers a login with a success callback to the page.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import ren.yale.android.cachewebviewlib.CacheWebView;

public class MainActivityTest extends AppHarness {

    @Test
    public void startsTheGamePageWithTheBridge() {
        assertTrue(webView instanceof CacheWebView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(page);
        assertEquals("http://127.0.0.1:18080/game/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("1", page.getNetworkStatus());
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), page.getAndroidAPILevel());
    }

    @Test
    public void gameClosedWithBackStartsAgainAndLogsIn() throws Exception {
        login();
        activity.onBackPressed();
        // The old activity is paused, stopped and destroyed before a new one is built, as when the
        // game is closed and then opened from the launcher.
        app.pause().stop().destroy();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        awaitWebView();
        assertFalse(activity.isFinishing());
        page.login("{}");
        advance(7000);
        awaitPage("RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS,");
    }
}
