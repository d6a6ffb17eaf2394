/*
 * Writes SQL text to the diagnostic log under the "Sql" tag when enabled is set. It can also add
 * the calling method, or a formatted list of up to 15 caller frames, passing SqlLog, QueryBuilder
 * and the given class to the stack helpers.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.elmelia.database.QueryBuilder;

public class SqlLog {
	public static boolean enabled = false;
	public static boolean traceCallers = false;
	public static boolean traceStack = false;
	public static boolean traceAll = enabled && false;

	public static void log(String text, Class<?> traceTarget) {
		// The caller and stack flags take effect only while enabled is set.
		if (!enabled) {
			return;
		}

		Track.it(text, "Sql");
		if (traceCallers) {
			StackTraceElement call = StackTraces.findCaller(new Class[] { SqlLog.class, QueryBuilder.class, traceTarget });
			Track.it(String.format("    '-> %s.%s", call.getClassName(), call.getMethodName()), "Sql");
		}

		if (traceStack) {
			String stack = StackTraces.formatElements(StackTraces.collectCallers(15, new Class[] { StackTraces.class, SqlLog.class,
					QueryBuilder.class, traceTarget }));
			Track.it(stack, "Sql");
		}
	}

}
