package unnamed;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.regex.Pattern;

final class AndroidLogHandler extends Handler {
	
	private final boolean includeSource;
	
	protected AndroidLogHandler(boolean includeSource)

	{
		setLevel(Level.FINEST);
		this.includeSource = includeSource;
	}

	/**
	 * Forward the record to the Android log, mapping the java.util.logging
	 * level to the Android log priority.
	 */
	@Override
	final public void publish(LogRecord logRecord) {
		if (TraceLog.isConfigured() && TraceLog.debugEnabled) {
			StringBuffer s = new StringBuffer();
			String loggerName = logRecord.getSourceClassName();

			if (includeSource) {
				s.append(loggerName);
				String method = logRecord.getSourceMethodName();
				if (method != null) {
					s.append('(').append(method).append(')');
				}
	
				if (!(matchesAny(s.toString(), TraceLog.includePatterns))
						|| matchesAny(s.toString(), TraceLog.excludePatterns))
					return;
			}
			else {
				s.append(logRecord.getLoggerName());
			}
			s.append(": ").append(getFormatter().formatMessage(logRecord));

			Level level = logRecord.getLevel();
			Throwable thrown = logRecord.getThrown();
			if (Level.SEVERE.equals(level)) {
				Log.e(TraceLog.tag, s.toString(), thrown);
			}
			else if (Level.WARNING.equals(level)) {
				Log.w(TraceLog.tag, s.toString(), thrown);
			}
			else if (Level.INFO.equals(level) || Level.CONFIG.equals(level)) {
				Log.i(TraceLog.tag, s.toString(), thrown);
			}
			else if (Level.FINE.equals(level) || Level.FINER.equals(level)) {
				Log.d(TraceLog.tag, s.toString(), thrown);
			}
			else if (Level.FINEST.equals(level)) {
				Log.v(TraceLog.tag, s.toString(), thrown);
			}
			else {
				Log.wtf(TraceLog.tag, s.toString(), thrown);
			}
		}
	}

	@Override
	final public void flush() {
		/* Nothing to see here. */
	}

	@Override
	final public void close() {
		/* Nothing to see here. */
	}

	private static boolean matchesAny(String s, Pattern[] patternArr) {
		boolean ret = false;
		for (Pattern pattern : patternArr) {
			if (pattern.matcher(s).find()) {
				ret = true;
				break;
			}
		}
		return ret;
	}
}
