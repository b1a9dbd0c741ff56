/*
 * Robolectric tests of EventTracker's two entry points. They check what it keeps in SessionState
 * while no session exists and what it sends to SdkServer once one does. Each test starts from
 * begin(false), so the SDK first has no user, and the @After method clears the static state so
 * tests stay independent. Kept state is read by reflection on SessionState's private fields
 * through SdkTesting.kept.
 */
package com.mitazo;

import static com.mitazo.SdkTesting.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.mitazo.offers.activity.SurveyActivity;
import com.mitazo.offers.model.Offer;
import com.mitazo.session.SessionState;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @After
    public void end() throws Exception {
        // Runs even after a failed assertion, so a test never leaves its session or recorded
        // requests to the next one.
        SdkTesting.end();
    }

    @Test
    public void anEventWithoutASessionIsKeptWithOneItIsSentSignedAndItsCampaignsScheduled() throws Exception {
        Context app = begin(false);
        EventTracker.getInstance().trackCustomEvent(app, "FbSignup");
        // With no session the event is not sent; it is kept as customProperties with a sync flag
        // set.
        Map<?, ?> props = (Map<?, ?>) kept("customProperties");
        assertEquals("FbSignup", props.get("event"));
        assertEquals("custom", props.get("type"));
        assertEquals(Boolean.TRUE, kept("eventsSyncRequired"));

        // session fills in the user, key and salt, and after that events go out.
        session();
        // The server will answer the next events call with one offer, id 7, valid from an hour ago
        // to an hour ahead, so it can be shown at once.
        SdkServer.campaigns("[" + offer(7, 1, -HOUR, HOUR, question(1, 1, "Pick one", "Yes", "No")) + "]");
        EventTracker.getInstance().trackCustomEvent(app, "GplusSignup");
        Map<String, String> sent = request("/vendor/genie/app/v1/events");
        assertEquals("POST", sent.get("method"));
        assertEquals("signed as the server checks it", "200", sent.get("status"));
        // The API key travels as a query parameter of the events request.
        assertEquals(API_KEY, SdkServer.queryParam(sent.get("query"), "apiKey"));
        JSONObject body = new JSONObject(sent.get("body"));
        assertEquals("GplusSignup", body.getString("event"));
        assertEquals("custom", body.getString("type"));
        assertEquals(USER, body.getString("user_id"));
        // The FbSignup event kept earlier is not sent along with it, so there is exactly one
        // request.
        assertEquals("only the event with a session went out", 1, SdkServer.requests().size());

        // The campaigns come in the events response and are stored asynchronously, hence the wait.
        await("the campaigns stored", () -> storedIds(app).equals(Arrays.asList(7)));
        assertEquals(Boolean.FALSE, kept("eventsSyncRequired"));
        // started waits for the scheduler to launch SurveyActivity, with the stored offer as a
        // Serializable extra.
        Intent shown = started(app);
        assertEquals(SurveyActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(7, ((Offer) shown.getSerializableExtra("offer")).getId());
    }

    @Test
    public void theReferrerIsKeptAsTheSessionTokenAndWithASessionSent() throws Exception {
        Context app = begin(false);
        // trackEvent takes a referrer string and stores it as sessionToken, even with no session.
        EventTracker.getInstance().trackEvent(app, "utm_source=news");
        assertEquals("utm_source=news", kept("sessionToken"));
        assertEquals(Boolean.TRUE, kept("referrerSyncRequired"));

        session();
        EventTracker.getInstance().trackEvent(app, "utm_source=mail");
        // A later referrer overwrites the kept one.
        assertEquals("utm_source=mail", kept("sessionToken"));
        Map<String, String> sent = request("/referrer");
        assertEquals("/vendor/genie/app/v1/users/" + USER + "/referrer", sent.get("path"));
        assertEquals("POST", sent.get("method"));
        assertEquals("200", sent.get("status"));
        assertEquals("utm_source=mail", new JSONObject(sent.get("body")).getString("referrer"));
        // The flag clears only when the server's answer is handled, which can be after the request
        // is recorded, so it is awaited.
        await("the success answer clearing the flag", () -> Boolean.FALSE.equals(kept("referrerSyncRequired")));
        // The first referrer, kept before the session existed, is never sent on its own.
        assertEquals(1, SdkServer.requests().size());
    }

    @Test
    public void theKeptReferrerAndEventComeBackFromTheFileAfterARestart() throws Exception {
        Context app = begin(false);
        EventTracker.getInstance().trackEvent(app, "utm_source=news");
        EventTracker.getInstance().trackCustomEvent(app, "FbSignup");
        end(); // the in-memory state is gone, as in a new process
        // getInstance has to load the state from storage here because end dropped the static
        // instance; kept then reads this reloaded instance.
        SessionState.getInstance(app);
        assertEquals("utm_source=news", kept("sessionToken"));
        assertEquals("FbSignup", ((Map<?, ?>) kept("customProperties")).get("event"));
    }
}
