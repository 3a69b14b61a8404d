/*
 * Static bridge that native game code calls for Android services: WeChat sharing and login through
 * AppActivity's IWXAPI, rewarded video ads, Alipay through AppActivity.pay, and device id and
 * network queries. The native methods carry results back, such as ad outcomes and payment status.
 * DanceApplication must call setApplicationContext before initAdSdk. AppActivity must set its
 * instance before init runs, and init supplies the context used by the device and network queries.
 */
package com.valranor.kingofdance;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.BeldedorRewardVideoAd;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;
import com.valranor.kingofdance.wxapi.WXBitmapUtil;
import com.valranor.kingofdance.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tianti.AppLogger;

import java.io.File;

public class PlatformHelper {

	/**
	 * Stays -1 until shareImage sets 1 or wxLogin sets 2, and is never reset here.
	 */
	public static int nCallType = -1;	// 1：分享图片；2：微信登录；
	
	/**
	 * Stores the context and gets the ad object for AppActivity.instance. The listener forwards
	 * outcomes to native code: too short a view calls AVDR, a full view ARVARUWR, a click ARAC.
	 */
	public static void init(Context context)
	{
		mParamContext = context;
		mVideoAdObj = BeldedorRewardVideoAd.getInstance(AppActivity.instance);
		mVideoAdObj.setBeldedorVideoAdListener(new BeldedorRewardVideoAdListener() {
			@Override
			public void onVideoAdDisplayed() {
				//广告显示时回调
			}

			@Override
			public void onVideoAdClosed() {
				if(mVideoAdObj.isReady()){
				}
			}

			@Override
			public void onVideoAdDontReward(String reason) {
				//广告看完时回调，但看完时间还不够奖励时间（可能是用户直接点关闭退出的）,reason参数为字符串类型
				AVDR();
			}

			@Override
			public void onVideoAdReward() {
				//广告看完时回调，看完时间可以获取奖励
				ARVARUWR();
			}
			
			@Override
			public void onVideoAdClicked() {
				//广告被点击时回调  
				ARAC();
			}
			
	    });
	}
	
	/**
	 * Sends the link as a webpage card with a resource thumbnail to a WeChat chat session, whereas
	 * shareImage posts to the timeline.
	 */
	public static void invitingFriendsPvP(String link)
    {
        Log.d("----------log----", "@@@@@@@ isOk @@@@@@");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "广场舞之王-好友对战邀请";
		msg.description = "您的好友小明向您发起好友对战邀请，快来一起欢乐斗舞吧~~！请在1分钟内点击此链接接受邀请";
		
		Bitmap bmp = BitmapFactory.decodeResource(AppActivity.instance.getResources(), R.mipmap.weixin);
		
		// Scaled to 150x150 regardless of aspect ratio; the full bitmap is recycled because only
		// the thumbnail is kept.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = WXBitmapUtil.bmpToByteArray(thumbBmp, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		AppActivity.instance.getWxApi().sendReq(req);
    }
	
	private static String buildTransaction(final String transType)
	{
		// Unique-ish id from type plus current milliseconds, e.g. "webpage" and 123456 give
		// "webpage123456"; a null type gives just the digits.
		return (transType == null) ? String.valueOf(System.currentTimeMillis()) : transType + System.currentTimeMillis();
	}
	
	private static final int THUMB_SIZE = 150;

	/**
	 * Null until init or setApplicationContext runs; getDeviceID, getMac and getNetwork throw
	 * NullPointerException if called before init.
	 */
	public static Context mParamContext = null;
	public static Context mApplicationContext = null;
	public static BeldedorRewardVideoAd mVideoAdObj = null;
	
	/**
	 * 获取设备ID
	 * @return DeviceId
	 */
	public static String getDeviceID() {
		// Fallback chain: telephony id if READ_PHONE_STATE is granted, else the Wi-Fi MAC, else
		// ANDROID_ID. Exceptions are swallowed, leaving "". A null TelephonyManager returns ""
		// with no fallback.
		String deviceID = "";
		Context ctx = PlatformHelper.mParamContext;
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				if (checkPermission(Manifest.permission.READ_PHONE_STATE))
					deviceID = tm.getDeviceId();
			} catch (Exception e) {
			}
			if (TextUtils.isEmpty(deviceID))
				deviceID = getMac();
			if (TextUtils.isEmpty(deviceID))
				deviceID = Secure.getString(ctx.getContentResolver(),
						Secure.ANDROID_ID);
		}
		return deviceID;
	}
	
	/**
	 * Checks the grant for this app's own package name.
	 */
	private static boolean checkPermission(String permission) {
		Context ctx = PlatformHelper.mParamContext;
		PackageManager pm = ctx.getPackageManager();
		return PackageManager.PERMISSION_GRANTED == pm.checkPermission(
				permission, ctx.getPackageName());
	}
	
	private static String getMac() {
		Context ctx = PlatformHelper.mParamContext;
		String macAddress = "";
		// Any exception, including a null WifiManager or connection info, leaves the result as "".
		try {
			WifiManager wm = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			if (checkPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
				macAddress = wm.getConnectionInfo().getMacAddress();
			}
		} catch (Exception e) {
		}
		return macAddress;
	}
	
	/**
	 * 获取网络状态
	 * @return "wifi"，移动网络的子类型名，或空字符串
	 */
	public static String getNetwork() {
		Context mContext = PlatformHelper.mParamContext;
		String netType = "";
		// Returns "" without permission, without a manager, with no active network or on an
		// exception. Wi-Fi gives "wifi"; otherwise it returns the subtype name such as "LTE".
		if (PackageManager.PERMISSION_GRANTED != mContext.getPackageManager()
				.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
						mContext.getPackageName())) {
			return "";
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return "";
		try {

			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				// net wifi
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
					return "wifi";
				if (activeNetInfo.getSubtypeName() != null)
					netType = activeNetInfo.getSubtypeName();

			}
		} catch (Exception ex) {
			return "";
		}
		return netType;
	}
	
	public static void onShare(String type, String title, String content)
	{
		AppLogger.onShare(type, title, content);
	}
	
	public static void shareImage(String content, String imgPath)
	{
		// Set before the file check, so it stays 1 even when the share is aborted.
		nCallType = 1;
		
		File file = new File(imgPath);  
		// A missing file only shows a Toast with the path; nothing is sent to WeChat.
		if (!file.exists()) {  
            String tip =  "2131099722 path = " + imgPath;  
            Toast.makeText(mParamContext, tip, Toast.LENGTH_LONG).show(); 
            return;
        }
		
		Bitmap bmp = BitmapFactory.decodeFile(imgPath);
		WXImageObject imgObj = new WXImageObject(bmp);
	
		WXMediaMessage msg = new WXMediaMessage();
		msg.description = content;
		msg.mediaObject = imgObj;

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = WXBitmapUtil.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		AppActivity.instance.getWxApi().sendReq(req);
	}
	
	public static void showAd()
	{
		// If no ad is loaded, AVER tells native code instead of showing anything.
		if(mVideoAdObj.isReady()){
    	     Log.d("----------Ad_log----", "@@@@@@@ ADisOk @@@@@@");
    	     mVideoAdObj.show("game"); // "game"是广告单元的名字
	    }else{ 
	 	     AVER();
	 	     Log.d("----------Ad_log----", "AD还没准备好");
	    } 
	}
	
	public static void wxLogin()
	{
		// Login sets nCallType only when WeChat is installed and requests the snsapi_userinfo
		// scope.
		if(AppActivity.instance.getWxApi().isWXAppInstalled()) {
			nCallType = 2;
			
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "none";
			AppActivity.instance.getWxApi().sendReq(req);
	    }
	    else {
	    	// Dialogs must be built on the UI thread, and this method may be called from another
	    	// thread.
	    	AppActivity.instance.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	        		setWXLoginMenuVisible();
	            	new AlertDialog.Builder(AppActivity.instance)
	    			.setTitle("提示")
	    			.setMessage("微信尚未安装，请先安装微信")
	    			.setPositiveButton("确定",null)
	    			.show();
	            }
	         });
	    }
	}
	
	public static boolean isAlreadyInstallWX()
	{
		return AppActivity.instance.getWxApi().isWXAppInstalled();
	}
	
	public static void setApplicationContext(Context cont){
		mApplicationContext = cont;
	}
	
	/**
	 * Relies on mApplicationContext from DanceApplication.onCreate.
	 */
	public static void initAdSdk(){
		BeldedorAdsSdk.init(mApplicationContext);
		BeldedorAdsSdk.setManifestPackageName("com.valranor.kingofdance");
	}
	
	public static void startAliPay(String orderId){
		// The decor view fills pay's view parameter, and the result reaches native code through
		// AVCR or AVCI.
		AppActivity.instance.pay(AppActivity.instance.getWindow().getDecorView(),orderId);
	}

	public static void openURL(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// Throws ActivityNotFoundException if no installed app handles the URL.
		AppActivity.instance.startActivity(intent);
	}

	/**
	 * Implemented in the native library. AVCR and AVCI receive the order id after Alipay success
	 * or failure, while AV and ARAD supply the Alipay app id and key checked in pay.
	 */
	public static native void AVCR(String orderId);
	public static native void AVCI(String orderId);
	public static native void AVDR();
	public static native void ARVARUWR();
	public static native void ARAC();
	public static native void AVER();
	public static native void willTerminate();
	public static native String AVED();
	public static native void setWXLoginMenuVisible();
	public static native void setWXLoginCode(String code);
	public static native int getBType(String s);
	public static native String AVI();
	public static native String AV();
	public static native String ARAD();
	public static native void intoFriendsPvP(String mode,String roomID);
}
