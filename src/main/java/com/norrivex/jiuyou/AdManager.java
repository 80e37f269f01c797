/*
 * Keeps one shared object that lets the Unity side show ads through the ad SDK. init registers the
 * app id once. Each load method hops to the UI thread of UnityPlayer.currentActivity and reports
 * error -2 if MainActivity lacks its permissions. Otherwise it wraps the caller's listener in an
 * SDK listener that logs and forwards every callback, then requests the ad. Banners also get a
 * gray container window at the bottom of the screen. The container stays hidden until the ad is
 * ready and is replaced on each load. Show and close calls take the controller delivered through
 * onReadyAd.
 */
package com.norrivex.jiuyou;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

	/**
	 * Created on the first getInstance call and kept for the life of the process;
	 * MainActivity.onDestroy reaches mBannerView through it.
	 */
	private static AdManager instance;

	/**
	 * Callbacks the caller receives. The SDK listeners below forward each one after logging it,
	 * and the load methods call onErrorAd(-2, ...) themselves when permissions are missing.
	 */
	public interface IAdListener {
		void onReadyAd(NGAdController ad);
		void onRequestAd();
		void onShowAd();
		void onCloseAd();
		void onErrorAd(int errorCode, String message);
		void onClickAd();
	}

	/**
	 * Video loads take this wider listener so that onCompletedAd can be forwarded as well.
	 */
	public interface IVideoListener extends IAdListener {
		void onCompletedAd();
	}

	public static AdManager getInstance() {
		if (instance == null)
			instance = new AdManager();
		return instance;
	}

	private AdManager() {}

	/**
	 * The window manager that added the current banner container, kept so the next loadBannerAd
	 * can remove the old container through it.
	 */
	private ViewManager mWindowManager;
	/**
	 * Container window of the latest banner load, swapped for a new one on each load; it is
	 * package-visible so MainActivity can detach it on destroy.
	 */
	RelativeLayout mBannerView;

	String TAG = "AdManager";

	/**
	 * Success and failure are only logged, so nothing stops a load call from running before init
	 * finishes; MainActivity.onCreate calls this once.
	 */
	public void init(final Activity activity) {
		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		Map<String, Object> params = new HashMap<>();
		params.put("appId", Constant.APP_ID);

		ngasdk.init(activity, params, new NGASDK.InitCallback() {
			@Override
			public void success() {
				Log.i(TAG, "init success!");
			}

			@Override
			public void fail(Throwable throwable) {
				Log.i(TAG, "init fail: " + throwable);
			}
		});
	}

	public void loadBannerAd(final String adId, final IAdListener listener) {
		// The permission check below casts this activity to MainActivity, so Unity's current
		// activity must be one.
		final Activity activity = UnityPlayer.currentActivity;
        
        activity.runOnUiThread(() -> {

			// While permissions are not granted, for instance while the request dialog is still
			// open, the caller gets error -2 and no window is added and no ad is requested.
			if (!((MainActivity) activity).hasNecessaryPMSGranted()) {
				listener.onErrorAd(-2, "权限不足!");
				return;
			}

			// 创建Banner广告监听类NGABannerListener,用于监听广告行为。
			NGABannerListener bannerListener = new NGABannerListener() {
				@Override
				public void onRequestAd() {
					Log.i(TAG, "onRequestAd");
					listener.onRequestAd();
				}
	
				@Override
				public <T extends NGAdController> void onReadyAd(T controller) {
					// The banner is shown automatically once it is ready, before the caller hears
					// of it; showBannerAd only posts its work, so the container becomes visible
					// after this callback returns.
					showBannerAd((NGABannerController) controller);
					Log.i(TAG, "onReadyAd");
					listener.onReadyAd(controller);
				}
	
				@Override
				public void onShowAd() {
					Log.i(TAG, "onShowAd");
					listener.onShowAd();
				}
	
				@Override
				public void onCloseAd() {
					// Hides the container so no gray box stays on screen after the ad closes; the
					// window itself stays attached until the next load or onDestroy.
					mBannerView.setVisibility(View.GONE);
					Log.i(TAG, "onCloseAd");
					listener.onCloseAd();
				}
	
				@Override
				public void onErrorAd(int errorCode, String message) {
					Log.i(TAG, "onErrorAd errorCode:" + errorCode + ", message:" + message);
					listener.onErrorAd(errorCode, message);
				}
	
				@Override
				public void onClickAd() {
					Log.i(TAG, "onClickAd");
					listener.onClickAd();
				}
			};

			// Detaches the previous load's container so repeated loads don't stack windows; the
			// parent check skips a container that is already detached.
			if (mBannerView != null && mBannerView.getParent() != null) mWindowManager.removeView(mBannerView);

			//在Activity中创建一个广告容器
			mBannerView = new RelativeLayout(activity);
			//设置一下背景颜色
			mBannerView.setBackgroundColor(activity.getResources().getColor(android.R.color.darker_gray));
			//然后将该View添加到WindowManager中，需要设置WindowManager.LayoutParams,
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
			//设置其大小
			windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			//gravity设置为下居中
			windowParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
			//设置 WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			//添加到WindowManager
			mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			// The container is attached before the request because it is passed to the SDK as the
			// banner's parent.
			mWindowManager.addView(mBannerView, windowParams);

			// 创建Banner广告配置类NGABannerProperties
			// 参数一:activity上下文
			// 参数二:appId,由平台产生的APPLICATION_ID
			// 参数三:posId,由平台产生的POS_ID
			// 参数四:adContainer,广告被添加的父容器布局时使用
			NGABannerProperties banner = new NGABannerProperties(activity, Constant.APP_ID, adId, mBannerView);
			// 设置监听
			banner.setListener(bannerListener);
			// 请求广告
			NGASDKFactory.getNGASDK().loadAd(banner);
			
			// Hidden right after the request and made visible only by showBannerAd from onReadyAd,
			// so a failed load leaves no gray box showing.
			mBannerView.setVisibility(View.GONE);

		}); 
	}

	/**
	 * Runs on the UI thread: it shows the ad through the controller and reveals the container,
	 * which loadBannerAd left hidden.
	 */
	public void showBannerAd(NGABannerController controller) {
		UnityPlayer.currentActivity.runOnUiThread(() -> {
			controller.showAd();
			mBannerView.setVisibility(View.VISIBLE);
		});
	}

	/**
	 * Hides the container before closing the ad, the reverse order of showBannerAd.
	 */
	public void closeBannerAd(NGABannerController controller) {
		UnityPlayer.currentActivity.runOnUiThread(() -> {
			mBannerView.setVisibility(View.GONE);
			controller.closeAd();
		});
	}

	/**
	 * Interstitial load with the same permission gate, but no container is used, so adContainer is
	 * null. Unlike a banner, the ad is not shown on ready: the caller must pass the controller
	 * from onReadyAd to showInserAd.
	 */
	public void loadInsertAd(final String adId, final IAdListener listener) {
		final Activity activity = UnityPlayer.currentActivity;
        
        activity.runOnUiThread(() -> {

			if (!((MainActivity) UnityPlayer.currentActivity).hasNecessaryPMSGranted()) {
				listener.onErrorAd(-2, "权限不足!");
				return;
			}

			// 创建插屏广告监听类NGAInsertListener,用于监听广告行为。
			NGAInsertListener insertListener = new NGAInsertListener() {
				@Override
				public void onShowAd() {
					Log.i(TAG, "onShowAd");
					listener.onShowAd();
				}
	
				@Override
				public void onRequestAd() {
					Log.i(TAG, "onRequestAd");
					listener.onRequestAd();
				}
	
				@Override
				public <T extends NGAdController> void onReadyAd(T controller) {
					Log.i(TAG, "onReadyAd");
					listener.onReadyAd(controller);
				}
	
				@Override
				public void onCloseAd() {
					Log.i(TAG, "onCloseAd");
					listener.onCloseAd();
				}
	
				@Override
				public void onClickAd() {
					Log.i(TAG, "onClickAd");
					listener.onClickAd();
				}
	
				@Override
				public void onErrorAd(int errorCode, String message) {
					Log.i(TAG, "onErrorAd errorCode:" + errorCode + ", message:" + message);
					listener.onErrorAd(errorCode, message);
				}
			};

			// 创建插屏广告配置类NGAInsertProperties
			// 参数一:activity上下文
			// 参数二:appId,由平台产生的APPLICATION_ID
			// 参数三:posId,由平台产生的POS_ID
			// 参数四:adContainer,广告被添加的父容器布局时使用
			NGAInsertProperties insert = new NGAInsertProperties(UnityPlayer.currentActivity, Constant.APP_ID, adId, null);
			// 设置监听
			insert.setListener(insertListener);
			// 请求广告
			NGASDKFactory.getNGASDK().loadAd(insert);
		}); 
	}

	public void showInserAd(NGAInsertController controller) {
		UnityPlayer.currentActivity.runOnUiThread(() -> controller.showAd());
	}

	public void closeInsertAd(NGAInsertController controller) {
		UnityPlayer.currentActivity.runOnUiThread(() -> {
			controller.cancelAd();
			controller.closeAd();
		});
	}

	/**
	 * Video load follows the interstitial pattern, and onCompletedAd is forwarded as well. The
	 * caller shows the ad by passing the controller from onReadyAd to showVideoAd.
	 */
	public void loadVideoAd(final String adId, final IVideoListener listener) {
		final Activity activity = UnityPlayer.currentActivity;
        
        activity.runOnUiThread(() -> {

			if (!((MainActivity) UnityPlayer.currentActivity).hasNecessaryPMSGranted()) {
				listener.onErrorAd(-2, "权限不足!");
				return;
			}

			// 创建激励视频广告监听配置类NGAVideoListener,用于监听广告行为。
			NGAVideoListener videoListener = new NGAVideoListener() {
				
				@Override
				public void onShowAd() {
					Log.i(TAG, "onShowAd");
					listener.onShowAd();
				}
	
				@Override
				public void onClickAd() {
					Log.i(TAG, "onClickAd");
					listener.onClickAd();
				}
	
				@Override
				public void onCloseAd() {
					Log.i(TAG, "onCloseAd");
					listener.onCloseAd();
				}
	
				@Override
				public void onErrorAd(int errorCode, String message) {
					Log.i(TAG, String.format("onErrorAd code=%s, message=%s", errorCode, message));
					listener.onErrorAd(errorCode, message);
				}
	
				@Override
				public void onRequestAd() {
					Log.i(TAG, "onRequestAd");
					listener.onRequestAd();
				}
	
				@Override
				public <T extends NGAdController> void onReadyAd(T controller) {
					Log.i(TAG, "onReadyAd");
					listener.onReadyAd(controller);
				}
	
				@Override
				public void onCompletedAd() {
					Log.i(TAG, "onCompletedAd");
					listener.onCompletedAd();
				}
			};

			// 创建激励视频广告配置类NGAVideoProperties
			// 参数一:activity上下文
			// 参数二:appId,由平台产生的APPLICATION_ID
			// 参数三:posId,由平台产生的POS_ID
			NGAVideoProperties video = new NGAVideoProperties(UnityPlayer.currentActivity, Constant.APP_ID, adId);
			// 设置监听
			video.setListener(videoListener);
			// 请求广告
			NGASDKFactory.getNGASDK().loadAd(video);
		});
	}

	/**
	 * Only posts showAd to the UI thread; no close method exists here for video controllers.
	 */
	public void showVideoAd(NGAVideoController controller) {
		UnityPlayer.currentActivity.runOnUiThread(() -> controller.showAd());
	}
}
