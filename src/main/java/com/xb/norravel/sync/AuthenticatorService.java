/*
 * Bound service that gives AccountManager the binder of a StubAccountAuthenticator, which is built
 * in onCreate before any bind.
 */
package com.xb.norravel.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {

    private StubAccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        authenticator = new StubAccountAuthenticator(this);
    }
}
