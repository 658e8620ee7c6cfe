package com.just.lzj.libs.app;

import android.app.Application;

/**
 * Base of the app's Application class.
 */
public class BaseApp extends Application {
}
