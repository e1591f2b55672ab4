package com.unity3d.player;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.fyber.FairBid;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.facebooksdk.ShareUtils;
import com.galtetec.fybersdk.callBack.AdRewardedCallBack;
import com.galtetec.fybersdk.init.FyberAd;
import com.galtetec.fybersdk.init.FyberInit;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.utils.GooglePlayUtils;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.loginutils.LoginUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.androeed.splash.SplashActivity;

public class CustomActivity extends UnityPlayerActivity{

    /**
     * @describe U3d调用的接口
     */
    private String unityObj = "JavaToCSharp";

    /**
     * @describe 自定义事件
     * {@param} eventName
     * {@param} keyValues
     * */
    public void CustomEvent(String eventName,String[] keyValues){
        Map<String, Object> par = new HashMap<>();
        if(keyValues != null){
            if(keyValues.length > 0){
                for(int i=0;i<keyValues.length;i+=2){
                    par.put(keyValues[i],keyValues[i+1]);
                }
            }
        }

        AppsflyerInit.getInstance().event(CustomActivity.this,par,eventName);
    }

    /**
     * Facebook登录
     * */
    public void FacebookLogin(){
        LoginUtils.getInstance().facebookBt(new LoginInterfaceJson() {
            @Override
            public void onfull(String result) {
                String uid = "";
                try {
                    JSONObject json = new JSONObject(result);
                    uid = json.getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(unityObj, "FacebookLoginCallback", uid);
            }
            @Override
            public void onError(String err) {
                UnityPlayer.UnitySendMessage(unityObj, "FacebookLoginCallback", "");
            }
        });
    }

    public void GoogleLogin(){
        LoginUtils.getInstance().googleLogin(new LoginInterfaceJson() {
            @Override
            public void onfull(String result) {
                String uid = "";
                try {
                    JSONObject json = new JSONObject(result);
                    uid = json.getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(unityObj, "GoogleLoginCallback", uid);
            }
            @Override
            public void onError(String err) {
                UnityPlayer.UnitySendMessage(unityObj, "GoogleLoginCallback", "");
            }
        });
    }

    /**
     * 谷歌消耗品
     * {@param} - Token
     * */
    public void Consumption(String token){
        GooglePlayUtils.consumption(token, new ConsumptionInterface() {
            @Override
            public void successful() {
            }
            @Override
            public void onError(String err) {
            }
        });
    }

    public void QueryPurchasesList(){
        GooglePlayUtils.queryPurchasesList(new PurchasesResultInterface() {
            @Override
            public void onBillingSetupFinished(List<Purchase> purchaseList) {
                for(int i = 0;i < purchaseList.size();i++){
                    Consumption(purchaseList.get(i).getPurchaseToken());
                }
            }
            @Override
            public void onError(String err) {
            }
        });
    }

    /**
     * 获取最终账单校验
     * {@param} - productid
     * {@param} valueis = k@v or k@v@kv
     * */
    public void PayValidationEvent(String productids,String valueis){
        String[] avsId = valueis != null ? valueis.split("@") : new String[0];
        Map<String, String> par = new HashMap<>();
        if(valueis != null){
            if(avsId.length > 0){
                for(int i=0;i<avsId.length;i+=2){
                    par.put(avsId[i],avsId[i+1]);
                }
            }
        }

        String key = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
        AppsflyerInit.getInstance().playValidation(CustomActivity.this,key,
                _playSigninCache,_playeJsonCache,productids,"USD", par, new PlayCallback() {
                    @Override
                    public void onValidateInAppFailure(String error) {

                    }
                    @Override
                    public void onValidateInApp() {

                    }
                });
    }

    String _playeJsonCache,_playSigninCache;
    /**
     * Google Play Pay
     * {@param} - productids
     * {@param} - 订单号
     * **/
    public void Pay1(String productids, String ordid) {
        GooglePlayUtils.googlePlay(CustomActivity.this, productids, GooglePlayUtils.INAPP,new PlayInterface() { //初始化商品内购
            @Override
            public void fail(int code, String errorMessage) {
                UnityPlayer.UnitySendMessage(unityObj, "PurchaseFailCallback", "");
            }
            @Override
            public void succ(Purchase purchase) {
                purchase.getAccountIdentifiers().getObfuscatedAccountId();
            }
            @Override
            public void succNotVerified(Purchase purchase) {
                String token = purchase.getPurchaseToken();

                _playSigninCache = purchase.getSignature();
                _playeJsonCache = purchase.getOriginalJson();
                UnityPlayer.UnitySendMessage(unityObj, "PurchaseCallback",token);

            }
        },ordid);
    }


    public void AnonymouslyLogin(){
        LoginUtils.getInstance().signInAnonymously(new LoginInterfaceJson() {
            @Override
            public void onfull(String result) {
                String uid = "";
                try {
                    JSONObject json = new JSONObject(result);
                    uid = json.getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(unityObj, "AnonymouslyLoginCallback", uid);
            }
            @Override
            public void onError(String err) {
                UnityPlayer.UnitySendMessage(unityObj, "AnonymouslyLoginCallback", "");
            }
        });
    }

    ImageView bgImg;
    public void SetSplash(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int  screenWidth  = metrics.widthPixels;  // 屏幕宽度
                int  screenHeight = metrics.heightPixels;  // 屏幕高度
                bgImg = new ImageView(UnityPlayer.currentActivity);
                AnimationDrawable animationDrawable = new AnimationDrawable();
                for (int i = 1; i <= 9; i++) {
                    // 获取资源ID
                    int resId = getResources().getIdentifier("loading_" + i, "drawable", getPackageName());
                    // 将图像资源转换为Drawable并添加到AnimationDrawable
                    animationDrawable.addFrame(getDrawable(resId), 100); // 设置每一帧的显示时间为100毫秒
                }
                bgImg.setBackground(animationDrawable);
                animationDrawable.setOneShot(false); // 是否只播放一次
                animationDrawable.start();
                bgImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = 172;
                params.width = 149;
                bgImg.setY(screenHeight/2 - params.height/2);
                bgImg.setX(screenWidth/2 - params.width/2);
                bgImg.setLayoutParams(params);
                mUnityPlayer.addView(bgImg);
            }
        });
    }

    public void HideSplash(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(bgImg != null){
                    mUnityPlayer.removeView(bgImg);
                    bgImg = null;
                }
            }
        });
    }

    /**
     * 播放广告
     * */
    public void ShowRewarded(){
        if(FyberAd.getInstance().queryRewarded()){
            FyberAd.getInstance().showRewarded(new AdRewardedCallBack() {
                @Override
                public void onClose() {
                    UnityPlayer.UnitySendMessage(unityObj, "CloseAds_Video", "");
                }

                @Override
                public void onReward() {
                    UnityPlayer.UnitySendMessage(unityObj, "GetVideoReward", "");
                }

                @Override
                public void onShow() {
                    UnityPlayer.UnitySendMessage(unityObj, "VideoShowSuccess", "");
                }
                @Override
                public void onShowError(String err) {
                    UnityPlayer.UnitySendMessage(unityObj, "VideoShowFail", "");
                }
            });
        } else {
            UnityPlayer.UnitySendMessage(unityObj, "VideoCacheFail", "");
        }
    }

    /**
     * Fyber测试集成页面
     * */
    public void ShowTestSuite(){
        FairBid.showTestSuite(CustomActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AMStart();
        if(!Start()){
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        super.onCreate(savedInstanceState);
        GameConfig.setActivity(this);
        FyberInit.getInstance().init("YOUR_FYBER_APP_ID").rewardedId("YOUR_REWARDED_PLACEMENT_ID_1","YOUR_REWARDED_PLACEMENT_ID_2").start();

        FyberInit.getInstance().start();

        LoginUtils.getInstance().loginInit();

        QueryPurchasesList();

        CustomEvent("act_login_logo",null);
    }

    public boolean Start(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                String text = "Разрешите 进击！炮炮兵 показ поверх других окон (включается в Настройках - Приложения - 进击！炮炮兵 - Показывать поверх других окон), после чего заново запустите игру. Это нужно для работы мод меню.";
                Toast.makeText(this,text,Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 2002);
                return false;
            }
        }
        startService(new Intent(CustomActivity.this, SplashActivity.class));
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2002: result of the overlay permission request
        if (requestCode == 2002) {
            if (resultCode == RESULT_OK) {
                startService(new Intent(CustomActivity.this, SplashActivity.class));

            } else {
                   String text = "Разрешите 进击！炮炮兵 показ поверх других окон (включается в Настройках - Приложения - 进击！炮炮兵 - Показывать поверх других окон), после чего заново запустите игру. Это нужно для работы мод меню.";
                    Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
                    finish();
                }
            return;
        }
        ShareUtils.getInstance().onActivityResultFacebook(requestCode,resultCode,data);
        LoginUtils.getInstance().fireBaseonActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean AMStart(){
        String default_vak = "TU9EWU9MTy5DT00=";
        byte[] bytes = Base64.decode(default_vak, Base64.DEFAULT);
        Toast.makeText(CustomActivity.this,new String(bytes),Toast.LENGTH_LONG).show();

        String default_stk = "TU9EWU9MTy5DT00=";
        byte[] bytes2 = Base64.decode(default_stk, Base64.DEFAULT);
        Toast.makeText(CustomActivity.this,new String(bytes2),Toast.LENGTH_LONG).show();

        String default_cmd = "TU9EWU9MTy5DT00=";
        byte[] bytes3 = Base64.decode(default_cmd, Base64.DEFAULT);
        Toast.makeText(CustomActivity.this,new String(bytes3),Toast.LENGTH_LONG).show();
        return true;
    }

}
