// Stand-in: ironSource mediation SDK. Pause and resume are accepted and do nothing, as no ironSource ad runs.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    private IronSource() {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
