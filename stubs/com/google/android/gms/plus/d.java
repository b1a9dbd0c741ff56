// Stand-in for Google Play services' Plus (renamed plus.d; c = API, d = SCOPE_PLUS_LOGIN, g = PeopleApi, h = AccountApi): the signed-in account's person and name.
package com.google.android.gms.plus;

import com.google.android.gms.StandInGoogleAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.a.a.a_2;

public final class d {
    public static final Api c = new Api("Plus.API", true);
    public static final Scope d = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final People g = new People();
    public static final Account h = new Account();

    private d() {
    }

    /** PeopleApi */
    public static final class People {
        /** getCurrentPerson: null unless the client is connected with Plus.API. */
        public a_2 a(com.google.android.gms.common.api.d client) {
            if (!client.hasConnectedApi(c) || StandInGoogleAccount.id() == null) return null;
            return new a_2(StandInGoogleAccount.id(), StandInGoogleAccount.name(), StandInGoogleAccount.photoUrl());
        }
    }

    /** AccountApi */
    public static final class Account {
        /** getAccountName: the signed-in account's e-mail. */
        public String a(com.google.android.gms.common.api.d client) {
            if (!client.hasConnectedApi(c)) throw new IllegalStateException("GoogleApiClient is not connected with Plus.API");
            return StandInGoogleAccount.email();
        }
    }
}
