package rsdk.webgame.websocket;

/**
 * What a RWebSocket reports, on the main thread: "1" connected, "2" message received,
 * "-1" connect failed, "-2" disconnected, "-3" connect timed out, "-99" error.
 */
public interface RWebSocketCallback {

    void onCallback(String code, String result);
}
