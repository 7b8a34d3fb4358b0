package com.brarodex.coloringbook.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Palette animator: a removed colour fades out slowly; changes are not cross-faded.
 */
public class FadeItemAnimator extends DefaultItemAnimator {

    public FadeItemAnimator() {
        setRemoveDuration(400);
        setSupportsChangeAnimations(false);
    }
}
