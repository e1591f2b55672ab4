/*
 * Wraps Firebase Authentication for an Android app as a lazily created singleton. It covers
 * sign-in through the FirebaseUI screen, Google Sign-In, Facebook, email and password, SMS code
 * and anonymous accounts. It can also link a Google or Facebook token to the current user.
 * loginInit must run first, because it sets mAuth, authUI, mGoogleSignInClient and
 * mCallbackManager, which the other flows read. Flows that open another activity finish only when
 * the host activity passes its results to fireBaseonActivityResult, which hands them to the
 * FirebaseUI, Google and Facebook handlers by request code. Results go back through the callback
 * each flow stored, usually as the string LoginNetwork.loginNet builds from the Firebase user; the
 * googleBing and facebookBing flags make the Google and Facebook flows return the raw provider
 * token instead.
 */
package com.galtetec.loginsdk.loginutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.bean.FirbaseUserInfo;
import com.galtetec.loginsdk.callback.BindLoginInterface;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.callback.OnBindLoginInterface;
import com.galtetec.loginsdk.callback.PhoneInterface;
import com.galtetec.loginsdk.callback.UserTokenInterface;
import com.galtetec.loginsdk.network.LoginNetwork;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each flow keeps its callback and mode flag in instance fields. If the same flow is started twice
 * before the first attempt finishes, the second call replaces the stored callback, and the first
 * attempt's result goes to the second caller.
 */
public class LoginUtils {
    /**
     * These provider labels are passed to LoginNetwork.loginNet as the login type. GOOGLE and
     * FACEBOOK are also the only values that bindLogin(type, token, ...) matches in its switch.
     */
    public static final String Email = "Email";
    public static final String FACEBOOK = "Facebook";
    public static final String FirebaseUi = "FirebaseUi";
    public static final String GOOGLE = "Google";
    public static final String InAnonymously = "InAnonymously";
    public static final String Phone = "Phone";
    private FirebaseAuth mAuth;
    private static LoginUtils loginUtils;
    AuthUI authUI;
    /**
     * Request codes for startActivityForResult. fireBaseonActivityResult routes results by these
     * codes, so they must stay distinct: RC_SIGN_IN is for Google, RC_SIGN_FIR for the FirebaseUI
     * login, and RC_SIGN_INBINDING for the FirebaseUI binding flow.
     */
    private static final int  RC_SIGN_IN =  9001;
    private static final int RC_SIGN_FIR = 9002;
    private static final int RC_SIGN_INBINDING = 9003;
    /**
     * Static and shared by phoneLogin and phoneValidation. onCodeSent stores the ID here, and
     * phoneValidation pairs it with the code the user typed. A later phoneLogin overwrites it, so
     * only the newest SMS code can be checked.
     */
    private static String verificatioId;
    private GoogleSignInClient mGoogleSignInClient;
    private LoginInterfaceJson googleloginInterfaceJson;
    private CallbackManager mCallbackManager;
    private LoginInterfaceJson facebookloginInterfaceJson;
    /**
     * When true, a successful Facebook login returns the access token to the caller instead of
     * signing in to Firebase. facebookBt sets it to false and bingFacebook sets it to true.
     */
    private  boolean facebookBing = false;
    private LoginInterfaceJson firbaseloginInterfaceJson;
    /**
     * Resource ids for the FirebaseUI screen, where 0 means unset. They are applied only when both
     * are nonzero.
     */
    private int logo = 0;
    private int theme = 0;
    /**
     * When true, a successful Google sign-in returns the ID token instead of signing in to
     * Firebase. googleLogin sets it to false and bingGoogle sets it to true.
     */
    private boolean googleBing = false;

    /**
     * Holds the event name that bindLogin(type, token, ...) picked in its switch, so the
     * completion listener can send it after a successful link.
     */
    private String bindEvent;
    /**
     * Event names sent through afEvent. The three login names follow a successful Google, Facebook
     * or anonymous sign-in. The two bond names follow a successful link, and BingFailed follows a
     * failed link.
     */
    private static final String FacebookLogin = "act_login_account_facebook";
    private static final String GoogleLogin = "act_login_account_google";
    private static final String GuestLogin = "act_login_account_guest";
    private static final String BingFacebookLogin = "act_bond_account_facebook";
    private static final String BingGoogleLogin = "act_bond_account_google";
    private static final String BingFailed = "act_bond_account_failed";

    /**
     * Set by bindLogin(BindLoginInterface) and read when the RC_SIGN_INBINDING result arrives. The
     * handler checks it for null before use.
     */
    private BindLoginInterface bindLoginInterface;

    /**
     * Creates the instance on the first call; every later call returns that same object, so the
     * flags and callbacks below are shared by all callers.
     */
    public static LoginUtils getInstance(){
        if(loginUtils==null){
            loginUtils = new LoginUtils();
        }
        return loginUtils;
    }
    /**
     * Only loginUi and bindLogin(BindLoginInterface) read these values when they build the intent,
     * so call this first. For example, setStyle(5, 0) leaves the default look, because theme is 0.
     */
    public void setStyle(int logo, int theme){
        this.logo = logo;
        this.theme = theme;
    }
    /**
     * The order matters. firbaseAuto sets mAuth, which every sign-in method uses. googleinit
     * builds mGoogleSignInClient. facebookLoginInit creates mCallbackManager, which
     * fireBaseonActivityResult calls for every result.
     */
    public void loginInit(){
        Utils.getGaid(GameConfig.getActivity());
        firbaseAuto();
        googleinit();
        facebookLoginInit();
    }


    /**
     * Sends the named event through AppsflyerInit with an empty map of values.
     */
    private void afEvent(String act){
        AppsflyerInit.getInstance().event(GameConfig.getActivity(),new HashMap<>(),act);
    }

    /**
     * Receives every activity result, whatever its request code. The CallbackManager handles the
     * ones that belong to the Facebook login and calls mCallback for them.
     */
    private void facebookonActivityResult(int requestCode, int resultCode, Intent data) {

        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles only the two FirebaseUI request codes and ignores any other code.
     */
    private void firbaseUionActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==RC_SIGN_FIR){
            // FirebaseUI returns a null response when the user leaves the screen without signing
            // in.
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == Activity.RESULT_OK) {

                // With RESULT_OK, FirebaseUI has already signed the user in, so the current user
                // is the account just used.
                FirebaseUser user = mAuth.getCurrentUser();

                firbaseloginInterfaceJson.onfull(LoginNetwork.loginNet(user,FirebaseUi,""));

            } else {


                // A null response or a missing error would throw here; the catch turns that case
                // into the fixed failure message.
                try {
                    firbaseloginInterfaceJson.onError(response.getError().getLocalizedMessage());
                }catch (Exception e){
                    firbaseloginInterfaceJson.onError("登录失败");
                }

            }
        }else if(requestCode==RC_SIGN_INBINDING){
            Utils.log("进入回传");
            IdpResponse response = IdpResponse.fromResultIntent(data);
            Utils.log("进入回传信息");
            if (resultCode == Activity.RESULT_OK) {
                Utils.log("进入回传信息成功");
                // With enableAnonymousUsersAutoUpgrade, an OK result means the chosen provider was
                // linked to the current user or signed in fresh, and either way mAuth now holds
                // that user.
                if (bindLoginInterface!=null) {
                    FirebaseUser user = mAuth.getCurrentUser();

                    bindLoginInterface.publicUserinfo(LoginNetwork.loginNet(user, FirebaseUi, ""));
                }
            } else {
                Utils.log("进入回传信息失败");
                if (bindLoginInterface!=null) {

                    // A merge conflict means the chosen provider already belongs to another
                    // account, so the anonymous user cannot be upgraded. The code signs in with
                    // the credential FirebaseUI returns and reports that account through
                    // publicUserinfo.
                    if (response != null && response.getError().getErrorCode() == ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT) {
                        AuthCredential credential = response.getCredentialForLinking();
                        FirebaseAuth.getInstance()
                                .signInWithCredential(credential)
                                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                                    @Override
                                    public void onSuccess(AuthResult authResult) {
                                        FirebaseUser user = authResult.getUser();
                                        bindLoginInterface.publicUserinfo(getUserInfo(user));
                                    }
                                });
                    }

                    // Runs for every non-OK result, including the merge-conflict case, and before
                    // that case's asynchronous sign-in completes. A null response is reported as
                    // the decimal string of ErrorCodes.UNKNOWN_ERROR.
                    bindLoginInterface.onError("" + (response == null ? ErrorCodes.UNKNOWN_ERROR : response.getError().getErrorCode()));
                }
            }
        }

    }

    private AuthUI getAuthUI() {
        return authUI;
    }

    /**
     * Caches the FirebaseAuth and AuthUI instances that the other methods read.
     */
    private void firbaseAuto() {

        mAuth = FirebaseAuth.getInstance();
        setAuthUI();
    }
    /**
     * Returns null when nobody is signed in. It needs loginInit to have set mAuth.
     */
    public FirebaseUser getFirebaseUser(){
        return mAuth.getCurrentUser();
    }
    private void setAuthUI() {
        authUI = AuthUI.getInstance();
    }

    /**
     * Offers email, phone, Google and Facebook on the FirebaseUI screen. The outcome arrives in
     * firbaseUionActivityResult under RC_SIGN_FIR and goes to the callback stored here.
     */
    public void loginUi(LoginInterfaceJson loginInterfaceJson){
        firbaseloginInterfaceJson = loginInterfaceJson;
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.PhoneBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build());
        Intent signInIntent;
        // Logo and theme are applied together or not at all. Setting only one of them has no
        // effect.
        if(logo==0||theme==0){
            signInIntent = getAuthUI().createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .build();
        }else{
            signInIntent = getAuthUI().createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .setLogo(logo)
                    .setTheme(theme)
                    .build();
        }
            GameConfig.getActivity().startActivityForResult(signInIntent, RC_SIGN_FIR);


    }

    /**
     * Uses the same providers as loginUi, with automatic upgrade turned on. When the current user
     * is anonymous, FirebaseUI links the chosen provider to that user instead of creating a new
     * account. The result comes back under RC_SIGN_INBINDING.
     */
    public void bindLogin(BindLoginInterface bindLoginInterface){
        this.bindLoginInterface = bindLoginInterface;
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.PhoneBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build());
        Intent signInIntent;

        if(logo==0||theme==0){
            signInIntent = getAuthUI().createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .enableAnonymousUsersAutoUpgrade()
                    .build();
        }else{
            signInIntent = getAuthUI().createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .enableAnonymousUsersAutoUpgrade()
                    .setLogo(logo)
                    .setTheme(theme)
                    .build();

        }

        GameConfig.getActivity().startActivityForResult(signInIntent, RC_SIGN_INBINDING);

    }
    /**
     * 解除绑定
     * */
    public void unlink(String value){
        // The provider ID used for linking must be the same provider ID used for unlinking
        mAuth.getCurrentUser().unlink(value).addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Utils.log("取消绑定成功");
                } else {
                    Utils.log("取消绑定失败");
                }
            }
        });
    }
    /**
     * Only registers a new account. An address that is already registered fails with the fixed
     * message. The email itself is passed as the loginNet type, where other flows pass a provider
     * constant.
     */
    public void email(String email, String password, LoginInterfaceJson loginInterfaceJson){
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();//获取用户信息
                            loginInterfaceJson.onfull(LoginNetwork.loginNet(user,email,""));

                        } else {
                            // If sign in fails, display a message to the user.
                            loginInterfaceJson.onError("验证失败");
                            Utils.log(task.getException().getMessage());

                        }
                    }
                });
    }
    /*邮箱登录*/
    public void emailLogin(String email, String password, LoginInterfaceJson loginInterfaceJson){
        Utils.log("email");
        // Registration is tried first. When it succeeds, the new account is already signed in, so
        // mAuth's current user is that account.
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();//获取用户信息

                            loginInterfaceJson.onfull(LoginNetwork.loginNet(user,email,""));

                        } else {
                            Utils.log("email"+task.getException()+task.isComplete());
                            // If the account already exists, sign in with it instead.
                            if(task.getException().getMessage().contains("The email address is already in use by another account.")){
                                emailLogins(email,password,loginInterfaceJson);
                            }else{
                                loginInterfaceJson.onError("验证失败");
                            }


                        }
                    }
                });
    }
    /**
     * Signs in to an existing account. emailLogin also calls it as the fallback when the address
     * is already taken.
     */
    public void emailLogins(String email, String password, LoginInterfaceJson loginInterfaceJson){
        Utils.log("进入登录");
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();//获取用户信息

                            loginInterfaceJson.onfull(LoginNetwork.loginNet(user,email,""));
                        } else {
                            loginInterfaceJson.onError("验证失败");
                            Utils.log(task.getException().getMessage());

                        }


                    }
                });
    }
    /**
     * Registered through facebookLoginInit. It reports to facebookloginInterfaceJson, which is the
     * callback stored by the latest facebookBt or bingFacebook call.
     */
    FacebookCallback<LoginResult> mCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Utils.log("onSuccess");
            // handleFacebookAccessToken either returns this token or exchanges it for a Firebase
            // sign-in, depending on facebookBing.
            handleFacebookAccessToken(loginResult.getAccessToken().getToken(),facebookloginInterfaceJson);

        }

        @Override
        public void onCancel() {
            Utils.log("onCancel");
            facebookloginInterfaceJson.onError("取消登录");
        }

        @Override
        public void onError(FacebookException e) {
            Utils.log("onError");
            facebookloginInterfaceJson.onError(e.getMessage());
        }
    };
    /**
     * The button is never added to a layout. registerCallback on a LoginButton attaches mCallback
     * to the shared LoginManager, so logins started through LoginManager in facebookBt and
     * bingFacebook reach it.
     */
    public void facebookLoginInit() {
        mCallbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = new LoginButton(GameConfig.getActivity());
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(mCallbackManager, mCallback);

    }
    /**
     * Clears facebookBing so the token is exchanged for a Firebase sign-in. The login result
     * travels from fireBaseonActivityResult through mCallbackManager to mCallback.
     */
    public void facebookBt(LoginInterfaceJson loginInterfaceJson){
            facebookBing = false;
            facebookloginInterfaceJson = loginInterfaceJson;
            LoginManager.getInstance().logInWithReadPermissions(GameConfig.getActivity(), Arrays.asList("public_profile"));

    }
    /**
     * Reads a string from the application's manifest meta-data. It returns null when the key is
     * absent. A package lookup failure, or a missing meta-data bundle, is caught and also gives
     * null.
     */
    private String getMetaDataFromApplication(String name) {
        try {
            ApplicationInfo appInfo = GameConfig.getActivity().getPackageManager()
                    .getApplicationInfo(GameConfig.getActivity().getPackageName(), PackageManager.GET_META_DATA);
            return    appInfo.metaData.getString(name);
        }  catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
            return null ;

    }
    /**
     * The ID token request is needed so account.getIdToken() returns a token for the Firebase
     * credential. If the manifest metadata is missing, getMetaDataFromApplication returns null.
     */
    private void googleinit(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getMetaDataFromApplication("google_client_info_id"))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(GameConfig.getActivity(), gso);
    }
    /**
     * Call this from the host activity's onActivityResult. Each handler checks its own request
     * code, except the Facebook one, which takes every result.
     */
    public void fireBaseonActivityResult(int requestCode, int resultCode, Intent data){
        firbaseUionActivityResult(requestCode,resultCode,data);
        googleonActivityResult(requestCode,resultCode,data);
        facebookonActivityResult(requestCode,resultCode,data);


    }
    /**
     * Clears googleBing so firebaseAuthWithGoogle exchanges the ID token for a Firebase sign-in.
     * The result returns through fireBaseonActivityResult under RC_SIGN_IN.
     */
    public void googleLogin(LoginInterfaceJson loginInterfaceJson) {
        googleloginInterfaceJson = loginInterfaceJson;
        googleBing = false;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        GameConfig.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    /**
     * Opens the same sign-in screen, but the account's ID token goes back unchanged through
     * onfull. The caller can then pass it to bindLogin(GOOGLE, token, ...).
     */
    public void bingGoogle(LoginInterfaceJson loginInterfaceJson){
        googleloginInterfaceJson = loginInterfaceJson;
        googleBing = true;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        GameConfig.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);

    }
    /**
     * The Facebook access token goes back unchanged through handleFacebookAccessToken, ready for
     * bindLogin(FACEBOOK, token, ...).
     */
    public void bingFacebook(LoginInterfaceJson loginInterfaceJson){
        facebookBing = true;
        facebookloginInterfaceJson = loginInterfaceJson;
        LoginManager.getInstance().logInWithReadPermissions(GameConfig.getActivity(), Arrays.asList("public_profile"));

    }
    /**
     * Links a provider credential to the user who is signed in now, so a current user must exist.
     * type should be GOOGLE or FACEBOOK; bindEvent keeps the event name sent on success.
     */
    public void bindLogin(String type,String token,OnBindLoginInterface onBindLoginInterface){
        AuthCredential credential = null;
        switch (type){
            case GOOGLE:
                // The token is used as a Google ID token, with no access token. This matches the
                // value bingGoogle returns from account.getIdToken().
                credential = GoogleAuthProvider.getCredential(token, null);
                bindEvent = BingGoogleLogin;
                break;
            case FACEBOOK:
                // Expects the Facebook access token that bingFacebook returns.
                credential = FacebookAuthProvider.getCredential(token);
                bindEvent = BingFacebookLogin;
                break;
        }
        mAuth.getCurrentUser().linkWithCredential(credential)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The result user is the current user, now with the new provider
                            // attached.
                            FirebaseUser user = task.getResult().getUser();
                            onBindLoginInterface.onfull(LoginNetwork.loginNet(user,type,""));
                            Utils.log("绑定成功");
                            afEvent(bindEvent);
                        } else {
                            onBindLoginInterface.onError(""+task.getException());
                            Utils.log("绑定失败");
                            afEvent(BingFailed);
                        }
                    }
                });
    }

    /**
     * getResult(ApiException.class) throws when the Google sign-in fails or is cancelled. That
     * exception's message goes to googleloginInterfaceJson.
     */
    private void googleonActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Utils.log("googleonActivityResult");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Utils.log(e.getLocalizedMessage()+"::");
                googleloginInterfaceJson.onError(e.getLocalizedMessage());
            }
        }
    }
    /**
     * googleBing decides the outcome. In binding mode the caller gets the token. Otherwise the
     * token is turned into a credential and signs the user in.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        if(googleBing){
            googleloginInterfaceJson.onfull(idToken);
        }else {
            AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            Utils.log("onComplete::");
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                FirebaseUser user = mAuth.getCurrentUser();
                                afEvent(GoogleLogin);
                                // Unlike most flows, which pass an empty third argument, this one
                                // passes the Google ID token to loginNet.
                                googleloginInterfaceJson.onfull(LoginNetwork.loginNet(user,GOOGLE,idToken));
                            } else {
                                // If sign in fails, display a message to the user.
                                googleloginInterfaceJson.onError(task.getException().getMessage());

                            }
                        }
                    });
        }
    }
    /**
     * Builds a JSON string of email, phone, uid and display name with fastjson. Only the
     * FirebaseUI merge-conflict path uses it.
     */
    private String getUserInfo(FirebaseUser user){
        String uid = user.getUid();
        Utils.log(user.getUid()+"::::"+user.getTenantId()+":::"+user.getProviderId());
        String phone = user.getPhoneNumber();
        String email = user.getEmail();
        SharedPreferencesUtils.getParam(GameConfig.getActivity(),"gaid","nul").toString();
        String displayname = user.getDisplayName();
        FirbaseUserInfo  firbaseUserInfo = new FirbaseUserInfo(email,phone,uid,displayname);
        return JSON.toJSONString(firbaseUserInfo);
    }
    /**
     * Returns null when no user is signed in. Otherwise it returns JSON that includes the stored
     * loginsign value, which is "nul" when the value was never set or after firebaseSignOut.
     */
    public String getUser(){
        FirebaseUser user = mAuth.getCurrentUser();
        String userjson = null;
        String loginSign = SharedPreferencesUtils.getParam(GameConfig.getActivity(),"loginsign","nul").toString();
        if ( user != null ) {
            Utils.log("登录成功");
            FirbaseUserInfo  firbaseUserInfo = new FirbaseUserInfo(user.getEmail(),user.getPhoneNumber(),user.getUid(),user.getDisplayName(),loginSign);
            userjson = JSON.toJSONString(firbaseUserInfo);
        } else {
            Utils.log("登录失败 未找到用户信息");
        }
        return userjson;
    }

    /**
     * In binding mode the token goes straight back through onfull, and no Firebase call is made.
     */
    public void handleFacebookAccessToken(String token, LoginInterfaceJson loginInterfaceJson) {

        if(facebookBing){
            loginInterfaceJson.onfull(token);
        }else{
            AuthCredential credential = FacebookAuthProvider.getCredential(token);
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                FirebaseUser user = mAuth.getCurrentUser();

                                afEvent(FacebookLogin);
                                // Passes the Facebook token as loginNet's third argument, where
                                // other flows pass an empty string.
                                loginInterfaceJson.onfull(LoginNetwork.loginNet(user,FACEBOOK,token));

                            } else {
                                loginInterfaceJson.onError(task.getException().getMessage());
                                }

                        }
                    });
        }
    }
    /**
     * Firebase is signed out at once. AuthUI.signOut also signs out the Google and Facebook
     * providers. The loginsign reset runs when that task completes, whether it succeeded or not.
     */
    public void firebaseSignOut(){
        FirebaseAuth.getInstance().signOut();
        AuthUI.getInstance()
                .signOut(GameConfig.getActivity())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        SharedPreferencesUtils.setParam(GameConfig.getActivity(),"loginsign","nul");
                    }
                });
    }
    /*获取用户token*/
    public void getUserToken(UserTokenInterface userTokenInterface){
        // Needs a signed-in user. getIdToken(true) forces a fresh token from the server.
        FirebaseUser user = mAuth.getCurrentUser();

        // The continuation runs only on success. A token failure skips it and goes to the failure
        // listener. An exception thrown inside onfull also fails the chained task and reaches
        // onFailure.
        user.getIdToken(true)
                .onSuccessTask(new SuccessContinuation<GetTokenResult, Object>() {
                    @Override
                    public Task<Object> then(@Nullable GetTokenResult result) throws Exception {

                        String idToken = result.getToken();
                        userTokenInterface.onfull(idToken);
                        return Tasks.forResult(null);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        userTokenInterface.onError(""+e);

                    }
                });
    }

    /**
     * Starts SMS verification with a 60-second timeout. onfull means only that the code was sent;
     * the user must then call phoneValidation with the code they received.
     */
    public void phoneLogin(String num,PhoneInterface phoneInterface){
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                num,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                GameConfig.getActivity(),               // Activity (for callback binding)
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks(){
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {

                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        Utils.log(e.getMessage());
                        phoneInterface.onError(e.getMessage());
                    }
                    @Override
                    public void onCodeSent(String verificationId,
                                           PhoneAuthProvider.ForceResendingToken token) {
                        // The SMS verification code has been sent to the provided phone number, we
                        // now need to ask the user to enter the code and then construct a credential
                        // by combining the code with a verification ID.

                        // Save verification ID so we can use it later
                        verificatioId = verificationId;
                        phoneInterface.onfull();
                    }
                });    }
    /**
     * Creates a new anonymous account. bindLogin(BindLoginInterface) can later upgrade this
     * account to a real provider.
     */
    public void signInAnonymously(LoginInterfaceJson loginInterfaceJson){
        mAuth.signInAnonymously().addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = mAuth.getCurrentUser();
                    afEvent(GuestLogin);
                    loginInterfaceJson.onfull(LoginNetwork.loginNet(user,InAnonymously,""));
                } else {
                    loginInterfaceJson.onError(""+task.getException());

                }
            }
        });
    }
    /**
     * Needs the verificatioId saved by an earlier phoneLogin whose code was sent.
     */
    public void phoneValidation(String code, LoginInterfaceJson loginInterfaceJson){
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificatioId, code);
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Utils.log("phoneValidation");
                if (task.isSuccessful()) {
                    FirebaseUser user = task.getResult().getUser();
                    loginInterfaceJson.onfull(LoginNetwork.loginNet(user,Phone,""));
                } else {
                    // Every failure, including an expired verification, is reported with this
                    // single fixed message.
                    loginInterfaceJson.onError("验证码错误");
                }
            }
        });
    }
    /**
     * Shows a long toast on the activity GameConfig returns. Toast needs a thread with a Looper,
     * so call this from the UI thread.
     */
    public void toastMessage(String message){

        Toast.makeText(GameConfig.getActivity(), message, Toast.LENGTH_LONG).show();
    }


}
