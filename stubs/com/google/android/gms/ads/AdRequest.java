// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a request that no ad filled. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
