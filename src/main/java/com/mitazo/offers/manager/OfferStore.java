/*
 * Keeps the offer list stored in SessionState in step with what the user has seen: two removal
 * paths drop one offer by id, and saveOffers replaces the whole list from server JSON. Each change
 * also resets the opted-out flag to false, which lets OfferScheduler show the next due offer.
 */
package com.mitazo.offers.manager;

import android.content.Context;

import com.mitazo.EventTracker;
import com.mitazo.offers.model.Offer;
import com.mitazo.offers.model.SurveySubmission;
import com.mitazo.session.SessionState;
import com.mitazo.util.GenieUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class OfferStore {
    public static void removeOffer(Context context, Offer offer) {
        List<Offer> offers = SessionState.getInstance(context).getCampaigns();
        if (offers != null) {
            Iterator<Offer> iter = offers.iterator();
            while (iter.hasNext()) {
                Offer o = iter.next();
                // Double.valueOf boxes the int id, so this is a plain id comparison, and only the
                // first match is removed.
                if (offer != null && Double.valueOf(offer.getId()).intValue() == o.getId()) {
                    // The break right after this removal keeps the iterator from being used once
                    // the list has changed under it.
                    offers.remove(o);
                    SessionState.getInstance(context).setCampaigns(offers);
                    SessionState.getInstance(context).setOptedOut(false);
                    break;
                }
            }
        }
    }

    public static void removeOfferForSubmission(Context context, SurveySubmission submission) {
        List<Offer> offers = SessionState.getInstance(context).getCampaigns();
        if (offers != null) {
            Iterator<Offer> iter = offers.iterator();
            while (iter.hasNext()) {
                Offer o = iter.next();
                // Parses the event id text as a number, so "12" and "12.0" both match offer 12;
                // null or non-numeric text throws out of this method.
                if (submission != null && Double.valueOf(submission.getUserScheduledEventId()).intValue() == o.getId()) {
                    offers.remove(o);
                    SessionState.getInstance(context).setCampaigns(offers);
                    SessionState.getInstance(context).setOptedOut(false);
                    break;
                }
            }
        }
    }

    public static void saveOffers(Context context, List<JSONObject> jsonOffers) {
        try {
            List<Offer> offers = new ArrayList<>();
            for (JSONObject jsonObject : jsonOffers) {
                Offer offer = new Offer(jsonObject);
                offers.add(offer);
            }
            // Nothing is stored unless every JSON entry built an Offer; a failure or a null list
            // ends in the catch and keeps the old list.
            if (GenieUtils.isNotEmpty(offers)) {
                SessionState.getInstance(context).setCampaigns(offers);
                SessionState.getInstance(context).setNotificationsEnabled(false);
                SessionState.getInstance(context).setOptedOut(false);
                EventTracker.getInstance().loadOffers(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
