/*
 * Checks that an offer opens its survey screen only while its time window is open, and only once.
 * Offers are built and handed to the app as JSON through the shared SdkTesting helpers. Each check
 * waits on windowChecks() until the scheduler has run enough times before it asserts.
 */
package com.mitazo.offers.manager;

import static com.mitazo.SdkTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.mitazo.EventTracker;
import com.mitazo.SdkTesting;
import com.mitazo.offers.model.Offer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferSchedulerTest {

    @After
    public void end() throws Exception {
        SdkTesting.end();
    }

    @Test
    public void onlyADueOfferOpensTheSurveyAndOnlyOnce() throws Exception {
        Context app = begin(true);
        JSONObject question = question(1, 1, "Pick one", "Yes", "No");
        // The two time arguments are window offsets from now, so offer 1 opens an hour from now
        // and offer 2 closed an hour ago.
        JSONObject notYetDue = offer(1, 1, HOUR, 2 * HOUR, question);
        JSONObject expired = offer(2, 1, -2 * HOUR, -HOUR, question);
        deliver(app, notYetDue, expired);
        // Waiting for at least two window checks means both offers have been looked at before the
        // test asserts that nothing started.
        await("the scheduler's first check", () -> windowChecks() >= 2);
        assertNull(shadowOf((Application) app).getNextStartedActivity());

        // Offer 3's window runs from an hour ago to an hour ahead, so it is the only due offer in
        // this second delivery.
        deliver(app, notYetDue, expired, offer(3, 1, -HOUR, HOUR, question));
        assertEquals(3, ((Offer) started(app).getSerializableExtra("offer")).getId());

        // Reloading offers makes the scheduler run further checks, and a full check of offer 3's
        // still-open window must not start it again.
        EventTracker.getInstance().loadOffers(app);
        await("another check", () -> windowChecks() >= 8);
        assertNull("shown once", shadowOf((Application) app).getNextStartedActivity());
    }
}
