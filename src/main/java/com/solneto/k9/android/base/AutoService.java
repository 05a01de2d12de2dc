package com.solneto.k9.android.base;

import android.app.IntentService;
import android.content.ComponentName;

import java.util.Timer;
import java.util.logging.Logger;

import unnamed.RunOnceTask;
import unnamed.ServiceStatusChecker;
import unnamed.TraceLog;

/**
 * Base class for the Auto Android Services.
 * 
 */
public abstract class AutoService extends IntentService {

	private static final Logger logger = TraceLog.getLogger(AutoService.class.getName());

	/**
	 * Logger shared by the service framework.
	 * 
	 * @return
	 */
	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Send the service status check broadcast on a timer thread, addressed to
	 * the given component if one is provided.
	 * 
	 * @param component
	 */
	public static void scheduleStatusCheck(ComponentName component) {
		ServiceStatusChecker runnableCheck = new ServiceStatusChecker(component);
		Timer timer = new Timer();
		timer.schedule(new RunOnceTask(runnableCheck, timer), 1);
	}

	/**
	 * Constructor: Protect the public no-arg constructor.
	 */
	protected AutoService() {
		super(null);
	}
}
