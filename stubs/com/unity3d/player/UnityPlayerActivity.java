// Stand-in for the Unity engine's entry activity: like the engine, it creates the UnityPlayer in
// onCreate, which makes this activity UnityPlayer.currentActivity. Nothing is rendered.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
    }
}
