/*
 * Drives AdManager under Robolectric with a proxy listener that records each callback as a string,
 * so every test compares the exact callback order against an expected list. Each test starts from
 * a cleared AdManager singleton and a newly set-up MainActivity. Tests that need ads first grant
 * the permission request the activity made at start. They then load an ad, run the main looper so
 * the posted onReadyAd arrives, and act on the controller it delivered.
 */
package com.norrivex.jiuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAdController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Callback names in arrival order; two-argument callbacks such as onErrorAd also carry their
     * arguments.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Controller from the latest onReadyAd; each test casts it to the kind of ad it loaded.
     */
    private NGAdController ready;
    private MainActivity activity;
    private AdManager ads;

    /** Unity's proxy of the listener: records each callback, keeps the ready controller. */
    private final AdManager.IVideoListener listener = (AdManager.IVideoListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{AdManager.IVideoListener.class}, (proxy, method, args) -> {
                // A controller as first argument means a ready ad, so a later one replaces an
                // earlier one; callbacks without arguments arrive with args null.
                if (args != null && args[0] instanceof NGAdController) ready = (NGAdController) args[0];
                // Example: onErrorAd(-2, msg) is recorded as "onErrorAd -2 msg", while onReadyAd
                // has one argument and is recorded by name only.
                events.add(method.getName() + (args != null && args.length == 2 ? " " + args[0] + " " + args[1] : ""));
                return null;
            });

    @Before
    public void start() {
        // Clears the singleton field so state held by an earlier test's AdManager does not carry
        // into this test.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        activity = Robolectric.setupActivity(MainActivity.class);
        ads = AdManager.getInstance();
    }

    private static void idle() {
        // NGASDK.loadAd posts onReadyAd to the main looper, so ready ads and anything shown from
        // them only arrive once queued tasks run here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grant() {
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Answers the activity's start-up request with the code it used (1024), granting both
        // permissions it asked for.
        activity.onRequestPermissionsResult(1024, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void loadsWithoutPermissionsRequestNothing() {
        ads.loadBannerAd("1", listener);
        ads.loadInsertAd("2", listener);
        ads.loadVideoAd("3", listener);
        assertEquals(List.of("onErrorAd -2 权限不足!", "onErrorAd -2 权限不足!", "onErrorAd -2 权限不足!"), events);
        assertNull(ads.mBannerView);
    }

    @Test
    public void bannerShowsInItsOwnWindowAndReloadReplacesIt() {
        grant();
        ads.loadBannerAd("1", listener);
        idle();
        RelativeLayout first = ads.mBannerView;
        // onShowAd is expected before onReadyAd, so the banner is already shown when the listener
        // hears it is ready.
        assertEquals(List.of("onRequestAd", "onShowAd", "onReadyAd"), events);
        assertNotNull(first.getParent());
        assertEquals(View.VISIBLE, first.getVisibility());
        // The single child is the placeholder TextView that NGABannerController.showAd adds.
        assertEquals(1, first.getChildCount());

        // A second load is expected to detach the first container from its window and build a new
        // one rather than reuse it.
        ads.loadBannerAd("1", listener);
        idle();
        assertNull(first.getParent());
        assertNotSame(first, ads.mBannerView);
        assertNotNull(ads.mBannerView.getParent());

        // closeAd removes the placeholder, and the container is expected to be hidden as well as
        // emptied.
        ads.closeBannerAd((NGABannerController) ready);
        assertEquals(View.GONE, ads.mBannerView.getVisibility());
        assertEquals(0, ads.mBannerView.getChildCount());
    }

    @Test
    public void interstitialShowsAndCloses() {
        grant();
        ads.loadInsertAd("2", listener);
        idle();
        // Unlike the banner, the interstitial is only shown by this explicit call;
        // NGAInsertController.closeAd sends onCloseAd just once.
        ads.showInserAd((NGAInsertController) ready);
        ads.closeInsertAd((NGAInsertController) ready);
        assertEquals(List.of("onRequestAd", "onReadyAd", "onShowAd", "onCloseAd"), events);
    }

    @Test
    public void videoPlaysToCompletion() {
        grant();
        ads.loadVideoAd("3", listener);
        idle();
        // NGAVideoController.showAd plays through at once, so onShowAd, onCompletedAd and
        // onCloseAd all arrive inside this call without idling.
        ads.showVideoAd((NGAVideoController) ready);
        assertEquals(List.of("onRequestAd", "onReadyAd", "onShowAd", "onCompletedAd", "onCloseAd"), events);
    }
}
