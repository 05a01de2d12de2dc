package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Pattern;

/**
 * 
 * Utility framework providing logging capabilities. Adds functionality on top
 * of the {@link Logger} class via static methods.
 * 
 * Tracing behavior (method entry and exit) is enabled via the logging
 * properties file.
 * 
 */
public class TraceLog {

	static String tag = null;
	static Pattern[] includePatterns = null;
	static Pattern[] excludePatterns = null;
	static boolean debugEnabled = true;

	/**
	 * Framework-managed logger responsible for the methods in this extension of
	 * {@link Logger}.
	 */
	private static final Logger logger = Logger.getLogger(TraceLog.class.getName());

	static {
		attachHandler(logger, new AndroidLogHandler(true));
	}
	
	/**
	 * Test whether configure has been called.
	 * 
	 * @return
	 */
	final static synchronized boolean isConfigured() {
		return (tag != null) && (includePatterns != null) && (excludePatterns != null);
	}

	/**
	 * Add a handler to the logger, while removing any existing handlers, and
	 * cause any parent handlers to be ignored.
	 * 
	 * @param logger
	 * @param handler
	 */
	private static void attachHandler(Logger logger, Handler handler) {
		for (Handler handlr : logger.getHandlers()) {
			logger.removeHandler(handlr);
		}
		handler.setFormatter(new SimpleFormatter());
		logger.addHandler(handler);
		logger.setUseParentHandlers(false);
	}

	/**
	 * Generate {@link Pattern}s from '|' separated regex's. Each Pattern
	 * matches the complete string (from beginning to end), so regex's should
	 * be specified accordingly.
	 * 
	 * @param include
	 * @return
	 */
	private static Pattern[] toPatterns(String include) {
		String[] includeArr = include.split("\\|");
		Pattern[] patternArr = new Pattern[includeArr.length];
		for (int i = 0; i < includeArr.length; i++) {
			patternArr[i] = Pattern.compile("^" + includeArr[i] + "$");
		}
		return patternArr;
	}

	/**
	 * Configure the tracing framework based on the logging properties file,
	 * allowing restriction to specific classes or class tracing.
	 * 
	 * @param context
	 */
	public final synchronized static void configure(Context context) {

		if (!isConfigured()) {

			/* Attach the framework handler to the root logger. */
			attachHandler(Logger.getLogger(""), new AndroidLogHandler(false));

			/* Local variables used to track tracing configuration. */
			String include = ".*";
			String exclude = "";
			StringBuffer traceLoggers = new StringBuffer();
			Set<Logger> traceLoggerSet = new HashSet<Logger>();
			boolean atLeastOnce = false;

			/* Get the logging properties. */
			Properties props = null;
			try {
				InputStream propsStream = context.getAssets().open("logging.properties");
				props = new Properties();
				props.load(propsStream);
			}
			catch (IOException iox) {
				props = new Properties();
			}

            tag = props.getProperty("LOG_TAG");

            debugEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

			for (Enumeration<?> propNameEnum = props.propertyNames(); propNameEnum.hasMoreElements();) {
				String propName = (String) propNameEnum.nextElement();
				/* Set logger levels from the '.level' properties. */
				if (propName.endsWith(".level")) {
					String loggerName = propName.substring(0, propName.length() - ".level".length());
					try {
						Level level = Level.parse(props.getProperty(propName));
						Logger logger = Logger.getLogger(loggerName);
						logger.setLevel(level);
					}
					catch (IllegalArgumentException iax) {
						TraceLog.logger.log(Level.SEVERE, "Invalid Level " + props.getProperty(propName), iax);
					}
				}
				else if (propName.endsWith(".trace")) {
					if (props.getProperty(propName).equalsIgnoreCase("true")) {
						if (atLeastOnce)
							traceLoggers.append('|');
						atLeastOnce = true;

						/* Class name before the '.trace' suffix. */
						String className = propName.substring(0, propName.length() - ".trace".length());
						/* Escape the dot's so it's not a wildcard. */
						String regexClass = className.replaceAll("\\.", "\\\\.");

						/* Escape the dollar's so it's not an anchor. */
						regexClass = regexClass.replaceAll("\\$", "\\\\\\$");

						traceLoggers.append(regexClass).append("\\(.*\\)");

						traceLoggerSet.add(Logger.getLogger(className));

						/*
						 * Also get the outer class logger for an inner class.
						 * Only the part before the first '$' is used.
						 */
						int idx = className.indexOf('$');
						if (idx > 0) {
							Logger outer = Logger.getLogger(className.substring(0, idx));
							traceLoggerSet.add(outer);
						}
					}
				}
				else if (propName.equals(TraceLog.class.getName() + ".trace.regexInclude")) {
					include = props.getProperty(propName);
				}
				else if (propName.equals(TraceLog.class.getName() + ".trace.regexExclude")) {
					exclude = props.getProperty(propName);
				}
			}

			if (atLeastOnce) {
				/* make 'OR'ed term */
				if (!include.equals(".*"))
					include = include + "|" + traceLoggers.toString();
				else
					include = traceLoggers.toString();

				/* Raise the trace logger levels so entry and exit records are published. */
				Logger traceLogger = Logger.getLogger(TraceLog.class.getName());
				traceLogger.setLevel(Level.FINER);

				for (Logger traceLog : traceLoggerSet) {
					traceLog.setLevel(Level.FINEST);
				}
			}

			includePatterns = toPatterns(include);
			excludePatterns = toPatterns(exclude);
		}
	}

	/**
	 * Log entering the method with no parameters.
	 * 
	 * @param object
	 * @param method
	 */
	public static void logEntry(Object object, String method) {
		logger.entering(object.getClass().getName(), method);
	}

	/**
	 * Log entering the method with one parameter.
	 * 
	 * @param object
	 * @param method
	 */
	public static void logEntry(Object object, String method, Object param) {
		logger.entering(object.getClass().getName(), method, param);
	}

	/**
	 * Log entering the method with several parameters.
	 * 
	 * @param object
	 * @param method
	 */
	public static void logEntry(Object object, String method, Object[] params) {
		logger.entering(object.getClass().getName(), method, params);
	}

	/**
	 * Log exiting the method.
	 * 
	 * @param obj
	 * @param method
	 */
	public static void logExit(Object obj, String method) {
		logger.exiting(obj.getClass().getName(), method);
	}
	
	/**
	 * Return the logger with the given name.
	 * 
	 * @param className
	 * @return
	 */
	public static Logger getLogger(String className) {
		return Logger.getLogger(className);
	}
}
