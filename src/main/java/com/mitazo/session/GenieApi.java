/*
 * Sends signed requests to the vendor API: survey updates by PUT, and the install referrer and
 * analytics events by POST. Each method reads the user ID, API key and salt from the SessionState
 * singleton and signs the URL path with the current millisecond time. It then builds the shared
 * query parameters and hands the method, path, parameters and JSON body to an HttpTask, whose
 * callback receives the result. The callbacks write back into shared state: they remove a finished
 * survey's offer from OfferStore, clear the referrer and event sync flags, and save any campaigns
 * returned with events as offers.
 */
package com.mitazo.session;

import android.content.Context;

import com.mitazo.request.HttpTask;
import com.mitazo.util.BuildInfo;
import com.mitazo.util.GenieUtils;
import com.mitazo.offers.model.SurveySubmission;
import com.mitazo.offers.manager.OfferStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GenieApi {

    private static GenieApi instance;

    /**
     * Creates the shared instance lazily on the first call. The class holds no other state, so
     * every call returns that same object.
     */
    public static GenieApi getInstance(){
        if (instance == null) {
            instance = new GenieApi();
        }
        return instance;
    }

    public GenieApi () {

    }

    /**
     * Every caller passes the request timestamp as salt. The query parameter named salt therefore carries
     * the same timestamp string that was signed, while the session salt only goes into the signing
     * key.
     */
    private Map<String, String> buildQueryParams(String apiKey, String sig, String salt) {
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("apiKey" , apiKey);
        queryParams.put("salt", salt);
        queryParams.put("signature", sig);
        queryParams.put("genieVersionCode", String.valueOf(BuildInfo.getVersionCode()));
        queryParams.put("genieVersionName", BuildInfo.getVersionName());
        return queryParams;
    }

    public void sendSurveyUpdate(final Context context, final SurveySubmission submission) {
        try {
            String apiKey = SessionState.getInstance(context).getApiKey();
            String userId = SessionState.getInstance(context).getUserId();
            String salt = SessionState.getInstance(context).getSalt();
            String urlPath = "vendor/genie/app/v1/campaigns/survey/update";

            // The signature and the salt parameter must use the same millisecond value, so both are
            // built from this one variable.
            Long timestamp = System.currentTimeMillis();

            // The signing key is the path, API key and session salt joined by "~", and the signed
            // message is the timestamp string (see GenieUtils.signRequest).
            String sig = GenieUtils.signRequest(urlPath, apiKey, salt, String.valueOf(timestamp));

            Map<String, String> queryParams = buildQueryParams(apiKey, sig, String.valueOf(timestamp));
            // Here userId travels as a query parameter. The referrer call puts it in the path and events
            // put it in the body.
            queryParams.put("userId", userId);

            // The body comes from the submission itself. The same submission object is captured so
            // the callback can remove its offer.
            JSONObject bodyJson = submission.toJson();

            HttpTask httpTask = new HttpTask("PUT", urlPath, queryParams, bodyJson, new HttpTask.ResponseCallback() {
                @Override
                public void onResult(Object result) {
                    // Any non-null result removes the offer, and the response content is not
                    // checked. A null result leaves the offer in OfferStore.
                    if (result != null) {
                        GenieUtils.log(String.format("updating survey responses: %s", result.toString()));
                        OfferStore.removeOfferForSubmission(context, submission);
                    }
                }
            });
            httpTask.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendReferrer(final Context context, final String referrer) {

        final SessionState session = SessionState.getInstance(context);

        Map<String, String> body = new HashMap<String, String>();
        body.put("referrer", referrer);

        // The user ID becomes part of the signed path. For example, user ID 42 gives
        // "vendor/genie/app/v1/users/42/referrer", and a null user ID formats as the text "null".
        final String urlPath = String.format("vendor/genie/app/v1/users/%s/referrer", session.getUserId());
        Long timestamp = System.currentTimeMillis();
        String sig = GenieUtils.signRequest(urlPath, session.getApiKey(), session.getSalt(), String.valueOf(timestamp));

        Map<String, String> queryParams = buildQueryParams(session.getApiKey(), sig, String.valueOf(timestamp));

        // Produces a body of the form {"referrer": value}.
        JSONObject bodyJson = new JSONObject(body);

        HttpTask httpTask = new HttpTask("POST", urlPath, queryParams, bodyJson, new HttpTask.ResponseCallback() {
            @Override
            public void onResult(Object result) {
                try {
                    // Only a JSONObject result is inspected. Any other result type leaves the
                    // referrer flag unchanged.
                    if (result != null && JSONObject.class.isInstance(result)) {
                        JSONObject obj = (JSONObject) result;

                        GenieUtils.log(String.format("Referrer response successful: %s", result.toString()));

                        // if success, update state
                        if (obj != null && obj.optString("status").equalsIgnoreCase("success")) {
                            // setReferrerSyncRequired does not call persist. The cleared flag
                            // reaches disk only when a later persisting setter writes the session.
                            session.setReferrerSyncRequired(Boolean.FALSE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Unlike the other two senders, this method has no surrounding try, so an exception while
        // building the request reaches the caller.
        httpTask.start();
    }


    public void sendEvent(final Context context, Map<String, String> map) {
        try {
            final SessionState session = SessionState.getInstance(context);

            // Adds the user ID to the caller's map in place, replacing any user_id value already
            // there.
            map.put("user_id", session.getUserId());

            String urlPath = "vendor/genie/app/v1/events";

            Long timestamp = System.currentTimeMillis();

            String sig = GenieUtils.signRequest(urlPath, session.getApiKey(), session.getSalt(), String.valueOf(timestamp));

            Map<String, String> queryParams = buildQueryParams(session.getApiKey(), sig, String.valueOf(timestamp));
            JSONObject bodyJson = new JSONObject(map);

            HttpTask httpTask = new HttpTask("POST", urlPath, queryParams, bodyJson, new HttpTask.ResponseCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        try {
                            // The flag is cleared and saved before the response is parsed. A
                            // result that is not a JSONObject, or has no campaigns, still counts
                            // as synced, and the resulting ClassCastException is caught below.
                            session.setEventsSyncRequired(Boolean.FALSE);

                            GenieUtils.log(String.format("Event response successful: %s", result.toString()));

                            // parse response for campaigns
                            Map<String, Object> resultMap = GenieUtils.toMap((JSONObject) result);

                            // toMap turns the campaigns array into a List whose object entries
                            // stay JSONObject, and OfferStore receives that raw list.
                            if (resultMap.containsKey("campaigns") && resultMap.get("campaigns") != null) {
                                OfferStore.saveOffers(context, (List) resultMap.get("campaigns"));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            httpTask.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
