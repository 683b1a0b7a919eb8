// Stand-in for the ad SDK's request (not served here): carries no targeting, asks for nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    /** Error code reported to listeners: no ad was available (this stand-in never has one). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
