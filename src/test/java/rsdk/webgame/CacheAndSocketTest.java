/*
 * Checks that the cache flags set through the bridge are returned by their getters and that
 * clearCache reloads the page only when passed "1". Also runs a WebSocket through connect, echo
 * and disconnect, and expects CONNECT_FAIL when nothing is listening.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import rsdk.stubs.StandInServer;

public class CacheAndSocketTest extends AppHarness {
    /**
     * Prefix of every socket callback; the suffix names the outcome.
     */
    private static final String SOCKET_CALLBACK = "game.webSocketCallback(RSDKCode.RET_WEBSOCKET_";

    @Test
    public void cacheSettingsAreKeptAndClearingReloadsOnlyWhenAsked() throws Exception {
        assertEquals("0", page.getDisableCache());
        page.setDisableCache("1");
        assertEquals("1", page.getDisableCache());
        page.setEnableCacheForver("http://127.0.0.1:18080/game/");
        assertEquals("http://127.0.0.1:18080/game/", page.getEnableCacheForver());

        page.clearCache("0");
        // advance runs the posted main-thread work, so any reload would be counted by now.
        advance(100);
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        page.clearCache("1");
        advance(100);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // No assertion: the call only has to complete without throwing.
        page.deleteCacheByUrl("http://127.0.0.1:18080/game/index.html");
    }

    @Test
    public void webSocketConnectsEchoesAndDisconnects() throws Exception {
        page.createWebSocket("game");
        page.connectWebSocket("game", "room1");
        awaitPage(SOCKET_CALLBACK + "CONNECT_SUCCEED");
        page.sendWebSocketMessage("game", "{\"move\":3}");
        // The server echoes the message back unchanged.
        assertEquals("{\"move\":3}", awaitPage(SOCKET_CALLBACK + "RECEIVE_MSG_SUCCEED"));
        page.disconnectWebSocket("game");
        awaitPage(SOCKET_CALLBACK + "CONNECT_DIS");
    }

    @Test
    public void webSocketWithNothingListeningFailsToConnect() throws Exception {
        StandInServer.stopWebSocket();
        try {
            page.createWebSocket("game");
            page.connectWebSocket("game", "room1");
            awaitPage(SOCKET_CALLBACK + "CONNECT_FAIL");
        } finally {
            // The server is restarted even on failure, so later tests have a socket to reach.
            StandInServer.start();
        }
    }
}
