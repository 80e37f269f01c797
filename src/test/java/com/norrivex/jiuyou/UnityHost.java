/*
 * Plays the engine's part by hand: it starts MainActivity, then runs a script of calls against the
 * activity or AdManager, printing each line first. After every call it runs the main looper so
 * posted ad callbacks arrive, then prints any new toast. Logs are streamed to standard output, so
 * Unity messages and SDK logs appear in line with the script. Listeners print their callbacks,
 * show interstitials and videos as soon as they are ready, and keep the latest banner and
 * interstitial controllers for later show and close calls.
 */
package com.norrivex.jiuyou;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Not a test: an example that plays Unity's part. It launches MainActivity as Unity's launcher
 * would, then carries out Unity's calls from the file named by -Dcalls, one a line:
 * mvn -q test -Dtest=UnityHost -Dcalls=src/test/java/com/norrivex/jiuyou/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /**
     * Set in onReadyAd; until a banner is ready, closeBanner and showBanner pass null to
     * AdManager.
     */
    private NGABannerController banner;
    /**
     * Kept only so closeInsert can end the interstitial.
     */
    private NGAInsertController insert;

    /** Unity's C# proxy of AdManager's listeners: prints each callback. */
    private class Listener implements AdManager.IVideoListener {
        /**
         * Label printed before each callback so the ad kinds can be told apart.
         */
        private final String kind;

        Listener(String kind) {
            this.kind = kind;
        }

        private void print(String callback) {
            System.out.println("Unity " + kind + " ad: " + callback);
        }

        @Override
        public void onReadyAd(NGAdController ad) {
            print("onReadyAd");
            // The banner is only kept, since AdManagerTest expects AdManager to show it before
            // this callback arrives. Interstitials and videos are shown here; a video plays
            // through inside showVideoAd, so its completion and close print before this method
            // returns.
            if (ad instanceof NGABannerController) banner = (NGABannerController) ad;
            if (ad instanceof NGAInsertController) AdManager.getInstance().showInserAd(insert = (NGAInsertController) ad);
            if (ad instanceof NGAVideoController) AdManager.getInstance().showVideoAd((NGAVideoController) ad);
        }

        @Override public void onRequestAd() { print("onRequestAd"); }
        @Override public void onShowAd() { print("onShowAd"); }
        @Override public void onCloseAd() { print("onCloseAd"); }
        @Override public void onErrorAd(int errorCode, String message) { print("onErrorAd " + errorCode + " " + message); }
        @Override public void onClickAd() { print("onClickAd"); }
        @Override public void onCompletedAd() { print("onCompletedAd"); }
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AdManager ads = AdManager.getInstance();
        // Count of toasts already printed; comparing it with ShadowToast's total after each call
        // prints only the latest toast, even if several appeared.
        int toasts = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            System.out.println("> " + line);
            // Splits on single spaces, so arguments cannot contain spaces, and a missing argument
            // throws ArrayIndexOutOfBoundsException. An empty line gives w[0] as "" and falls
            // through to the default case.
            String[] w = line.trim().split(" ");
            switch (w[0]) {
                case "grant":
                case "deny":
                    // Answers the activity's latest permission request; if none was made because
                    // everything was already granted, request is null and the next line throws.
                    PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                    int[] results = new int[request.requestedPermissions.length];
                    // Every permission gets the same result; for example, deny on a two-permission
                    // request passes two denials.
                    Arrays.fill(results, w[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    if (w[0].equals("deny")) {
                        // A denial is expected to open the settings screen and finish the
                        // activity, so a started intent is printed; grant has nothing to report.
                        Intent started = shadowOf(activity).getNextStartedActivity();
                        System.out.println("started " + started.getAction() + " " + started.getData() + ", finishing " + activity.isFinishing());
                    }
                    break;
                // For example "setParams Game OnSdk true"; parseBoolean reads anything other than
                // true, in any case, as false.
                case "setParams": activity.setParams(w[1], w[2], Boolean.parseBoolean(w[3])); break;
                case "login": activity.login(); break;
                case "pay": activity.pay(w[1], w[2], w[3], w[4]); break;
                case "exit": activity.exit(); break;
                case "banner": ads.loadBannerAd(w[1], new Listener("banner")); break;
                case "insert": ads.loadInsertAd(w[1], new Listener("insert")); break;
                case "video": ads.loadVideoAd(w[1], new Listener("video")); break;
                case "closeBanner": ads.closeBannerAd(banner); break;
                case "showBanner": ads.showBannerAd(banner); break;
                case "closeInsert": ads.closeInsertAd(insert); break;
                default: System.out.println("unknown call, skipped: " + line);
            }
            // Runs tasks posted to the main thread, such as NGASDK's onReadyAd, so a ready ad is
            // handled before the next line is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
