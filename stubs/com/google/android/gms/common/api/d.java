// Stand-in for Google Play services' GoogleApiClient (renamed common.api.d; connect/disconnect/isConnected/isConnecting renamed b()/c()/d()/e()):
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

public class d {
    /** ConnectionCallbacks: a(Bundle) = onConnected, a(int) = onConnectionSuspended. */
    public interface b_2 {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    /** OnConnectionFailedListener: a(ConnectionResult) = onConnectionFailed. */
    public interface d_2 {
        void a(ConnectionResult result);
    }

    /** Builder: a(..) = addConnectionCallbacks / addOnConnectionFailedListener / addApi / addScope, b() = build. */
    public static class a_2 {
        private final Context context;
        private final List<b_2> callbacks = new ArrayList<>();
        private final List<d_2> failedListeners = new ArrayList<>();
        private final List<Api> apis = new ArrayList<>();

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(b_2 callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public a_2 a(d_2 listener) {
            failedListeners.add(listener);
            return this;
        }

        public a_2 a(Api api) {
            apis.add(api);
            return this;
        }

        public a_2 a(Scope scope) {
            return this;
        }

        public d b() {
            return new d(this);
        }
    }

    private final Context context;
    private final List<b_2> callbacks;
    private final List<d_2> failedListeners;
    private final List<Api> apis;
    private boolean connected;
    private boolean connecting;
    private int attempt;

    private d(a_2 builder) {
        context = builder.context;
        callbacks = new ArrayList<>(builder.callbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
        apis = new ArrayList<>(builder.apis);
    }

    /** connect */
    public void b() {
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
                    for (d_2 listener : failedListeners) listener.a(failure);
                    return;
                }
                connected = true;
                for (b_2 callback : callbacks) callback.a((Bundle) null);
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

    /** disconnect */
    public void c() {
        connected = false;
        connecting = false;
        attempt++;
    }

    /** isConnected */
    public boolean d() {
        return connected;
    }

    /** isConnecting */
    public boolean e() {
        return connecting;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api);
    }
}
