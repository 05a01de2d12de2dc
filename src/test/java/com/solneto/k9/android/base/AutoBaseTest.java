package com.solneto.k9.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AutoBaseTest {

	public static class TestService extends AutoService {
		@Override
		protected void onHandleIntent(Intent intent) {
		}
	}

	public static class TestActivity extends AutoActivity {
		@Override
		protected Class getServiceClass() {
			return TestService.class;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final ComponentName service = new ComponentName(app, TestService.class);

	/** AutoReceiver's started mark is static and outlives each test's application. */
	@Before
	public void markServiceStopped() throws Exception {
		Field started = AutoReceiver.class.getDeclaredField("started");
		started.setAccessible(true);
		started.set(null, false);
	}

	@Test
	public void activityStartsServiceOnceAndStaysBoundWhileStarted() {
		ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).create();
		assertEquals(service, shadowApp.getNextStartedService().getComponent());
		Robolectric.buildActivity(TestActivity.class).create();
		assertNull(shadowApp.getNextStartedService());

		controller.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().connected);

		controller.stop();
		assertFalse(controller.get().connected);
		assertEquals(1, shadowApp.getUnboundServiceConnections().size());
	}

	@Test
	public void startingAStartedServiceRestartsIt() {
		AutoReceiver.startService(app, TestService.class);
		AutoReceiver.startService(app, TestService.class);

		assertEquals(service, shadowApp.getNextStartedService().getComponent());
		assertEquals(service, shadowApp.getNextStoppedService().getComponent());
		assertEquals(service, shadowApp.getNextStartedService().getComponent());
		assertTrue(AutoReceiver.isStarted());
		assertTrue(ShadowLog.getLogsForTag("HelperApp").stream().anyMatch(log -> log.type == Log.WARN
				&& log.msg.equals(AutoReceiver.class.getName() + ": Starting an already started service!")));
	}

	@Test
	public void statusCheckWithoutComponentBroadcastsToAll() throws Exception {
		File amLog = new File(System.getenv("AM_LOG"));
		amLog.delete();

		AutoService.scheduleStatusCheck(null);

		for (int i = 0; i < 100 && amLog.length() == 0; i++)
			Thread.sleep(100);
		assertEquals(List.of("broadcast -a com.solneto.k9.android.CheckServiceStatus"), Files.readAllLines(amLog.toPath()));
	}
}
