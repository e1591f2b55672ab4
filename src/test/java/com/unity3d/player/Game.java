/*
 * Test harness whose static helpers every test class shares. start creates the back-end server on
 * first use and drains its stale requests before launching. launch resets static SDK state between
 * tests. unity, logs and posts turn Robolectric's log and the server's request queue into plain
 * strings for assertions.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtetec.googleplaysdk.utils.GooglePlayUtils;
import com.google.firebase.auth.FirebaseAuth;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/** Starts CustomActivity as Android does, and reads what reached Unity, the logs and the back end. */
final class Game {
    /**
     * Static, so one server serves every test in the JVM and start creates it only once.
     */
    static MockWebServer backend;

    private Game() {
    }

    /** With a MockWebServer as the back end. */
    static CustomActivity start() {
        if (backend == null) {
            backend = new MockWebServer();
            backend.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Every request is answered with the JSON string "received", whatever its
                    // path.
                    return new MockResponse().setBody("\"received\"");
                }
            });
            // Its url goes into the backend.url system property before any activity is built.
            System.setProperty("backend.url", backend.url("/").toString());
        }
        // Drains requests left by an earlier test so that posts sees only this test's traffic.
        posts();
        return launch();
    }

    static CustomActivity launch() {
        ShadowSettings.setCanDrawOverlays(true);
        // RxJava io work runs on the trampoline scheduler, that is synchronously on the calling
        // thread, so network calls finish before the called method returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Cleared, together with the Firebase sign-out below, so no billing client or signed-in
        // user carries over from an earlier test.
        GooglePlayUtils.billingClient = null;
        FirebaseAuth.getInstance().signOut();
        return Robolectric.buildActivity(CustomActivity.class).setup().get();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so posted work takes effect before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under the tag, "Unity" for those that reach the game. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The argument of the last message to Unity, which must call method. */
    static String unity(String method) {
        List<String> sent = logs("Unity");
        String last = sent.get(sent.size() - 1);
        if (!last.startsWith("JavaToCSharp." + method + "(\"")) {
            throw new AssertionError("last message to Unity: " + last);
        }
        // Returns the text between the first and last quote: JavaToCSharp.PurchaseCallback("tok")
        // gives tok, and an empty argument gives an empty string.
        return last.substring(last.indexOf('"') + 1, last.lastIndexOf('"'));
    }

    /** The bodies posted to the back end since the last call. */
    static List<String> posts() {
        List<String> bodies = new ArrayList<>();
        try {
            // takeRequest with a zero timeout returns null once no request is queued, which ends
            // the loop; each entry is the path, a space, then the body.
            for (RecordedRequest r; (r = backend.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS)) != null; ) {
                bodies.add(r.getPath() + " " + r.getBody().readUtf8());
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return bodies;
    }
}
