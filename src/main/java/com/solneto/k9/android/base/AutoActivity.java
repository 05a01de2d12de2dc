package com.solneto.k9.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import unnamed.AutoServiceConnection;
import unnamed.TraceLog;

/**
 * 
 * Base class for all Activities bound to an {@link AutoService}.
 * 
 */
public abstract class AutoActivity extends Activity {

	/**
	 * Class of the {@link AutoService} extension associated with this
	 * Activity. Provides polymorphic behavior to the subclasses of
	 * {@link AutoActivity}.
	 */
	private final Class serviceClass;

	/**
	 * Constructor Protect the no-arg constructor so instances can only be
	 * constructed through subclasses.
	 */
	protected AutoActivity() {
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
	 * Service connection to the {@link AutoService} extension for this
	 * activity.
	 */
	private ServiceConnection serviceConnection = new AutoServiceConnection(this);

	/**
	 * Flag indicating the connection state of the service connection. Used to
	 * track state between 'onStart' and 'onStop'.
	 */
	public boolean connected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TraceLog.logEntry(this, "onCreate", "savedInstanceState:" + savedInstanceState);
		super.onCreate(savedInstanceState);
		/* Make sure the service is running. */
		if (!AutoReceiver.isStarted())
			AutoReceiver.startService(this, serviceClass);
		TraceLog.logExit(this, "onCreate");
	}

	@Override
	protected void onStart() {
		TraceLog.logEntry(this, "onStart");
		super.onStart();
		/* Connect to the service. */
		bindService(new Intent(this, serviceClass), serviceConnection, Context.BIND_AUTO_CREATE);
		TraceLog.logExit(this, "onStart");
	}
	
	@Override
	protected void onStop() {
		TraceLog.logEntry(this, "onStop");
		super.onStop();
		if (connected) {
			/* Disconnect from the service. */
			unbindService(serviceConnection);
			connected = false;
		}
		TraceLog.logExit(this, "onStop");
	}

	/**
	 * Return the class of the underlying Service Implementation. This method
	 * provides polymorphic behavior to the extensions of {@link AutoActivity}.
	 * 
	 * @precondition proper values for members
	 * @postcondition returns Class of the extension of {@link AutoService} that
	 *                is associated with this Activity.
	 * 
	 * @return {@link Class}
	 */
	protected abstract Class getServiceClass();
}
