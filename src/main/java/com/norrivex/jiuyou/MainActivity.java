/*
 * Unity activity that connects the game to the UC game SDK and to AdManager. onCreate settles
 * runtime permissions, registers the SDK event receiver, then starts the UC SDK and the ad SDK.
 * Unity first calls setParams to name the GameObject and method that receive status strings, then
 * calls login, exit or pay, each posted to the UI thread. The SDK reports results to the
 * receiver's @Subscribe handlers. These pass them back to Unity as fixed strings through
 * SendMessage. The permission flag gates every AdManager load, and refusing any permission sends
 * the user to the app's settings page and finishes the activity.
 */
package com.norrivex.jiuyou;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {

    /**
     * The GameObject and method that every SendMessage targets; both stay null until setParams is
     * called.
     */
    private String objName;
    private String methodName;
    private String TAG = "JiuYou";
    /**
     * Gates log(); it starts true, so logging stays on until setParams passes false.
     */
    private boolean debug = true;

    /**
     * Read by AdManager through hasNecessaryPMSGranted; it is only ever set to true, by the
     * permission check, the grant result or the pre-API-23 branch.
     */
    private boolean hasNecessaryPermissions = false;
    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //6.0以上系统动态申请权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermission();
        } else {
            hasNecessaryPermissions = true;
        }
        // Registered before initSdk so the receiver is already in place for the init events it
        // subscribes to.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        ucSdkInit();

        // The ad SDK starts whatever the permission state; each ad load checks the flag itself.
        AdManager.getInstance().init(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK and AdManager outlive this activity: drop its receiver and its banner window.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        View banner = AdManager.getInstance().mBannerView;
        if (banner != null && banner.getParent() != null) getWindowManager().removeViewImmediate(banner);
        super.onDestroy();
    }

    /**
     * Sets the game id and portrait orientation. An AliLackActivityException is only printed and
     * nothing is sent to Unity.
     */
    private void ucSdkInit() {
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(Constant.GAME_ID);//设置游戏ID

        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);//设置游戏支持的横竖屏

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);

        try {
            UCGameSdk.defaultSdk().initSdk(this, sdkParams);
        }catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        if (REQUEST_PERMISSIONS_CODE == requestCode) {
            // An empty result array counts as fully granted, because the loop finds no denial.
            if (hasAllPermissionsGranted(grantResults)) {
                hasNecessaryPermissions = true;
            } else {
                // On any denial, shows a toast, opens this app's details page in system settings
                // and finishes the activity, leaving the flag false.
                Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 判断是否已经获取必要权限
     */
    public boolean hasNecessaryPMSGranted() {
        return hasNecessaryPermissions;
    }
    

    /**
     * 判断权限集合中，是否所有的权限都已经授权
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     *   获取必须的权限
     *
     */
    protected List<String> getNecessaryPermissions() {
        // Above API 28, READ_PHONE_STATE is left out; older versions also ask for it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return Arrays.asList(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
            );
        }
        return Arrays.asList(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        );
    }

    /**
     * 检查并申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        for (String per : getNecessaryPermissions()) {
            // Only permissions not yet granted are requested. If none are missing, the flag is set
            // at once and no dialog appears.
            if (!(checkSelfPermission(per) == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(per);
            }
        }

        if (lackedPermission.size() == 0) {
            hasNecessaryPermissions = true;
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    private SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 15)
        private void onExit(String msg) {
            SendMessage("ON_EXIT_SUCC");
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            SendMessage("ON_EXIT_CANCELED");
        }

        @Subscribe(event = 4)
        private void onLoginSucc(final String msg) {
            runOnUiThread(() -> {
                if(TextUtils.isEmpty(msg)) {
                    Toast.makeText(MainActivity.this,">> 离线登录成功",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this,">> 用户登录成功",Toast.LENGTH_LONG).show();
                }
            });
            if (TextUtils.isEmpty(msg)) {
                SendMessage("ON_LOGIN_SUCC_OFFLINE");
            } else {
                SendMessage("ON_LOGIN_SUCC_ONLINE");
            }
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            runOnUiThread(() -> Toast.makeText(MainActivity.this,">> 登录失败",Toast.LENGTH_LONG).show());
            SendMessage("ON_LOGIN_FAILED");
        }

        @Subscribe(event = 1)
        private void onInitSucc() {
            log("初始化成功");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            log("初始化失败");
        }

        @Subscribe(event = 7)
        private void onPaySucc(Bundle out) {
            runOnUiThread(() -> Toast.makeText(MainActivity.this,">> 支付成功",Toast.LENGTH_LONG).show());
            // Writes "00" under "result" into the bundle the SDK passed in, before Unity is told
            // ON_CREATE_ORDER_SUCC.
            out.putString("result", "00");
            SendMessage("ON_CREATE_ORDER_SUCC");
            log("支付成功: " + out.getString("response"));
        }

        @Subscribe(event = 8)
        private void onPayFail(final String msg) {
            runOnUiThread(() -> Toast.makeText(MainActivity.this,">> 支付失败",Toast.LENGTH_LONG).show());
            SendMessage("ON_PAY_USER_EXIT");
            log("pay exit  : " +msg);
        }
    };

    /**
     * Call this before results need to reach Unity; passing debug false also silences the log line
     * SendMessage writes for each message.
     */
    public void setParams(String objName, String methodName, boolean debug) {
        this.objName = objName;
        this.methodName = methodName;
        this.debug = debug;
        log("SetParams");
    }

    /**
     * Both init-related exceptions become LOGIN_CAll_FAILED; the login outcome itself arrives
     * later through events 4 and 5.
     */
    public void login() {
        runOnUiThread(() -> {
            try {
                UCGameSdk.defaultSdk().login(this,null);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
                SendMessage("LOGIN_CAll_FAILED");
            } catch (AliNotInitException e) {
                e.printStackTrace();
                SendMessage("LOGIN_CAll_FAILED");
            }
        });
    }

    public void exit() {
        runOnUiThread(() -> {
            try {
                UCGameSdk.defaultSdk().exit(this,null);
            } catch (Exception e) {
                e.printStackTrace();
                SendMessage("EXIT_CAll_FAILED");
            }
        });
        // Logged right after the exit call is posted, so it appears before the SDK call runs on
        // the UI thread.
        log("exit");
    }

    /**
     * Amount and ids are passed through exactly as given. Any exception thrown by the pay call
     * becomes PAY_CAll_FAILED, and the outcome arrives through events 7 and 8.
     */
    public void pay(String cpOrderId, String productName, String amount, String attachInfo) {
        runOnUiThread(() -> {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("app_name",  Constant.APP_NAME);
            sdkParams.put("product_name",  productName);
            sdkParams.put("order_amount",  amount);
            sdkParams.put("notify_url",  Constant.NOTIFY_URL);
            sdkParams.put("attach_info",  attachInfo);
            sdkParams.put("cp_order_id",  cpOrderId);

            try {
                UCGameSdk.defaultSdk().pay(this, sdkParams);
            } catch (Exception e) {
                e.printStackTrace();
                SendMessage("PAY_CAll_FAILED");
            }
        });
    }

    /**
     * Logs the message, then delivers it to the Unity object and method chosen in setParams.
     */
    private void SendMessage(String message) {
        log(message);
        UnityPlayer.UnitySendMessage(objName,methodName,message);
    }

    private void log(String msg) {
        if(debug) {
            Log.i(TAG, msg);
        }
    }
}
