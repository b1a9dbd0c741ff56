/*
 * Keeps one process-wide session: user ID, API key, salt, offers, sync flags, custom properties,
 * session token and preference flags. It is saved by Java serialization to genie_exp.dat in the
 * app's data directory. getInstance stores the context it is given and, on the first call, loads
 * the saved object or creates and saves a default one. Most setters write the whole object back to
 * disk immediately.
 */
package com.mitazo.session;

import android.content.Context;

import com.mitazo.util.GenieUtils;
import com.mitazo.offers.model.Offer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SessionState implements Serializable {

    private static SessionState instance;

    /**
     * Static, so it is not serialized with the session. Every getInstance call replaces it, and
     * persist and load need it already set, so getInstance must run before either.
     */
    private static Context appContext;

    private String userId;
    private String apiKey;
    private String salt;
    private List<Offer> campaigns;

    private Boolean eventsSyncRequired;
    private Boolean referrerSyncRequired;
    private Boolean surveySyncRequired;

    private Map<String, String> customProperties;

    private String sessionToken;
    private Boolean campaignsEnabled;
    private Boolean notificationsEnabled;
    private Boolean optedOut;

    // constructors, persistence

    public SessionState () {
        // A fresh session starts with all sync flags off, campaigns and notifications on, and not
        // opted out. User ID, API key and salt stay null.
        eventsSyncRequired = Boolean.FALSE;
        referrerSyncRequired = Boolean.FALSE;
        surveySyncRequired = Boolean.FALSE;
        campaignsEnabled = Boolean.TRUE;
        notificationsEnabled = Boolean.TRUE;
        optedOut = Boolean.FALSE;
    }

    public static SessionState getInstance(Context context) {
        SessionState.appContext = context;
        if (instance == null) {
            load();
        }
        return instance;
    }

    public static void persist() {
        // Writes the entire instance, including the campaigns list and custom properties map.
        // Serialization fails unless their contents are serializable, and ObjectStore.write only
        // prints that failure.
        GenieUtils.save(appContext.getApplicationInfo().dataDir + "/genie_exp.dat", instance);
    }

    public static void load() {
        Object localObject = GenieUtils.load(appContext.getApplicationInfo().dataDir + "/genie_exp.dat");
        // A missing, empty or unreadable file, or one holding another type, fails this check. A
        // default session is then created and saved over the file.
        if(SessionState.class.isInstance(localObject)){
            instance = (SessionState) localObject;
            if (instance == null) {
                instance = new SessionState();
                persist();
            }
        } else {
            instance = new SessionState();
            persist();
        }
    }

    // setters


    public void setEventsSyncRequired(Boolean eventSync) {
        this.eventsSyncRequired = eventSync;
        persist();
    }


    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        persist();
    }

    public void setCampaigns(List<Offer> campaigns) {
        // Not persisted here, so the list reaches disk only when a later persisting setter runs.
        this.campaigns = campaigns;
    }

    public void setCustomProperties(Map<String, String> customProperties) {
        this.customProperties = customProperties;
        persist();
    }

    public void setNotificationsEnabled(Boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
        persist();
    }

    public String getUserId() {
        return userId;
    }

    public void setReferrerSyncRequired(Boolean required) { this.referrerSyncRequired = required; }

    public String getApiKey() {
        return apiKey;
    }

    public void setOptedOut(Boolean o) { optedOut = o; persist(); }

    public String getSalt() {
        return salt;
    }


    public Boolean getOptedOut() {
        return optedOut;
    }

    public List<Offer> getCampaigns() {
        return campaigns;
    }
}
