// Stand-in for Google Play services' GoogleApiClient:
// connects on the main thread; with a sign-in API (Plus) it connects for the account the run sets, else it fails with a resolution.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.StandInGoogleAccount;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Never called by this stub; Play services calls it when the service connection drops.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /**
         * The scope is dropped here; Play services adds it to the sign-in request.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * Unlike Play services, which throws when no API was added, this build accepts an empty
         * API list.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final List<Api> apis;
    private boolean connected;
    private boolean connecting;
    private int attempt;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = new ArrayList<>(builder.callbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
        apis = new ArrayList<>(builder.apis);
    }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        final int thisAttempt = ++attempt;
        final ConnectionResult failure = signInFailure();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (thisAttempt != attempt || !connecting) return;
                connecting = false;
                if (failure != null) {
                    for (OnConnectionFailedListener listener : failedListeners) listener.onConnectionFailed(failure);
                    return;
                }
                connected = true;
                for (ConnectionCallbacks callback : callbacks) callback.onConnected((Bundle) null);
            }
        });
    }

    private ConnectionResult signInFailure() {
        boolean needsSignIn = false;
        for (Api api : apis) needsSignIn |= api.needsSignIn;
        if (!needsSignIn) return null;
        if (StandInGoogleAccount.takeSignInRequired()) {
            return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT"));
        }
        return null;
    }

    public void disconnect() {
        connected = false;
        connecting = false;
        attempt++;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api);
    }
}
