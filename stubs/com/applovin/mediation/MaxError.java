// Stand-in: AppLovin MAX SDK error. Carries the code of a failed load or show.
package com.applovin.mediation;

public class MaxError {
    private final int code;

    public MaxError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
