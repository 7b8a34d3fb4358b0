// Stand-in for the Google Mobile Ads SDK, which can't be had here: only the members the app uses.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
