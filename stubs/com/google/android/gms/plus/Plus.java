// Stand-in for Google Play services' Plus: the signed-in account's person and name.
package com.google.android.gms.plus;

import com.google.android.gms.StandInGoogleAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api API = new Api("Plus.API", true);
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class People {
        /** Null unless the client is connected with Plus.API. */
        public Person getCurrentPerson(com.google.android.gms.common.api.GoogleApiClient client) {
            if (!client.hasConnectedApi(API) || StandInGoogleAccount.id() == null) return null;
            return new Person(StandInGoogleAccount.id(), StandInGoogleAccount.name(), StandInGoogleAccount.photoUrl());
        }
    }

    public static final class Account {
        /** The signed-in account's e-mail. */
        public String getAccountName(com.google.android.gms.common.api.GoogleApiClient client) {
            if (!client.hasConnectedApi(API)) throw new IllegalStateException("GoogleApiClient is not connected with Plus.API");
            return StandInGoogleAccount.email();
        }
    }
}
