package com.solneto.k9.android.base;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.logging.Logger;

import unnamed.TraceLog;

/**
 * Subclass of {@link BroadcastReceiver} with machinery to start and stop its
 * associated {@link AutoService}.
 * 
 */
public abstract class AutoReceiver extends BroadcastReceiver {

	/* ** Class Members ** */

	private static final Logger logger = TraceLog.getLogger(AutoReceiver.class.getName());

	private static volatile boolean started = false;

	private static volatile PendingIntent pendingIntent = null;

	private static volatile int unusedCount = 0;

	/**
	 * Handle to the Android keyguard service.
	 */
	private static volatile KeyguardManager keyguardManager = null;

	/**
	 * Report whether the service is running.
	 * 
	 * @precondition
	 * @postcondition returns boolean indicating run state.
	 * 
	 * @return boolean
	 */
	protected static synchronized boolean isStarted() {
		return started;
	}

	private static synchronized void markStopped() {
		started = false;
	}

	/**
	 * Start the service, stopping it first if it is already running.
	 * 
	 * @param context
	 * @param serviceClass
	 */
	protected static synchronized void startService(Context context, Class serviceClass) {

		if (isStarted()) {
			logger.warning("Starting an already started service!");
			stopService(context, serviceClass);
		}

		logger.info("Starting AutoService");
		started = (context.startService(new Intent(context, serviceClass)) != null);
	}

	/**
	 * Stop the service and mark it as stopped.
	 * 
	 * @param context
	 * @param serviceClass
	 */
	private static synchronized void stopService(Context context, Class serviceClass) {
		if (!isStarted())
			logger.warning("Stopping a service that hasn't been started!");
		logger.info("Stopping AutoService");
		markStopped();
		context.stopService(new Intent(context, serviceClass));
	}

	/* ** Instance Members ** */

	/**
	 * Class of the {@link AutoService} extension associated with this
	 * BroadcastReceiver. Provides polymorphic behavior to the subclasses of
	 * {@link AutoReceiver}.
	 */
	private final Class serviceClass;

	/**
	 * Constructor: declared protected so instances can only be constructed
	 * through subclasses.
	 * 
	 */
	protected AutoReceiver() {
		TraceLog.logEntry(this, "");
		/*
		 * Don't change the order of these statements. Even though we want this
		 * field to be final (as immutable as the class is polymorphic) we can't
		 * use Object initializers for this field.
		 */
		serviceClass = getServiceClass();
		TraceLog.logExit(this, "");
	}

	/**
	 * Return the class of the underlying Service Implementation. This method
	 * provides polymorphic behavior to the extensions of {@link AutoReceiver}.
	 * 
	 * @precondition proper values for members
	 * @postcondition returns Class of the extension of {@link AutoService} that
	 *                is associated with this BroadcastReceiver.
	 * 
	 * @return {@link Class}
	 */
	protected abstract Class getServiceClass();
}
