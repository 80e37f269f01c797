/*
 * Static values: game id for UC SDK init, app name and notify address for payments, and the ad SDK
 * app id.
 */
package com.norrivex.jiuyou;

public class Constant {

    /**
     * uc渠道，手机上显示的游戏名称
     */
    public static final String APP_NAME = "末日城堡";
    /**
     * uc渠道，游戏id
     */
    public static final int GAME_ID = 1164085;
    /**
     * 广告SDK应用id
     */
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * uc渠道，支付成功回调地址
     */
    public static final String NOTIFY_URL = "";

}
