package rsdk.webgame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltetra.framework.TencentWrapper;
import com.peltetra.framework.java.RSDKIAP;
import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import rsdk.stubs.StandInServer;

/**
 * Starts the app as the Android host would, beside the stand-in server, and plays its H5 page:
 * bridge calls go to the interface MainActivity registered, and each javascript: URL the page is
 * sent is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected ActivityController<MainActivity> app;
    protected MainActivity activity;
    protected WebView webView;
    protected RSDKPlatformAppInterface page;
    /** The javascript: URLs the page was sent and no test has awaited yet. */
    private final List<String> urls = new ArrayList<>();
    private String lastUrl;

    @Before
    public void startApp() throws Exception {
        StandInServer.start();
        resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        awaitWebView();
    }

    /** Waits for MainActivity to go on past the engine's start and show its WebView. */
    protected void awaitWebView() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (content instanceof WebView) {
                webView = (WebView) content;
                page = (RSDKPlatformAppInterface) shadowOf(webView).getJavascriptInterface("RSDKPlatform");
                return;
            }
            step(10);
        }
        fail("MainActivity showed no WebView");
    }

    /** Puts back the static state that a new process of the app starts with. */
    protected static void resetApp() throws Exception {
        setStatic(TencentWrapper.class, "mContext", null);
        setStatic(TencentWrapper.class, "sIsInited", false);
        TencentWrapper.setIsLogined(false);
        TencentWrapper.loginToGameFlag = false;
        YSDKApi.logout();
        YSDKApi.setRechargePaidForTest(false);
        RSDKIAP.getInstance().resetPayState();
        MainActivity.isLogin = false;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main thread for millis of the app's clock, at once. */
    protected void advance(long millis) {
        for (long t = 0; t < millis; t += 100) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            drain();
        }
    }

    /** Lets millis of real time pass, the app's clock with it. */
    private void step(long millis) throws InterruptedException {
        Thread.sleep(millis);
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        drain();
    }

    private void drain() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
            // Each call builds a new string, so a repeated callback is a new object.
            if (url != lastUrl && url.startsWith("javascript:")) {
                urls.add(url);
            }
            lastUrl = url;
        }
    }

    /**
     * Runs the app until the page has been sent a javascript: URL, not awaited before, that
     * starts with "javascript:" + call; returns its last argument when that is a JSON string,
     * else all its arguments as written.
     */
    protected String awaitPage(String call) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; step(10)) {
            for (int i = 0; i < urls.size(); i++) {
                if (urls.get(i).startsWith("javascript:" + call)) {
                    String url = urls.remove(i);
                    String args = url.substring(url.indexOf('(') + 1, url.length() - 1);
                    int comma = args.indexOf(",\"");
                    int message = args.startsWith("\"") ? 0 : comma < 0 ? -1 : comma + 1;
                    return message < 0 ? args : new JSONArray("[" + args.substring(message) + "]").getString(0);
                }
            }
        }
        fail("the page was not sent " + call + "; it got " + urls);
        return null;
    }

    /** Runs the app until the stand-in server has received, at path, a form whose key holds value. */
    protected Map<String, String> awaitServer(String path, String key, String value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; step(10)) {
            for (Map<String, String> form : StandInServer.received(path)) {
                if (value.equals(form.get(key))) {
                    return form;
                }
            }
        }
        fail("the server got no " + key + "=" + value + " at " + path);
        return null;
    }

    /** Presses the button whose text holds text in the open popup. */
    protected void tap(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) popup.getContentView();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (popup.isShowing() && ((TextView) content.getChildAt(i)).getText().toString().contains(text)) {
                content.getChildAt(i).performClick();
                drain();
                return;
            }
        }
        fail("no button " + text + " in the open popup");
    }

    /** Waits for an alert dialog to open; returns its message after pressing its button which. */
    protected String answerDialog(int which) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; step(10)) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                return answer(dialog, which);
            }
        }
        fail("no dialog opened");
        return null;
    }

    private String answer(AlertDialog dialog, int which) {
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(which).performClick();
        drain();
        return message;
    }

    /** Logs in a new QQ account through the page and the platform picker; the user the page got. */
    protected JSONObject login() throws Exception {
        page.login("{}");
        drain();
        tap("QQ");
        return new JSONObject(awaitPage("RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS,"));
    }

    protected static JSONObject json(String text) throws JSONException {
        return new JSONObject(text);
    }
}
