package com.solneto.k9.android.helper;

import android.app.Application;

import unnamed.TraceLog;

/**
 * This {@link Application} class configures the logging infrastructure when
 * the application is created.
 * 
 */
public class HelperApp extends Application {

	@Override
	public void onCreate() {
		TraceLog.logEntry(this, "onCreate");
		super.onCreate();

		/* Configure the logging subsystem */
		TraceLog.configure(this);

		TraceLog.logExit(this, "onCreate");
	}
}
