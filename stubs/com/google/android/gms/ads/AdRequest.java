/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it serves no ad.
 * Only the members that the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
