package com.solneto.k9.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
public class HelperAppTest {

	@Test
	public void startsAsHelperAppAndLogsUnderConfiguredTag() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof HelperApp);

		Logger.getLogger("helper.test").info("started");

		List<LogItem> logs = ShadowLog.getLogsForTag("HelperApp");
		assertEquals(1, logs.size());
		assertEquals(Log.INFO, logs.get(0).type);
		assertEquals("helper.test: started", logs.get(0).msg);
	}
}
