package com.solneto.k9.android.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solneto.k9.android.base.AutoService;

import java.util.logging.Logger;

import unnamed.TraceLog;

/**
 * BroadcastReceiver used to control helper.
 * 
 * Triggers a service status check when a package is restarted, and enables or
 * disables device admin mode on request.
 * 
 */
public class Receiver extends BroadcastReceiver {

	private static final Logger logger = TraceLog.getLogger(Receiver.class.getName());
	private static final ComponentName serviceComponent = new ComponentName("com.solneto.k9.android",
			".K9Receiver");

	@Override
	public void onReceive(Context context, Intent intent) {
		TraceLog.logEntry(this, "onReceive", new Object[] { "context:" + context, "intent:" + intent });
		if ((intent != null) && "android.intent.action.PACKAGE_RESTARTED".equals(intent.getAction())) {
			logger.info("Package got restarted - checking our status again");
			AutoService.scheduleStatusCheck(serviceComponent);
		} else if ((intent != null) && "com.solneto.k9.android.helper.SetAdmin".equals(intent.getAction())
				&& (intent.hasExtra("enable")) && (intent.hasExtra("desc"))) {
			if (intent.getBooleanExtra("enable", true)) {
				Intent passthruInt = new Intent();
				passthruInt.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(context,
						DeviceReceiver.class));
				passthruInt.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, intent.getStringExtra("desc"));
				passthruInt.setComponent(new ComponentName(context, DeviceActivity.class));
				passthruInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(passthruInt);
			} else {
				DevicePolicyManager dpManager = (DevicePolicyManager) context
						.getSystemService(Context.DEVICE_POLICY_SERVICE);
				dpManager.removeActiveAdmin(new ComponentName(context, DeviceReceiver.class));
			}
		}
		TraceLog.logExit(this, "onReceive");
	}

	/**
	 * This activity serves as a passthru for the Intent to enable device admin
	 * mode. The Broadcast Receiver accepts the request, but the actual enable
	 * form must be launched through an Activity.
	 * 
	 */
	@SuppressLint("Registered")
	public static class DeviceActivity extends Activity {

		@Override
		public void onCreate(Bundle savedInstamceState) {
			super.onCreate(savedInstamceState);

			Intent newIntent = new Intent(getIntent());
			newIntent.setAction("android.app.action.ADD_DEVICE_ADMIN");
			newIntent.setComponent(null);
			newIntent.setFlags(0);
			startActivity(newIntent);
		}

		@Override
		public void onPause() {
			super.onPause();

			finish();
		}
	}

	/**
	 * Device admin receiver identifying this application to the
	 * {@link DevicePolicyManager}. It adds no behavior of its own.
	 * 
	 */
	public static class DeviceReceiver extends DeviceAdminReceiver {
	}
}
