package com.brarodex.coloringbook.util;

/**
 * Worker thread for a painting's file copy; interrupted when the screen closes.
 */
public class SafeThread extends Thread {
    public SafeThread(Runnable runnable) {
        super(runnable);
    }
}
