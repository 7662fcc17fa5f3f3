// Stand-in for the outside native engine's application class: it only keeps the context.
package com.xmodpp.core;

import android.app.Application;
import android.content.Context;

public class App extends Application {
	private static App instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context jni_getApplicationContext() {
		return instance;
	}
}
