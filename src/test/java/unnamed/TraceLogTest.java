package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TraceLogTest {

	static class Traced {
	}

	/** Held here so that the level configure sets on it is not collected. */
	private static final Logger mapped = Logger.getLogger("unnamed.mapped");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void configureAfresh(Context context) {
		TraceLog.tag = null;
		TraceLog.includePatterns = null;
		TraceLog.excludePatterns = null;
		TraceLog.configure(context);
	}

	/** Back to the application's own settings for the other tests. */
	@After
	public void restore() {
		Logger.getLogger(TraceLog.class.getName()).setLevel(null);
		configureAfresh(RuntimeEnvironment.getApplication());
	}

	@Test
	public void propertiesSetTracingLevelsAndPriorities() throws Exception {
		File zip = folder.newFile("assets.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("assets/logging.properties"));
			out.write(("LOG_TAG=Trace\n" + "unnamed.TraceLogTest$Traced.trace=true\n"
					+ "unnamed.TraceLog.trace.regexExclude=.*[(]skipped[)]\n" + "unnamed.mapped.level=ALL\n"
					+ "unnamed.bad.level=NOPE\n").getBytes("UTF-8"));
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(zip.getPath());
		ByteArrayOutputStream reported = new ByteArrayOutputStream();
		StreamHandler capture = new StreamHandler(reported, new SimpleFormatter());
		Logger traceLogger = Logger.getLogger(TraceLog.class.getName());
		traceLogger.addHandler(capture);
		try {
			configureAfresh(new ContextWrapper(RuntimeEnvironment.getApplication()) {
				@Override
				public AssetManager getAssets() {
					return assets;
				}
			});
		} finally {
			traceLogger.removeHandler(capture);
		}
		capture.flush();
		assertTrue(reported.toString("UTF-8").contains("SEVERE: Invalid Level NOPE"));

		Traced traced = new Traced();
		TraceLog.logEntry(traced, "run");
		TraceLog.logExit(traced, "run");
		TraceLog.logEntry(traced, "skipped");
		TraceLog.logEntry(this, "run");
		for (Level level : new Level[] { Level.SEVERE, Level.WARNING, Level.INFO, Level.CONFIG, Level.FINE,
				Level.FINER, Level.FINEST })
			mapped.log(level, level.getName());

		assertEquals(List.of(Log.DEBUG + " unnamed.TraceLogTest$Traced(run): ENTRY",
				Log.DEBUG + " unnamed.TraceLogTest$Traced(run): RETURN", Log.ERROR + " unnamed.mapped: SEVERE",
				Log.WARN + " unnamed.mapped: WARNING", Log.INFO + " unnamed.mapped: INFO",
				Log.INFO + " unnamed.mapped: CONFIG", Log.DEBUG + " unnamed.mapped: FINE",
				Log.DEBUG + " unnamed.mapped: FINER", Log.VERBOSE + " unnamed.mapped: FINEST"),
				ShadowLog.getLogsForTag("Trace").stream().map(log -> log.type + " " + log.msg)
						.collect(Collectors.toList()));
	}
}
