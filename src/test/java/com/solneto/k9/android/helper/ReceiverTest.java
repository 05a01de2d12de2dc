package com.solneto.k9.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

	private static final String SET_ADMIN = "com.solneto.k9.android.helper.SetAdmin";

	private final Application app = RuntimeEnvironment.getApplication();
	private final ComponentName admin = new ComponentName(app, Receiver.DeviceReceiver.class);

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void packageRestartRunsStatusCheckThroughAm() throws Exception {
		File amLog = new File(System.getenv("AM_LOG"));
		amLog.delete();

		broadcast(new Intent("android.intent.action.PACKAGE_RESTARTED", Uri.parse("package:com.solneto.k9.android"))
				.setComponent(new ComponentName(app, Receiver.class)));

		for (int i = 0; i < 100 && amLog.length() == 0; i++)
			Thread.sleep(100);
		assertEquals(List.of("broadcast -a com.solneto.k9.android.CheckServiceStatus -n com.solneto.k9.android/.K9Receiver"),
				Files.readAllLines(amLog.toPath()));
		List<LogItem> logs = ShadowLog.getLogsForTag("HelperApp");
		assertEquals(1, logs.size());
		assertEquals(Log.INFO, logs.get(0).type);
		assertEquals(Receiver.class.getName() + ": Package got restarted - checking our status again", logs.get(0).msg);
	}

	@Test
	public void enableRequestPassesThroughDeviceActivity() {
		broadcast(new Intent(SET_ADMIN).putExtra("enable", true).putExtra("desc", "why"));

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, Receiver.DeviceActivity.class), started.getComponent());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
		assertEquals(admin, started.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertEquals("why", started.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));

		ActivityController<Receiver.DeviceActivity> controller = Robolectric.buildActivity(Receiver.DeviceActivity.class,
				started).create();
		Intent addAdmin = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("android.app.action.ADD_DEVICE_ADMIN", addAdmin.getAction());
		assertNull(addAdmin.getComponent());
		assertEquals(0, addAdmin.getFlags());
		assertEquals(admin, addAdmin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertEquals("why", addAdmin.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));

		controller.start().resume().pause();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void disableRequestRemovesAdminOnlyWithBothExtras() {
		DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
		shadowOf(dpm).setActiveAdmin(admin);

		broadcast(new Intent(SET_ADMIN).putExtra("enable", false));
		assertTrue(dpm.isAdminActive(admin));
		assertNull(shadowOf(app).getNextStartedActivity());

		broadcast(new Intent(SET_ADMIN).putExtra("enable", false).putExtra("desc", "why"));
		assertFalse(dpm.isAdminActive(admin));
	}
}
