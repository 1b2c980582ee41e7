/*
 * Runs a single embedded Jetty server on a fixed port, held in static fields. start() and stop()
 * each do their work on a new thread, so they return before the server changes state. Starting
 * builds a server, adds a socket connector on PORT and installs a handler chain ending in the
 * custom DefaultHandler, which streams the requested files. A second start while the server is
 * running only sets isRunning.
 */
package com.valvatro.neo.jetty;

import android.os.Environment;

import java.io.File;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.bio.SocketConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.mortbay.ijetty.handler.DefaultHandler;

public class JettyHelper
{
	private static final String TAG = "Jetty";
	private static Server server;
	private static ContextHandlerCollection contexts;
	public static final int PORT = 15802;
	private static final File __JETTY_DIR = new File(Environment.getExternalStorageDirectory(),"jetty");
	/**
	 * Set to true only after server.start() returns and to false after server.stop(). It stays
	 * unchanged if either call throws.
	 */
	public static boolean isRunning = false;

	
	public static void start()
	{
		// Exceptions are printed and swallowed, so a failed start only shows up as isRunning not
		// becoming true.
		Thread th = new Thread(){
			public void run() {
				try
				{
					startJetty();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			};
		};
		th.start();
	}
	
	public static void stop()
	{
		Thread th = new Thread(){
			public void run() {
				try
				{
					stopJetty();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			};
		};
		th.start();
	}

	/**
	 * Stop Jetty
	 */
	private static void stopJetty() throws Exception {
		System.out.println("Stopping Jetty....");
		if (server != null) {
			server.stop();
			isRunning = false;
		}
		System.out.println("Jetty Stopped...");

	}

	/**
	 * Start Jetty
	 */
	private static void startJetty() throws Exception {
		// A server that already exists and is running is reused, not replaced.
		if (server != null && server.isRunning()) {
			System.out.println("Started Jetty...");
			isRunning = true;
		} else {
			System.out.println("Starting Jetty...");

			// These properties are set before the Server is built; jetty.home points at the jetty
			// folder on external storage.
			System.setProperty("jetty.home", __JETTY_DIR.getAbsolutePath());
			System.setProperty("java.net.preferIPv6Addresses", "false");

			server = newServer();
			// Order matters here: both configure methods do nothing unless the static server is
			// already assigned, and both must finish before server.start().
			configureConnectors();
			configureHandlers();
			server.start();
			System.out.println("Started Jetty...");
			isRunning = true;
		}
	}

	/**
	 * Create a new Server
	 */
	private static Server newServer() {
		return new Server();
	}

	/**
	 * Configures the <code>Connectors</code>. We configure a
	 * <code>SocketConnector</code>.
	 */
	private static void configureConnectors() {
		if (server != null) {
			SocketConnector socketConnector = new SocketConnector();
			socketConnector.setPort(PORT);
			server.addConnector(socketConnector);
		
			
			android.util.Log.i(TAG,
					"Configured " + SocketConnector.class.getName()+" on port "+PORT);
		}
	}

	/**
	 * Configures Jetty Handlers.
	 */
	protected static void configureHandlers() {
		if (server != null) {
			HandlerCollection handlerCollection = new HandlerCollection();
			contexts = new ContextHandlerCollection();
			// HandlerCollection passes each request to every handler in turn. The contexts
			// collection stays empty here, and DefaultHandler skips any request an earlier handler
			// has already marked as handled.
			handlerCollection.setHandlers(new Handler[] {contexts,new DefaultHandler() });
			server.setHandler(handlerCollection);
		}
	}

	static {
		// Disable XML validation and route Jetty logging to Android
		System.setProperty("org.eclipse.jetty.xml.XmlParser.Validating",
				"false");
		// Set in the static initializer, so these take effect when the class loads, before any
		// server is built or started.
		System.setProperty("org.eclipse.jetty.util.log.class",
				"org.mortbay.ijetty.log.AndroidLog");
		org.eclipse.jetty.util.log.Log
				.setLog(new org.mortbay.ijetty.log.AndroidLog());
	}

}
