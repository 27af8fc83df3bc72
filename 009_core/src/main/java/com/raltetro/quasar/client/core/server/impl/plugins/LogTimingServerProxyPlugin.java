/*
 * Logs a start, finish or error message around each service call at one severity, filling
 * templates with interface name, method name, shortened argument text, start date and duration.
 * The start message is skipped when its template is null; the finish or error message follows the
 * rest of the chain, and errors are rethrown unchanged.
 */
package com.raltetro.quasar.client.core.server.impl.plugins;

import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.util.StringUtilities;
import com.raltetro.quasar.client.core.server.impl.ServerProxyPlugin;

import java.lang.reflect.Method;
import java.util.Date;

public class LogTimingServerProxyPlugin implements ServerProxyPlugin {

	private final int logSeverity;

	private final String logMessageStart;

	private final String logMessageFinish;

	private final String logMessageError;

	public LogTimingServerProxyPlugin(int logSeverity, String logMessageStart, String logMessageFinish,
			String logMessageError) {
		this.logSeverity = logSeverity;
		this.logMessageStart = logMessageStart;
		this.logMessageFinish = logMessageFinish;
		this.logMessageError = logMessageError;
	}

	public int getLogSeverity() {
		return logSeverity;
	}

	public String getLogMessageStart() {
		return logMessageStart;
	}

	public String getLogMessageFinish() {
		return logMessageFinish;
	}

	public String getLogMessageError() {
		return logMessageError;
	}

	public boolean hasServerService(Class service, ServerProxyPluginCallback serverProxyPluginCallback) {
		return serverProxyPluginCallback.hasServerService(service);
	}

	public Object processServerServiceCall(Class serverInterface, Method method, Object[] args,
			ServerProxyPluginCallback serverProxyPluginCallback) throws Throwable {
		final long startTime = System.currentTimeMillis();
		/*
		 * {0} ... Class {1} ... method name{2} ... parameter{3} ...
		 * result/error{4} ... start date{5} ... duration [ms]
		 */
		Object[] margs = new Object[] { serverInterface.getName(), method.getName(),
				StringUtilities.extractFirstFewWords(toString(args, ",", 1100), 1000, false, "..."),
				new Date(startTime), null, null };
		// In the start message slot {3} still holds the start date and {4}, {5} are null, since
		// they are filled only after the call.
		if (getLogMessageStart() != null) {
			Logger.log(getLogSeverity(), StringUtilities.format(getLogMessageStart(), margs));
		}
		try {
			Object result = serverProxyPluginCallback.processServerServiceCall(args);
			// Slot 3 is overwritten with the result text, with null shown as <null>, and slot 4
			// with the start date.
			margs[3] = StringUtilities.extractFirstFewWords(result == null ? "<null>" : result.toString(), 1000,
					false, "...");
			margs[4] = new Date(startTime);
			// Wall-clock milliseconds: a call started at 1000 and ending at 1250 logs 250.
			margs[5] = new Long(System.currentTimeMillis() - startTime);
			Logger.log(getLogSeverity(), StringUtilities.format(getLogMessageFinish(), margs));
			return result;
		} catch (Throwable e) {
			margs[3] = e.toString();
			margs[4] = new Date(startTime);
			margs[5] = new Long(System.currentTimeMillis() - startTime);
			Logger.log(getLogSeverity(), StringUtilities.format(getLogMessageError(), margs));
			throw e;
		}
	}

	/**
	 * Puts a sting representation of the array components together into one
	 * string.
	 * 
	 * @param array
	 *            the array to put together
	 * @param separator
	 *            the separator between the components
	 * @param maxBufferLength
	 *            the length after which no further components are appended
	 * @return the string representation of the array components
	 */
	private static final String toString(Object[] array, String separator, int maxBufferLength) {
		// start is fixed at 0, so the whole array is used. A separator follows an item only while
		// the buffer is shorter than maxBufferLength, and cutpos marks where kept text ends.
		// Example with ab, cd, ef, separator comma and limit 4: "ab," gives cutpos 3, "cd" grows
		// the length to 5 without moving cutpos, the last item is skipped, and "ab," is returned.
		// A null or empty array gives an empty string.
		int start = 0;
		if (array == null) {
			return "";
		}
		int len = array.length;
		if (array.length != 0 && start >= 0) {
			if (len < 0 || start + len > array.length) {
				len = array.length - start;
			}
			StringBuffer s = new StringBuffer(len);
			int cutpos = 0;
			/* without last item */
			for (int i = start; i < start + len - 1; i++) {
				s.append(array[i]);
				if (s.length() < maxBufferLength) {
					s.append(separator);
					cutpos = s.length();
				}
			}
			/* now the last item */
			if (s.length() < maxBufferLength) {
				s.append(array[start + len - 1]);
				cutpos = s.length();
			}
			return s.substring(0, cutpos);
		} else {
			return "";
		}
	}

}
