/*
 * Waits for the engine to finish starting before building anything else. The engine's callback is
 * moved to the main thread, and start then reads the asset settings, starts the plug-ins, builds
 * the WebView, registers the bridge and loads GAME_URL. Until start sets mStarted, plugins()
 * returns null, so every lifecycle forward is skipped. mResumed records a resume that arrived
 * early so start can replay it. Engine resume, stop and release happen only once started.
 */
package rsdk.webgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.cyroza.engine.PTPlatform;
import com.peltetra.framework.IActivityCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.util.IniReader;

import java.io.IOException;

import ren.yale.android.cachewebviewlib.CacheWebView;

/**
 * The game shell: starts the engine, then the plug-in framework and the game page, whose
 * JavaScript calls the bridge RSDKPlatformAppInterface under the name RSDKPlatform.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    /** "true" makes the page's WebView a CacheWebView (the setting USE_CACHE). */
    public static String USE_CACHE;
    public static boolean isLogin = false;

    private WebView mWebView;
    private boolean mStarted;
    private boolean mResumed;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback's thread is not assumed; runOnUiThread puts start on the main thread, where
        // views must be built.
        PTPlatform.init(this, new PTPlatform.PlatformInitCompleteCallback() {
            @Override
            public void onPlatformInitComplete(final int result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == SUCCESS) {
                            start(savedInstanceState);
                        } else {
                            // On failure nothing is built and mStarted stays false, so the
                            // activity stays empty and forwards nothing.
                            Log.e(TAG, "engine init failed: " + result);
                        }
                    }
                });
            }
        });
    }

    /** Goes on once the engine is up: plug-ins, then the page. */
    private void start(Bundle savedInstanceState) {
        IniReader setting;
        try {
            // false reads from assets. If the read fails, start returns before mStarted is set,
            // leaving lifecycle forwarding off.
            setting = new IniReader(this, "rsdk_setting.ini", false);
        } catch (IOException e) {
            Log.e(TAG, "cannot read rsdk_setting.ini", e);
            return;
        }
        USE_CACHE = setting.getPropertyValue("USE_CACHE");
        PluginWrapper.init(this);
        // Only the exact text "true" picks CacheWebView; a missing setting (null) or "TRUE" gives
        // a plain WebView.
        mWebView = "true".equals(USE_CACHE) ? new CacheWebView(this) : new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled first; the page reaches the bridge as the global RSDKPlatform.
        mWebView.addJavascriptInterface(new RSDKPlatformAppInterface(this, mWebView), "RSDKPlatform");
        setContentView(mWebView);
        mWebView.loadUrl(setting.getPropertyValue("GAME_URL"));
        // From here plugins() returns PluginWrapper's callback, which PluginWrapper.init has
        // already run for.
        mStarted = true;
        // The plug-in missed the real onCreate and onStart while the engine was starting, so they
        // are replayed here in that order.
        if (plugins() != null) {
            plugins().onCreate(savedInstanceState);
            plugins().onStart();
        }
        // If onResume already ran while waiting, resume is replayed now; otherwise the later
        // onResume does it.
        if (mResumed) {
            onStartedResume();
        }
    }

    /** The plug-in that takes the activity's lifecycle, once the app has started. */
    private IActivityCallback plugins() {
        // Null before start and whenever PluginWrapper has no callback, so each caller checks for
        // null.
        return mStarted ? PluginWrapper.getActivityCallback() : null;
    }

    private void onStartedResume() {
        if (plugins() != null) {
            plugins().onResume();
        }
        PTPlatform.getInstance().onActivityResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (plugins() != null) {
            plugins().onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set even before start so that start knows to replay the resume.
        mResumed = true;
        if (mStarted) {
            onStartedResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a start finishing while paused does not replay a resume.
        mResumed = false;
        if (plugins() != null) {
            plugins().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (plugins() != null) {
            plugins().onStop();
        }
        if (mStarted) {
            PTPlatform.getInstance().onActivityStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (plugins() != null) {
            plugins().onRestart();
        }
    }

    @Override
    protected void onDestroy() {
        // Plug-ins are torn down before the engine is released and before the activity itself.
        if (plugins() != null) {
            plugins().onDestroy();
        }
        if (mStarted) {
            PTPlatform.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (plugins() != null) {
            plugins().onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (plugins() != null) {
            plugins().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (plugins() != null) {
            plugins().onSaveInstanceState(outState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (plugins() != null) {
            plugins().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (plugins() != null) {
            plugins().onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onBackPressed() {
        // Plug-ins see the press first; super then runs the default back handling.
        if (plugins() != null) {
            plugins().onBackPressed();
        }
        super.onBackPressed();
    }
}
