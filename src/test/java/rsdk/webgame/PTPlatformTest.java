package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.cyroza.engine.PTPlatform;
import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.manager.impl.AnalyticsManagerImpl;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import rsdk.stubs.StandInServer;

public class PTPlatformTest extends AppHarness {
    /**
     * Every simulated permission answer names this single permission, matching the one-element
     * result array built in answerPermissionRequest.
     */
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    @Test
    public void startedEngineSendsActionsToTheStatisticsServerUntilReleased() throws Exception {
        PTPlatform.getInstance().sendActionInfo("game", "levelUp", Collections.singletonMap("level", "3"));
        Map<String, String> action = awaitServer("/statistics", "ea", "levelUp");
        assertEquals("game", action.get("en"));
        assertEquals("3", json(action.get("event_detail")).getString("level"));
        assertFalse(PTController.GAME_DEBUG);

        PTPlatform.release();
        // After release, getInstance has no instance to return and throws.
        assertThrows(RuntimeException.class, PTPlatform::getInstance);
    }

    @Test
    public void deniedPermissionIsAskedAgainThenExplainedUntilGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE_STATE);
        // The app is reset and started again so that it starts with the permission already denied.
        resetApp();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        advance(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The first denial gives no dialog, so the app simply asks again. The second denial shows
        // the explanation dialog, and its positive button leads to a new request.
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(100);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        // Permission is granted before this answer so that the app's own check agrees with the
        // result, after which the page loads.
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        awaitWebView();
    }

    /** Answers the permission request that the app made, as the system's permission screen does. */
    private void answerPermissionRequest(int result) {
        // Peeks at the pending permission request without removing it, so its intent can be
        // matched when the result is delivered.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The extras use the platform's keys for requested names and results, which is how a
        // permission result reaches the activity.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PHONE_STATE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        // Pops the request just answered, so that the next peek sees the following request.
        shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void missingProxyFailsInitAndTheDefaultPlatformReportsSuccess() throws Exception {
        PTPlatform platform = PTPlatform.getInstance();
        PTRunConfig config = PTRunConfig.initFromXML(activity);
        // The config exposes no setter, so its private attribute map is reached by reflection to
        // change extraSDK between the two init calls.
        Field attributes = PTRunConfig.class.getDeclaredField("mAttributes");
        attributes.setAccessible(true);
        // Starts at 1, not 0, so the wait loop below can tell whether the callback has reported 0
        // yet.
        int[] result = {1};

        ((Map<String, String>) attributes.get(config)).put("extraSDK", "Missing");
        PTPlatform.init(config, code -> result[0] = code);
        assertEquals(PTPlatform.PlatformInitCompleteCallback.INIT_FAILED, result[0]);
        // A failed init leaves the existing instance in place.
        assertSame(platform, PTPlatform.getInstance());

        ((Map<String, String>) attributes.get(config)).put("extraSDK", "RGAME");
        PTPlatform.init(config, code -> result[0] = code);
        assertNotSame(platform, PTPlatform.getInstance());
        // The RGAME result can arrive after init returns, so this polls every 10 ms for up to 5 s
        // until the callback sets 0. After a timeout, the next assertion reports the value that
        // was last seen.
        for (long end = System.currentTimeMillis() + 5000; result[0] != 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(PTPlatform.PlatformInitCompleteCallback.SUCCESS, result[0]);
    }

    @Test
    public void analyticsTaskRunsOnlyWhileTheAppIsInFront() throws Exception {
        Handler handler = PTController.getInstance().mainThreadHandler;
        assertTrue(handler.hasCallbacks(AnalyticsManagerImpl.mRunnable));
        assertEquals(60000, AnalyticsManagerImpl.mIntervalMillis);
        // Advancing one 60000 ms interval runs the task once, which sends a heartbeat to
        // /statistics and schedules the task again.
        advance(AnalyticsManagerImpl.mIntervalMillis);
        awaitServer("/statistics", "ea", "heartbeat");
        assertTrue(handler.hasCallbacks(AnalyticsManagerImpl.mRunnable));

        app.pause().stop();
        assertFalse(handler.hasCallbacks(AnalyticsManagerImpl.mRunnable));
        int sent = StandInServer.received("/statistics").size();
        // 3 × 60000 = 180000 ms of simulated time, followed by 300 ms of real sleep so that any
        // request already in flight reaches the server before the count is compared.
        advance(3 * AnalyticsManagerImpl.mIntervalMillis);
        Thread.sleep(300);
        assertEquals(sent, StandInServer.received("/statistics").size());

        app.start().resume();
        assertTrue(handler.hasCallbacks(AnalyticsManagerImpl.mRunnable));
    }
}
