package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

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
}
