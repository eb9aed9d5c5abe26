package com.ironsource.sdk.i;

import android.app.Activity;
import android.content.Context;

import com.ironsource.sdk.controller.A_2;
import com.ironsource.sdk.g.d_2;
import com.ironsource.sdk.utils.b_2;

/**
 *	This class is for handling back buttons clicks, by using its single method a.
 */
public final class a_2 {

    /**
     * this method is handling back button click
     * @param activity - Activity which the back press was fired from
     * @return true if back was handled
     */
    public static boolean a(Activity activity) {
        // The stored value defaults to "2" when unset, so a missing preference falls through to
        // the third state and the back press goes to the controller.
        String isBackButtonChangeEnabled = b_2.a().a.getString("back_button_state", "2");
        // A stored value that is not an integer throws NumberFormatException here, outside the try
        // below, and reaches the caller.
        int backButtonState = Integer.parseInt(isBackButtonChangeEnabled);

        // Only 0 and 1 map to their own states; every other number, negative or large, maps to the
        // third state.
        int controllerStateForBackButton = backButtonState == 0 ? d_2.a_2.a :
                backButtonState == 1 ? d_2.a_2.b :
                        d_2.a_2.c;

        switch (controllerStateForBackButton) {
            case d_2.a_2.c:
                try {
                    A_2 controller =
                            (A_2) com.ironsource.sdk.d.b_2.a((Context) activity).a.a;
                    if (controller != null) {
                        String nativeNavigationParams = A_2.a("action", "back", null, null,
                                null, null, null, null, null, false);

                        String functionToCall = "nativeNavigationPressed";
                        String params = A_2.b(functionToCall, nativeNavigationParams);

                        controller.b(params);
                    }

                    // Returns true even when no controller is present, so the press counts as
                    // handled and nothing is forwarded.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            default:
        }

        return false;
    }
}
