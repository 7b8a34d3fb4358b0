package com.lemon.is;

import android.app.Application;

/**
 * Base application class of the app.
 */
public class LemonApplication extends Application {
}
