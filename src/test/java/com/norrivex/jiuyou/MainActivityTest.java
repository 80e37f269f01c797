/*
 * Checks MainActivity's start-up, its permission handling and its bridge from the game SDK to
 * Unity under Robolectric. Messages that reach Unity are read back from the log tag "Unity", where
 * UnityPlayer.UnitySendMessage writes gameObject.method(message). SDK status is read from the
 * JiuYou and AdManager tags. Tests drive the SDK through the activity's own calls, and also by
 * firing events straight into the shared UCGameSdk. The SDK passes each event to the registered
 * receiver's methods marked with that event id.
 */
package com.norrivex.jiuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the same singleton the activity registers its receiver with, so sendEvent reaches
     * the activity's handlers and setPaid changes how its pay call is answered.
     */
    private final UCGameSdk sdk = UCGameSdk.defaultSdk();

    static List<String> logs(String tag) {
        // Messages only, in the order they were logged during this test.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Names the game object and method that get Unity messages; true keeps the JiuYou log
        // lines that several tests search.
        activity.setParams("Game", "OnSdk", true);
        return activity;
    }

    private static void assertUnityGot(String message, String toast) {
        List<String> unity = logs("Unity");
        // Only the latest Unity message is compared, so each call is checked straight after it;
        // after login this is Game.OnSdk(ON_LOGIN_SUCC_OFFLINE).
        assertEquals("Game.OnSdk(" + message + ")", unity.get(unity.size() - 1));
        // A null toast skips the toast check, for results that show none.
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startRequestsPermissionsAndInitialisesBothSdks() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 1024 is the only code the result handler acts on; the denial test shows other codes are
        // ignored.
        assertEquals(1024, request.requestCode);
        // At this test's API level only these two permissions are asked; the next test shows
        // READ_PHONE_STATE joins them at API 28.
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION),
                List.of(request.requestedPermissions));
        // Both SDKs initialise during set-up: UCGameSdk logs success only when the game params
        // hold a game id above 0, and NGASDK only when appId is non-empty.
        assertTrue(logs("JiuYou").contains("初始化成功"));
        assertTrue(logs("AdManager").contains("init success!"));
        // UnityPlayerActivity's onCreate builds the UnityPlayer, which stores the activity here.
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void permissionsAskedFollowApiLevelAndWhatLacks() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertTrue(List.of(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        // At API 35, once both permissions are already granted, no request is made and the check
        // reports true, so READ_PHONE_STATE is not needed at this level.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.hasNecessaryPMSGranted());
    }

    @Test
    public void deniedPermissionOpensSettingsAndFinishesOtherCodesIgnored() {
        MainActivity activity = start();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A single denial among the results counts as a denial.
        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};

        shadowOf(activity).clearNextStartedActivities();
        // Code 7 is not the activity's request code, so the denial is ignored: no settings screen
        // opens and the activity does not finish.
        activity.onRequestPermissionsResult(7, permissions, denied);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // With code 1024 the same denial opens this app's details screen in system settings,
        // finishes the activity and shows a toast.
        activity.onRequestPermissionsResult(1024, permissions, denied);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.norrivex.jiuyou", settings.getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
        assertFalse(activity.hasNecessaryPMSGranted());
    }

    @Test
    public void setParamsNamesTheReceiverAndSwitchesTheLog() {
        MainActivity activity = start();
        // The new receiver gets later messages, and false stops the JiuYou log from recording
        // them.
        activity.setParams("Hero", "OnMsg", false);
        activity.login();
        // The whole Unity log holds only this message, so nothing was sent to Unity before login.
        assertEquals(List.of("Hero.OnMsg(ON_LOGIN_SUCC_OFFLINE)"), logs("Unity"));
        assertFalse(logs("JiuYou").contains("ON_LOGIN_SUCC_OFFLINE"));
    }

    @Test
    public void loginResultsReachUnityWithToasts() {
        // login answers at once with event 4 and an empty sid, which maps to the offline result; a
        // non-empty sid sent by hand maps to the online one, and event 5 maps to failure.
        start().login();
        assertUnityGot("ON_LOGIN_SUCC_OFFLINE", ">> 离线登录成功");
        sdk.sendEvent(4, "sid-42");
        assertUnityGot("ON_LOGIN_SUCC_ONLINE", ">> 用户登录成功");
        sdk.sendEvent(5, "denied");
        assertUnityGot("ON_LOGIN_FAILED", ">> 登录失败");
    }

    @Test
    public void payIsUnpaidUnlessTheTestPays() {
        MainActivity activity = start();
        // Unless setPaid(true) is called, pay answers with event 8.
        activity.pay("cp-7", "gems", "6.00", "lv3");
        assertUnityGot("ON_PAY_USER_EXIT", ">> 支付失败");

        sdk.setPaid(true);
        activity.pay("cp-7", "gems", "6.00", "lv3");
        // The paid flag lives on the shared singleton, so it is reset at once to keep later calls
        // unpaid.
        sdk.setPaid(false);
        assertUnityGot("ON_CREATE_ORDER_SUCC", ">> 支付成功");
        // On event 7 the response is a TreeMap of the order params, so keys appear sorted; the
        // activity is expected to add app_name and an empty notify_url itself.
        assertTrue(logs("JiuYou").contains("支付成功: {app_name=末日城堡, attach_info=lv3, cp_order_id=cp-7, "
                + "notify_url=, order_amount=6.00, product_name=gems}"));
    }

    @Test
    public void exitConfirmedOrCanceled() {
        // exit is confirmed at once with event 15; event 16 is then sent by hand to reach the
        // cancel handler.
        start().exit();
        assertUnityGot("ON_EXIT_SUCC", null);
        sdk.sendEvent(16, "");
        assertUnityGot("ON_EXIT_CANCELED", null);
    }

    @Test
    public void callsRefusedByAnUninitialisedSdkReportFailure() throws Exception {
        MainActivity activity = start();
        // Calling initSdk again without gameParams clears the shared SDK's initialised flag and
        // sends event 2. Login, pay and exit then throw AliNotInitException, which is expected to
        // reach Unity as the CAll_FAILED messages.
        sdk.initSdk(activity, new SDKParams());
        assertTrue(logs("JiuYou").contains("初始化失败"));

        activity.login();
        assertUnityGot("LOGIN_CAll_FAILED", null);
        activity.pay("cp-7", "gems", "6.00", "lv3");
        assertUnityGot("PAY_CAll_FAILED", null);
        activity.exit();
        assertUnityGot("EXIT_CAll_FAILED", null);
    }
}
