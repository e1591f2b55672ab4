/*
 * Robolectric tests of the sign-in flows, driven through CustomActivity and the shared LoginUtils
 * instance. They cover anonymous, Google and Facebook sign-in, the FirebaseUI screen, email,
 * phone, binding a guest to a provider, and linking or unlinking tokens. Screens a call starts are
 * answered with answer or signInScreen as a user would. Results are read from Unity messages, the
 * log, and the answers list that one Answers object fills. Every test begins signed out because
 * Game.start launches after a Firebase sign-out.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.firebase.ui.auth.AuthUI;
import com.galtetec.loginsdk.callback.BindLoginInterface;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.callback.OnBindLoginInterface;
import com.galtetec.loginsdk.callback.PhoneInterface;
import com.galtetec.loginsdk.callback.UserTokenInterface;
import com.galtetec.loginsdk.loginutils.LoginUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private CustomActivity activity;
    /**
     * LoginUtils is a single shared instance, so settings such as the style persist from one test
     * to the next.
     */
    private final LoginUtils login = LoginUtils.getInstance();
    private final List<String> answers = new ArrayList<>();
    private final Answers callback = new Answers();

    /**
     * The two onfull overloads serve the result-string and no-argument interfaces; every answer is
     * recorded as text so its order and content can be checked.
     */
    private class Answers implements LoginInterfaceJson, BindLoginInterface, OnBindLoginInterface, PhoneInterface, UserTokenInterface {
        public void onfull(String result) {
            answers.add("onfull " + result);
        }

        public void onfull() {
            answers.add("onfull");
        }

        public void publicUserinfo(String userInfo) {
            answers.add("publicUserinfo " + userInfo);
        }

        public void onError(String err) {
            answers.add("onError " + err);
        }
    }

    @Before
    public void start() {
        activity = Game.start();
    }

    /** Answers the screen that the last call started, as its user would. */
    private void answer(int resultCode, Intent data) {
        // Takes the next started activity off the queue, so each screen is answered once.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, data);
    }

    private Intent signInScreen(String token) {
        Intent data = new Intent();
        // peekNextStartedActivity leaves the intent queued for answer to take. completeSignIn
        // fills data for a Google credential built from token and returns the result code to
        // deliver.
        int code = AuthUI.completeSignIn(shadowOf(activity).peekNextStartedActivity(), GoogleAuthProvider.getCredential(token, null), data);
        answer(code, data);
        return data;
    }

    private String uid() {
        // Throws NullPointerException when no user is signed in.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private JSONObject lastJson() throws Exception {
        String last = answers.get(answers.size() - 1);
        // Drops the label before the first space, so "onfull {"uid":"u"}" parses as {"uid":"u"}.
        return new JSONObject(last.substring(last.indexOf(' ') + 1));
    }

    @Test
    public void anonymousLoginSendsTheGuestUid() {
        activity.AnonymouslyLogin();
        assertEquals(uid(), Game.unity("AnonymouslyLoginCallback"));
        assertTrue(Game.logs("AppsFlyer").contains("event act_login_account_guest {}"));
    }

    @Test
    public void googleLoginSendsTheUidOfTheAccountOrNothingWhenCancelled() {
        activity.GoogleLogin();
        answer(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-account-1"));
        String uid = Game.unity("GoogleLoginCallback");
        assertEquals(uid(), uid);
        assertTrue(Game.logs("AppsFlyer").contains("event act_login_account_google {}"));
        // The login_info event, carrying the uid, is the last AppsFlyer event after a Google
        // login.
        assertTrue(Game.logs("AppsFlyer").get(Game.logs("AppsFlyer").size() - 1).startsWith("event login_info {uid=" + uid));

        activity.GoogleLogin();
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled screen sends an empty string to the same Unity method.
        assertEquals("", Game.unity("GoogleLoginCallback"));
    }

    @Test
    public void facebookLoginSendsTheUidOrNothingWhenCancelled() {
        activity.FacebookLogin();
        Intent screen = shadowOf(activity).peekNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, screen.getAction());
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "facebook-account-1"));
        assertEquals(uid(), Game.unity("FacebookLoginCallback"));

        activity.FacebookLogin();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("", Game.unity("FacebookLoginCallback"));
    }

    @Test
    public void loginUiSignsInWithTheChosenProviderAndStyle() throws Exception {
        login.loginUi(callback);
        // Without setStyle, the screen carries no logo extra.
        assertFalse(shadowOf(activity).peekNextStartedActivity().hasExtra(AuthUI.EXTRA_LOGO));
        signInScreen("google-ui-1");
        assertEquals(uid(), lastJson().getString("uid"));
        assertEquals("FirebaseUi", lastJson().getString("type"));

        login.setStyle(7, 8);
        login.loginUi(callback);
        Intent screen = shadowOf(activity).peekNextStartedActivity();
        // Reset straight after reading the intent, before any assertion can fail, so the shared
        // instance does not carry 7 and 8 into later tests.
        login.setStyle(0, 0);
        assertEquals(7, screen.getIntExtra(AuthUI.EXTRA_LOGO, 0));
        assertEquals(8, screen.getIntExtra(AuthUI.EXTRA_THEME, 0));
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("onError 登录失败", answers.get(answers.size() - 1));
    }

    @Test
    public void bindLoginUpgradesTheGuestOrSignsInToTheExistingAccount() throws Exception {
        activity.AnonymouslyLogin();
        String guest = uid();
        login.bindLogin(callback);
        signInScreen("google-bind-1");
        // Upgrading the current guest keeps its uid, so the account's JSON reports the guest's
        // uid.
        assertEquals("publicUserinfo", answers.get(0).split(" ")[0]);
        assertEquals(guest, lastJson().getString("uid"));

        answers.clear();
        // A new guest then binds the credential already linked to the first guest. The test
        // expects error 5 and the existing account's info, in either order, and ends signed in as
        // that account.
        activity.AnonymouslyLogin();
        login.bindLogin(callback);
        signInScreen("google-bind-1");
        assertEquals(2, answers.size());
        assertTrue(answers.contains("onError 5"));
        assertTrue(answers.contains("publicUserinfo {\"uid\":\"" + guest + "\"}"));
        assertEquals(guest, uid());

        login.bindLogin(callback);
        answer(Activity.RESULT_CANCELED, null);
        // Cancelling the screen reports error 0.
        assertEquals("onError 0", answers.get(answers.size() - 1));
    }

    @Test
    public void emailRegistersOnceAndEmailLoginSignsInTheExistingAccount() throws Exception {
        login.email("ann@example.com", "secret1", callback);
        String ann = uid();
        assertEquals("ann@example.com", lastJson().getString("email"));
        // After registration, both the email field and the type field hold the address.
        assertEquals("ann@example.com", lastJson().getString("type"));
        login.email("ann@example.com", "secret1", callback);
        // Registering the same address again is refused, and the error is the second answer.
        assertEquals("onError 验证失败", answers.get(1));

        login.emailLogin("bob@example.com", "secret2", callback);
        String bob = uid();
        // A second address gets a different account.
        assertNotEquals(ann, bob);
        // Signing in again with the first address returns to its original uid.
        login.emailLogin("ann@example.com", "secret1", callback);
        assertEquals(ann, uid());
        assertEquals(ann, lastJson().getString("uid"));

        // emailLogins with a wrong password fails with the same error text as the repeated
        // registration.
        login.emailLogins("ann@example.com", "wrong", callback);
        assertEquals("onError 验证失败", answers.get(answers.size() - 1));
    }

    @Test
    public void phoneLoginSendsACodeThatPhoneValidationChecks() throws Exception {
        login.phoneLogin("+15550100", callback);
        assertEquals("onfull", answers.get(0));
        List<String> sent = Game.logs("FirebaseAuth");
        // The sent code is the second word of the last FirebaseAuth log line.
        String code = sent.get(sent.size() - 1).split(" ")[1];
        // Picks a code that always differs from the sent one: 000001 if the sent code is 000000,
        // otherwise 000000.
        login.phoneValidation(code.equals("000000") ? "000001" : "000000", callback);
        assertEquals("onError 验证码错误", answers.get(1));
        login.phoneValidation(code, callback);
        assertEquals("+15550100", lastJson().getString("phoneNumber"));
        assertEquals("Phone", lastJson().getString("type"));

        // Without a leading + the number is rejected. The answers so far are onfull, the
        // wrong-code error and the JSON, so this error is at index 3.
        login.phoneLogin("5550100", callback);
        assertTrue(answers.get(3).startsWith("onError malformed phone number"));
    }

    @Test
    public void bingTokensLinkToTheSignedInUserAndUnlink() throws Exception {
        activity.AnonymouslyLogin();
        String guest = uid();
        login.bingGoogle(callback);
        // bingGoogle answers with the linked token itself, and bingFacebook does the same below.
        answer(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-link-1"));
        assertEquals("onfull google-link-1", answers.get(0));
        login.bingFacebook(callback);
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "facebook-link-1"));
        assertEquals("onfull facebook-link-1", answers.get(1));
        // Linking both tokens left the guest signed in under the same uid.
        assertEquals(guest, uid());

        login.bindLogin(LoginUtils.GOOGLE, "google-link-1", callback);
        assertEquals(guest, lastJson().getString("uid"));
        assertEquals("Google", lastJson().getString("type"));
        login.bindLogin(LoginUtils.FACEBOOK, "facebook-link-1", callback);
        assertEquals(guest, lastJson().getString("uid"));
        assertTrue(Game.logs("AppsFlyer").contains("event act_bond_account_facebook {}"));

        // A fresh guest cannot bind the Google token that now belongs to the first guest: the
        // result is an error answer and the bond-failed event.
        activity.AnonymouslyLogin();
        login.bindLogin(LoginUtils.GOOGLE, "google-link-1", callback);
        assertTrue(answers.get(answers.size() - 1).startsWith("onError"));
        assertTrue(Game.logs("AppsFlyer").contains("event act_bond_account_failed {}"));

        // Signing in with the linked token reaches the first guest; fields the account lacks are
        // reported as "0".
        login.googleLogin(callback);
        answer(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-link-1"));
        JSONObject json = lastJson();
        assertEquals(guest, json.getString("uid"));
        assertEquals("Google", json.getString("type"));
        assertEquals("google-link-1", json.getString("token"));
        assertEquals("0", json.getString("email"));
        assertEquals("0", json.getString("phoneNumber"));
        assertEquals("0", json.getString("displayName"));
        // The second unlink of the same provider fails, so the last two log lines are the success
        // message followed by the failure message.
        login.unlink(GoogleAuthProvider.PROVIDER_ID);
        login.unlink(GoogleAuthProvider.PROVIDER_ID);
        List<String> log = Game.logs("GaltetecSDK");
        assertEquals("取消绑定成功", log.get(log.size() - 2));
        assertEquals("取消绑定失败", log.get(log.size() - 1));
    }

    @Test
    public void userTokenAndSignOut() {
        activity.AnonymouslyLogin();
        String guest = uid();
        assertEquals(guest, login.getFirebaseUser().getUid());
        // getUser returns the account as JSON text, including uid and loginsign.
        assertTrue(login.getUser().contains("\"uid\":\"" + guest + "\""));
        assertTrue(login.getUser().contains("\"loginsign\":\"nul\""));
        login.getUserToken(callback);
        assertEquals(1, answers.size());
        // getUserToken answers once, with a token string that here contains the guest uid.
        assertTrue(answers.get(0), answers.get(0).startsWith("onfull ") && answers.get(0).contains(guest));

        login.firebaseSignOut();
        // After firebaseSignOut, both the Firebase user and the JSON user are null.
        assertNull(login.getFirebaseUser());
        assertNull(login.getUser());

        login.toastMessage("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
