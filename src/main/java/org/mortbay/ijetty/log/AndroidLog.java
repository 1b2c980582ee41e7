/*
 * Adapts Jetty's Logger interface to android.util.Log, with the logger's name as the log tag. Warn
 * and info always write, and debug and ignore write only after setDebugEnabled(true). Messages
 * with arguments go through format, which fills the placeholders in order.
 */
package org.mortbay.ijetty.log;

import org.eclipse.jetty.util.log.Logger;

/**
 * Routes Jetty's logging to Android's log.
 */
public class AndroidLog implements Logger
{
	private final String name;
	/**
	 * Off by default, so debug output and ignored throwables print nothing until it is switched
	 * on.
	 */
	private boolean debugEnabled = false;

	public AndroidLog()
	{
		this("Jetty");
	}

	public AndroidLog(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void warn(String msg, Object... args)
	{
		android.util.Log.w(name, format(msg, args));
	}

	/**
	 * Routes through the two-argument form with an empty message so the stack trace is still
	 * logged.
	 */
	public void warn(Throwable thrown)
	{
		warn("", thrown);
	}

	public void warn(String msg, Throwable thrown)
	{
		android.util.Log.w(name, msg, thrown);
	}

	public void info(String msg, Object... args)
	{
		android.util.Log.i(name, format(msg, args));
	}

	public void info(Throwable thrown)
	{
		info("", thrown);
	}

	public void info(String msg, Throwable thrown)
	{
		android.util.Log.i(name, msg, thrown);
	}

	public boolean isDebugEnabled()
	{
		return debugEnabled;
	}

	public void setDebugEnabled(boolean enabled)
	{
		debugEnabled = enabled;
	}

	public void debug(String msg, Object... args)
	{
		if (debugEnabled)
			android.util.Log.d(name, format(msg, args));
	}

	public void debug(Throwable thrown)
	{
		debug("", thrown);
	}

	public void debug(String msg, Throwable thrown)
	{
		if (debugEnabled)
			android.util.Log.d(name, msg, thrown);
	}

	/**
	 * The new logger starts with debug off, because this logger's flag is not passed on.
	 */
	public Logger getLogger(String name)
	{
		return new AndroidLog(name);
	}

	public void ignore(Throwable ignored)
	{
		debug("IGNORED", ignored);
	}

	// sets the arguments in the message's {} in turn
	private static String format(String msg, Object... args)
	{
		StringBuilder builder = new StringBuilder();
		int start = 0;
		for (Object arg : args)
		{
			// Example: format("a {} b {}", 1) finds "{}" at 2 and appends "a 1", then sets start
			// to 4. The loop then ends, and the tail " b {}" is kept, giving "a 1 b {}". Arguments
			// left over after the last placeholder are dropped.
			int at = msg.indexOf("{}", start);
			if (at < 0)
				break;
			builder.append(msg, start, at).append(arg);
			start = at + 2;
		}
		return builder.append(msg.substring(start)).toString();
	}
}
