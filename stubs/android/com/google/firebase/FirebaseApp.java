// Stand-in for Firebase's core (com.google.firebase.FirebaseApp): the push service is not rebuilt,
// so initialising only records that a default app exists.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /**
     * Always returns an app here; Firebase returns null when no default options are found.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
