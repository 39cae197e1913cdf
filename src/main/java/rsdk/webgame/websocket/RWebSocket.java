/*
 * Opens a WebSocket whose address is read from the asset settings on each connect, as
 * WEBSOCKET_URL + "/" + channel. Callbacks from the client's own thread go through report, which
 * logs them and posts them to the main thread. An mOpened flag on each client separates failures
 * before the open (-1, -3) from those after it (-2, -99).
 */
package rsdk.webgame.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltetra.framework.util.IniReader;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * A WebSocket to the game's socket server (the setting WEBSOCKET_URL); the channel names the path.
 */
public class RWebSocket {
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;

    private final Context mContext;
    private final RWebSocketCallback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WebSocketClient mClient;

    public RWebSocket(Context context, RWebSocketCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void connect(String channelName) {
        String url;
        try {
            url = new IniReader(mContext, "rsdk_setting.ini", false).getPropertyValue("WEBSOCKET_URL") + "/" + channelName;
        } catch (IOException e) {
            report("-1", e.toString());
            return;
        }
        mClient = new WebSocketClient(URI.create(url), new Draft_6455(), null, CONNECT_TIMEOUT_MILLIS) {
            // Set only in onOpen.
            private boolean mOpened;

            @Override
            public void onOpen(ServerHandshake handshake) {
                mOpened = true;
                report("1", "connected");
            }

            @Override
            public void onMessage(String message) {
                report("2", message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // A close before any open reports nothing here; onError has already reported the
                // failure.
                if (mOpened) {
                    report("-2", reason);
                }
            }

            @Override
            public void onError(Exception ex) {
                if (mOpened) {
                    report("-99", ex.toString());
                } else {
                    // Before the open, a SocketTimeoutException gives "-3" and any other error
                    // gives "-1".
                    report(ex instanceof SocketTimeoutException ? "-3" : "-1", ex.toString());
                }
            }
        };
        // Returns at once; the library connects on its own thread and calls back from there.
        mClient.connect();
    }

    public void sendMessage(String message) {
        // Sending while not open reports "-99" instead of throwing.
        if (mClient != null && mClient.isOpen()) {
            mClient.send(message);
        } else {
            report("-99", "not connected");
        }
    }

    public void disconnect() {
        if (mClient != null) {
            // Only starts the close; its onClose reports "-2" if the socket had opened.
            mClient.close();
        }
    }

    private void report(final String code, final String result) {
        Log.d("RWebSocket", code + " " + result);
        // Posting keeps the callback on the main thread, in the order report was called.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCallback(code, result);
            }
        });
    }
}
