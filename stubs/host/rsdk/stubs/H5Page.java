/*
 * Stand-in for the game's H5 page, which is the game's own and not here. It starts the stand-in
 * server, then MainActivity under Robolectric as the Android host would (READ_PHONE_STATE granted,
 * as a user who allowed it). It reads bridge calls one a line, such as `login {}` or
 * `callStringFunction 100551 getUserID {}`, from the file named by -Dpage.calls or from standard
 * input, makes each on the interface the app registered, and prints what it returns and each
 * javascript: URL the app sends back to the page, with the popups, dialogs and toasts it shows.
 * A person's own hands: `tap <text>` presses the button with that text in the open popup or
 * dialog, `close` closes the open popup, `wait <seconds>` lets time pass, `reopen` presses back,
 * which closes the game, and opens it again from the launcher.
 */
package rsdk.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import rsdk.webgame.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class H5Page {
    private ActivityController<MainActivity> app;
    private WebView webView;
    private Object bridge;
    private String lastUrl;
    private Object lastShown;
    private String lastText;
    private Object lastToast;

    @Test
    public void run() throws Exception {
        StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        open();
        String calls = System.getProperty("page.calls", "");
        InputStream in = calls.isEmpty() ? System.in : new FileInputStream(calls);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equals("tap")) {
                tap(rest);
            } else if (words[0].equals("close")) {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            } else if (words[0].equals("reopen")) {
                app.get().onBackPressed();
                if (app.get().isFinishing()) {
                    app.pause().stop().destroy();
                }
                open();
            } else if (words[0].equals("wait")) {
                run(Math.round(Double.parseDouble(rest) * 1000));
            } else {
                call(bridge, words[0], rest);
            }
            run(0);
        }
    }

    /** Starts MainActivity as the launcher does and waits for its page. */
    private void open() throws Exception {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        webView = null;
        for (int i = 0; i < 100 && webView == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View content = ((ViewGroup) app.get().findViewById(android.R.id.content)).getChildAt(0);
            webView = content instanceof WebView ? (WebView) content : null;
        }
        if (webView == null) {
            throw new IllegalStateException("the app did not start its page");
        }
        System.out.println("page " + shadowOf(webView).getLastLoadedUrl() + " (" + webView.getClass().getSimpleName() + ")");
        if (app.get().isFinishing()) {
            System.out.println("[closed] the game closed itself");
        }
        lastUrl = shadowOf(webView).getLastLoadedUrl();
        bridge = shadowOf(webView).getJavascriptInterface("RSDKPlatform");
    }

    /** Makes a bridge call: the words after its name are its arguments, the last takes the rest. */
    private void call(Object bridge, String name, String rest) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
                int count = method.getParameterTypes().length;
                Object[] args = count == 0 ? new Object[0] : rest.split(" ", count);
                if (args.length != count) {
                    System.out.println("! " + name + " takes " + count + " arguments");
                    return;
                }
                Object result = method.invoke(bridge, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        System.out.println("! no bridge call " + name);
    }

    /** Presses the button whose text holds text in the open dialog, else in the open popup. */
    private void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getText().toString().contains(text)) {
                    button.performClick();
                    return;
                }
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            ViewGroup content = (ViewGroup) popup.getContentView();
            for (int i = 0; i < content.getChildCount(); i++) {
                View child = content.getChildAt(i);
                if (child instanceof TextView && ((TextView) child).getText().toString().contains(text)) {
                    child.performClick();
                    return;
                }
            }
        }
        System.out.println("! nothing to tap: " + text);
    }

    /**
     * Lets the app run as time passes, for at least millis and until nothing has changed for a
     * second, printing what it shows the page and the person.
     */
    private void run(long millis) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long end = quietSince + millis;
        while (System.currentTimeMillis() < end || System.currentTimeMillis() - quietSince < 1000) {
            Thread.sleep(20);
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            while (!looper.isIdle()) {
                looper.runOneTask();
                if (report()) {
                    quietSince = System.currentTimeMillis();
                }
            }
            if (report()) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private boolean report() {
        boolean changed = false;
        String url = shadowOf(webView).getLastLoadedUrl();
        if (url != null && url != lastUrl) {
            lastUrl = url;
            System.out.println("< " + url);
            changed = true;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Object shown = dialog != null && dialog.isShowing() ? dialog : popup != null && popup.isShowing() ? popup : null;
        String text = shown == null ? null : describe(shown);
        if (text != null && (shown != lastShown || !text.equals(lastText))) {
            System.out.println("[shown] " + text);
            // A countdown on the open popup is no new step to wait for.
            changed |= shown != lastShown;
        }
        lastShown = shown;
        lastText = text;
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            changed = true;
        }
        return changed;
    }

    private static String describe(Object shown) {
        StringBuilder text = new StringBuilder();
        if (shown instanceof AlertDialog) {
            AlertDialog dialog = (AlertDialog) shown;
            text.append(shadowOf(dialog).getMessage());
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                if (dialog.getButton(which) != null && dialog.getButton(which).getText().length() > 0) {
                    text.append(" [").append(dialog.getButton(which).getText()).append(']');
                }
            }
        } else {
            ViewGroup content = (ViewGroup) ((PopupWindow) shown).getContentView();
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof TextView) {
                    text.append(" [").append(((TextView) content.getChildAt(i)).getText()).append(']');
                }
            }
        }
        return text.toString().trim();
    }
}
