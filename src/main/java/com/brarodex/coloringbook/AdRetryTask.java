package com.brarodex.coloringbook;

/**
 * Posted 2 s after the painting screen's ad jobs start, a second after AdPreloadTask: asks again
 * for whichever of those reward videos is still not ready.
 */
public class AdRetryTask extends AdPreloadTask {

    public AdRetryTask(GameActivity activity) {
        super(activity);
    }
}
