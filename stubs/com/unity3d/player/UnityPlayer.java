// Stand-in for the Unity engine's player (the host, not served by any registry): it only keeps the
// running activity and stands for Unity receiving a message, which it logs under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    /** Unity delivers message to method of gameObject; here it is logged as gameObject.method(message). */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
