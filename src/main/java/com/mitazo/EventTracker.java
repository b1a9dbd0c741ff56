/*
 * Sends analytics events and referrer values to GenieApi right away when SessionState holds a user
 * id. Otherwise it stores them in SessionState and sets a sync-required flag. trackDefaultEvent
 * and trackCustomEvent tag a property map with the event name and a type, then share dispatch.
 * trackEvent applies the same user-id test to the referrer.
 */
package com.mitazo;

import android.content.Context;
import android.os.Handler;

import com.mitazo.session.GenieApi;
import com.mitazo.session.SessionState;
import com.mitazo.factory.ClientFactory;
import com.mitazo.offers.manager.OfferScheduler;
import com.mitazo.offers.model.SurveySubmission;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

	private static EventTracker instance;
    private Integer pendingCount = 0;
    private ClientFactory config;
    private Handler handler;

    /**
     * new Handler() with no Looper argument binds to the calling thread's Looper, so the first
     * getInstance call must come from a thread that has one or construction throws.
     */
    private EventTracker() {
        this.config = ClientFactory.create();
        this.handler = new Handler();
    }

	/**
	 * Lazily creates the shared instance on the first call; every later call returns that same
	 * object.
	 */
	public static EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	/**
	 * With a user id, the flag is cleared and the properties are sent now; without one, the
	 * properties are stored and the flag is set to TRUE.
	 */
	private void dispatch(Context context, Map<String, String> properties) {
		if (hasPendingEvents(context)) {
            SessionState.getInstance(context).setEventsSyncRequired(Boolean.FALSE);
			GenieApi.getInstance().sendEvent(context, properties);
		} else {
			SessionState.getInstance(context).setCustomProperties(properties);
            SessionState.getInstance(context).setEventsSyncRequired(Boolean.TRUE);
		}
	}

	/**
	 * True exactly when SessionState has a non-null user id; no queue of events is inspected.
	 */
	private Boolean hasPendingEvents(Context context) {
		return SessionState.getInstance(context).getUserId() != null;
	}

    public void loadOffers(Context context) {
        OfferScheduler tasker = new OfferScheduler();
        tasker.start(context);
    }

    public void sendOffer(Context context, SurveySubmission submission) {
        GenieApi.getInstance().sendSurveyUpdate(context, submission);
    }

    public void trackEvent(final Context context, final String ref) {
        // The referrer is saved as the session token first, whichever branch runs after.
        SessionState.getInstance(context).setSessionToken(ref);
        if(!hasPendingEvents(context)) {
            SessionState.getInstance(context).setReferrerSyncRequired(Boolean.TRUE);
        } else {
            GenieApi.getInstance().sendReferrer(context, ref);
        }
    }

    /**
     * Writes "event" and "type" into the caller's own map, overwriting any values already under
     * those keys, so the map must be non-null and mutable.
     */
    public void trackDefaultEvent(final Context context, final String event, Map<String, String> properties) {
        properties.put("event", event);
        properties.put("type", "default");
        dispatch(context, properties);
    }

    public void trackCustomEvent(final Context context, final String event) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("event", event);
        properties.put("type", "custom");

        dispatch(context, properties);
    }

}
