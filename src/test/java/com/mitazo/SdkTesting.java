/*
 * Helpers that let the SDK tests control the SDK from outside. begin and end swap SessionState's
 * private static instance by reflection, session writes the user, key and salt into it, and field
 * and kept read it back. Offers and questions are built as the JSON the server returns, handed to
 * SdkServer and delivered by sending an event. The SDK works on background threads and the main
 * looper, so every check that depends on it goes through await, which polls a condition while
 * running due main-looper tasks; request, started and deliver build on it.
 */
package com.mitazo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mitazo.offers.model.Offer;
import com.mitazo.session.SessionState;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stub.server.SdkServer;
import stub.server.StandInServer;

/** Shared by the survey SDK tests: the stand-in server, the SDK's session, offers and bounded waits. */
public final class SdkTesting {

    /**
     * Values shared by tests and server: session registers the key and salt with SdkServer, and
     * every offer carries USER as its userId.
     */
    public static final String USER = "u-100", API_KEY = "key-1", SALT = "salt-1";
    /**
     * One hour in milliseconds, used as an offset for offer windows: from -HOUR to HOUR makes an
     * offer valid now.
     */
    public static final long HOUR = 3600000L;

    private SdkTesting() {
    }

    /** Starts the stand-in server, forgets what it recorded and gives the SDK a fresh state, with its session when asked. */
    public static Context begin(boolean withSession) throws Exception {
        StandInServer.start(new File("target/stand-in-s3"));
        SdkServer.reset();
        // A new, empty SessionState installed directly as the singleton, so the SDK uses it rather
        // than state loaded from storage.
        SessionState state = new SessionState();
        set(null, "instance", state);
        if (withSession) {
            session();
        }
        // Robolectric's application context, the same one that started and storedIds are given.
        return RuntimeEnvironment.getApplication();
    }

    /** Leaves no state for later tests: the SDK loads its state anew and the server forgets this test. */
    public static void end() throws Exception {
        set(null, "instance", null);
        // Only the static reference is dropped; what the SDK wrote to storage stays, and the
        // restart test relies on that.
        SdkServer.reset();
    }

    /** The session as the SDK keeps it (nothing in the SDK writes these three); the server then checks signatures. */
    public static void session() throws Exception {
        // Works on the instance begin installed, so begin must come first; with a null instance
        // the field writes below would fail.
        SessionState state = (SessionState) field(null, "instance");
        set(state, "userId", USER);
        set(state, "apiKey", API_KEY);
        set(state, "salt", SALT);
        // Tells the server which key and salt to check request signatures against.
        SdkServer.session(API_KEY, SALT);
    }

    /** A private field of SessionState (its static instance when target is null). */
    public static Object field(Object target, String name) {
        try {
            // getDeclaredField finds only fields declared on SessionState itself, not inherited
            // ones.
            Field field = SessionState.class.getDeclaredField(name);
            field.setAccessible(true);
            // With a null target only a static field can be read; an instance field then throws
            // NullPointerException, which the catch below does not handle.
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // Wrapped as an unchecked exception so the lambdas passed to await can call this.
            throw new IllegalStateException(e);
        }
    }

    /** A private field of the SDK's current state. */
    public static Object kept(String name) {
        // The instance is looked up again on each call, so after end and a reload it reads the new
        // state.
        return field(field(null, "instance"), name);
    }

    /** How often the scheduler has checked an offer's window (it logs each check). */
    public static int windowChecks() {
        int checks = 0;
        // ShadowLog records android.util.Log calls, and only messages under this tag that start
        // with the given text are counted.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("Genie")) {
            checks += item.msg.startsWith("Survey is displayed") ? 1 : 0;
        }
        return checks;
    }

    /**
     * The same lookup as field, but it writes, and it throws checked exceptions, so only begin,
     * end and session use it.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = SessionState.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Polls (at most ~6 s), running the main looper's due tasks between polls. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that is already true returns at once
        // without idling the looper.
        for (int i = 0; !done.getAsBoolean(); i++) {
            // 300 rounds of at least 20 ms give the roughly 6 s bound; fail throws and so ends the
            // loop.
            if (i == 300) {
                fail("timed out waiting for " + what);
            }
            // Runs tasks already due on the main looper, such as those the SDK posts, which
            // Robolectric does not run on its own while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the SDK's background threads and the server time to progress between
            // polls.
            Thread.sleep(20);
        }
    }

    /** The latest request the server recorded whose path ends so, waiting for it. */
    public static Map<String, String> request(String pathEnd) throws InterruptedException {
        // find runs again after the wait, so a newer matching request recorded in the meantime is
        // the one returned.
        await("a request to " + pathEnd, () -> find(pathEnd) != null);
        return find(pathEnd);
    }

    private static Map<String, String> find(String pathEnd) {
        List<Map<String, String>> requests = SdkServer.requests();
        // The search walks from the newest request, so repeated requests to one path give the
        // latest.
        for (int i = requests.size() - 1; i >= 0; i--) {
            // Matching is by suffix, so "/referrer" matches the full user referrer path.
            if (requests.get(i).get("path").endsWith(pathEnd)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** The next activity started from the context, waiting for the scheduler's tick (1 s after it starts). */
    public static Intent started(Context context) throws InterruptedException {
        // peek leaves the intent queued, and get below then removes it, so the next call waits for
        // a new start.
        await("a started activity", () -> shadowOf((android.app.Application) context).peekNextStartedActivity() != null);
        return shadowOf((android.app.Application) context).getNextStartedActivity();
    }

    /** A time in the server's format, offset from now. */
    public static String time(long offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // Z writes a numeric offset, and with the GMT zone every time is written in UTC with
        // +0000.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(System.currentTimeMillis() + offset));
    }

    /** An offer as the events call answers it, with its campaign (id 900 + offer id) of questions. */
    public static JSONObject offer(int id, int layout, long from, long to, JSONObject... questions) throws Exception {
        // The campaign id is 900 + id, so offer 8 gives survey_id 908 in the survey update
        // request.
        return new JSONObject().put("id", id).put("userId", USER).put("type", "survey").put("layout", layout)
                .put("scheduledTime", time(from)).put("expiryTime", time(to))
                .put("paramsMap", new JSONObject().put("id", 900 + id).put("name", "Campaign " + id)
                        .put("questions", new JSONArray(java.util.Arrays.asList(questions))));
    }

    /** A question: type 1 answers are the choices; types 3 and 4 take one answer {answerDesc, answerHelper}. */
    public static JSONObject question(long id, int type, String text, String... answers) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < answers.length; i++) {
            // The split is on a literal pipe with limit -1, so trailing empty parts stay: "|Tell
            // us more" gives ["", "Tell us more"], "1-5|" gives ["1-5", ""], and a string with no
            // pipe gets an empty helper.
            String[] parts = answers[i].split("\\|", -1);
            // Answer ids come from the question id: question 2's answers get 20, 21 and so on,
            // which stay unique while a question has fewer than ten answers.
            list.put(new JSONObject().put("id", id * 10 + i).put("questionId", id).put("answerType", type)
                    .put("answerDesc", parts[0]).put("answerHelper", parts.length > 1 ? parts[1] : ""));
        }
        // questionType repeats the type that every answer was given.
        return new JSONObject().put("id", id).put("questionType", type).put("questionText", text).put("answers", list);
    }

    /** Hands the offers to the server, sends an event (the SDK needs its session) and waits until they are stored. */
    public static void deliver(Context context, JSONObject... offers) throws InterruptedException {
        // The server will answer the next events call with these offers.
        SdkServer.campaigns(new JSONArray(java.util.Arrays.asList(offers)).toString());
        // The count is taken before sending, so the wait needs a request newer than this call.
        int before = SdkServer.requests().size();
        // The event only serves to trigger an events request; without a session it would be kept
        // instead of sent.
        EventTracker.getInstance().trackCustomEvent(context, "FbSignup");
        // At least one offer is needed; only the last offer's id is awaited, and the others are
        // taken to be stored with it.
        int last = offers[offers.length - 1].optInt("id");
        await("the campaigns answer", () -> SdkServer.requests().size() > before && storedIds(context).contains(last));
    }

    /** The ids of the offers the SDK keeps. */
    public static List<Integer> storedIds(Context context) {
        List<Integer> ids = new java.util.ArrayList<Integer>();
        // getInstance returns the instance begin installed, or one loaded from storage after end.
        List<Offer> offers = SessionState.getInstance(context).getCampaigns();
        // A null list gives an empty result.
        if (offers != null) {
            for (Offer offer : offers) {
                ids.add(offer.getId());
            }
        }
        return ids;
    }
}
