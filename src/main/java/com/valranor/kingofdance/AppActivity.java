/*
 * Hosts the Cocos2d-x game and links it to Android services. On creation it starts AppLogger,
 * registers the WeChat API and publishes itself as the static instance that PlatformHelper uses.
 * It also passes any launch URI's mode and room id to native code. Lifecycle callbacks report
 * start, end and stop events. An Alipay order is signed here and run on a worker thread, and the
 * result is posted to payHandler on the main thread, which reports the saved order id to native
 * code as success or failure.
 */
package com.valranor.kingofdance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valranor.kingofdance.pay.PayResult;
import com.valranor.kingofdance.pay.util.AlipayOrderBuilder;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tianti.AppLogger;

import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{

    /**
     * Order id of the most recent pay call, read by the handler when a result arrives, so a second
     * pay before the first result changes which id is reported.
     */
    public static String payOrderId = "";

	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				Log.d("resultInfo=", resultInfo+"  resultStatus ="+resultStatus+" memo="+payResult.getMemo());

				// Only status "9000" counts as success; any other status, including null, goes to
				// AVCI.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(AppActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    PlatformHelper.AVCR(payOrderId);
				} else {
					Toast.makeText(AppActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    PlatformHelper.AVCI(payOrderId);
				}
			}
				break;
			default:
				break;
			}
		};
	};

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        AppLogger.init(this,PlatformHelper.AVI(),"尬舞安卓版1.0");
        AppLogger.enableOnlineConfig();
        AppLogger.enableCrashReport();
        initWeChat();

		// Set after initWeChat and before PlatformHelper.init, because init fetches the ad object
		// through AppActivity.instance.
		instance = this;
        PlatformHelper.init(this);

        Intent intent = getIntent();
        Uri intentUri = intent.getData();
        // Takes the first value of each query parameter, or "" if absent, e.g.
        // mode=2&roomid=77&roomid=8 gives ("2", "77"); a plain launch sends two empty strings.
        if (intentUri != null) {
            List<String> modes = intentUri.getQueryParameters("mode");
            List<String> roomIds = intentUri.getQueryParameters("roomid");
            String mode = modes.isEmpty() ? "" : modes.get(0);
            String roomID = roomIds.isEmpty() ? "" : roomIds.get(0);
            Log.d("启动方式","接受好友邀请  "+"模式:"+mode+"  房间id："+roomID);
            PlatformHelper.intoFriendsPvP(mode, roomID);
        }else{
            PlatformHelper.intoFriendsPvP("","");
            Log.d("启动方式"," 正常启动");
        }
    }

    public static AppActivity instance;

    @Override
    protected void onResume() {
        super.onResume();
    	AppLogger.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    	AppLogger.onEnd();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d("杀进程=", "void onStop()");
        // Runs on every stop, each time the activity leaves the screen, not only when the process
        // ends.
        PlatformHelper.willTerminate();
    }
    
    ///////////////////WEIXIN LOGIN///////////////////
    
    
    final static String APP_ID = "YOUR_WECHAT_APP_ID"; // 填应用AppId
    
    /**
     * Static and null until initWeChat runs in onCreate; PlatformHelper reaches it through
     * getWxApi.
     */
    private static IWXAPI wxApi;
    
    private void initWeChat()
    {
    	wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
    	wxApi.registerApp(APP_ID);
    }
    
    public IWXAPI getWxApi()
    {
    	return wxApi;
    }
    
    ///////////////////alipay///////////////////

    public void pay(View v, String orderNo) {
        payOrderId = orderNo;
        //检查配置APPID RSA_PRIVATE
        String appId = PlatformHelper.AV();
        String rsa2PrivateKey = PlatformHelper.ARAD();
        // With no app id or key, a dialog is shown and no native result callback fires, although
        // payOrderId has already been updated.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(rsa2PrivateKey)) {
			new AlertDialog.Builder(this).setTitle("警告")
                    .setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return;
        }

		//生成订单信息
		boolean rsa2 = (rsa2PrivateKey.length() > 0);
		Map<String, String> params = AlipayOrderBuilder.buildParams(appId, rsa2,orderNo);
		String orderParam = AlipayOrderBuilder.toQueryString(params);
		String sign = AlipayOrderBuilder.sign(params, rsa2 ? rsa2PrivateKey : "", rsa2);
		// Query string of the order parameters followed by the signature after "&"; this whole
		// string is what payV2 receives.
		final String orderInfo = orderParam + "&" + sign;

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// payV2 blocks until the payment screen finishes, so it runs on its own thread and
				// posts the result map back as message 1.
				PayTask alipay = new PayTask(AppActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
