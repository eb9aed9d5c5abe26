// Stand-in: Firebase Cloud Messaging service base class. A plain Service whose message and token callbacks do nothing until a subclass overrides them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /**
     * Nothing in this stub ever calls this or onNewToken. In Firebase, the service itself receives
     * each push and each new registration token and passes them to these methods.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
