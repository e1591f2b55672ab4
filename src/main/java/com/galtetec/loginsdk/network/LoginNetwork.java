package com.galtetec.loginsdk.network;

import com.alibaba.fastjson.JSON;
import com.google.firebase.auth.FirebaseUser;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.bean.FirbaseUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNetwork {
    private static void afEvent(FirebaseUser currentUser){
        Map<String, Object> par = new HashMap<>();
        par.put("displayname",currentUser.getDisplayName()); //昵称
        par.put("email",currentUser.getEmail());
        par.put("phonenumber",currentUser.getPhoneNumber());
        par.put("providerId",currentUser.getProviderId());
        par.put("tenantId",currentUser.getTenantId());
        par.put("uid",currentUser.getUid());

        AppsflyerInit.getInstance().event(GameConfig.getActivity(),par,"login_info");
    }
    private static String javaJson(String uid,String displayName,String email,String phoneNumber,String type,String token){
        JSONObject json = new JSONObject();//创建json对象
        try{
            json.put("uid",uid);
            json.put("displayName",displayName);
            json.put("email",email);
            json.put("phoneNumber",phoneNumber);
            json.put("type",type);
            json.put("token",token);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String loginNet(FirebaseUser currentUser,String logType,String token){
        String uid = currentUser.getUid();
        Utils.log(currentUser.getUid()+"::::"+currentUser.getTenantId()+":::"+currentUser.getProviderId());
        String phoneNumber = "0";
        if(currentUser.getPhoneNumber() != null){
            phoneNumber = currentUser.getPhoneNumber();
        }
        String email = "0";
        if(currentUser.getEmail() != null){
            email = currentUser.getEmail();
        }
        String gaid = SharedPreferencesUtils.getParam(GameConfig.getActivity(), "gaid", "nul").toString();
        String displayName = "0";
        if(currentUser.getDisplayName() != null){
            displayName = currentUser.getDisplayName();
        }
        Utils.log(phoneNumber+":::"+email+":::"+gaid+":::"+displayName);
        FirbaseUserInfo userInfo = new FirbaseUserInfo(email,phoneNumber,uid,displayName);
        String javaJson = javaJson(uid,displayName,email,phoneNumber,logType,token);

        Utils.log("结果："+JSON.toJSONString(userInfo));
        // the login token is masked in the log output
        Utils.log("原生结果："+javaJson(uid,displayName,email,phoneNumber,logType,"***"));
        afEvent(currentUser);
        return javaJson;
    }
}
