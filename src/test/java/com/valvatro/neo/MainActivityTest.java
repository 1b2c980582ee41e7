/*
 * Robolectric tests that drive MainActivity through its lifecycle and check the Jetty server it
 * runs over real sockets on JettyHelper.PORT. launch and stop wait on JettyHelper.isRunning, so
 * each test reaches the server only after it has started and leaves it stopped for the next test.
 * The tests cover the port opening and closing, a locked video served with its first chunk
 * restored, and refusals for other methods, paths and files outside external storage.
 */
package com.valvatro.neo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.valvatro.neo.jetty.JettyHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Polls up to 500 times at 20 ms (about 10 s) for the flag to reach the wanted state, then
	 * fails if it still has not.
	 */
	private static void await(boolean running) throws InterruptedException
	{
		for (int i = 0; i < 500 && JettyHelper.isRunning != running; i++)
			Thread.sleep(20);
		assertEquals(running, JettyHelper.isRunning);
	}

	private static ActivityController<MainActivity> launch() throws InterruptedException
	{
		// setup() runs the lifecycle through onCreate, which starts the server asynchronously, so
		// the wait follows.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		await(true);
		return app;
	}

	private static void stop(ActivityController<MainActivity> app) throws InterruptedException
	{
		app.destroy();
		await(false);
	}

	private static HttpURLConnection request(String method, String path) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + JettyHelper.PORT + path).openConnection();
		connection.setRequestMethod(method);
		return connection;
	}

	@Test
	public void launchStartsTheServerAndDestroyStopsIt() throws Exception
	{
		ActivityController<MainActivity> app = launch();
		new Socket("127.0.0.1", JettyHelper.PORT).close();
		stop(app);
		try
		{
			// After destroy, the connection must be refused; a successful connect fails the test.
			new Socket("127.0.0.1", JettyHelper.PORT).close();
			fail("the port still answers");
		}
		catch (ConnectException expected)
		{
		}
	}

	@Test
	public void streamsALockedVideoWithItsFirstChunkRestored() throws Exception
	{
		byte[] clip = new byte[3000];
		for (int i = 0; i < clip.length; i++)
			clip[i] = (byte) (i * 7);
		byte[] locked = clip.clone();
		// The first 1024 bytes are each shifted by one and saved under the ".lck" name, while the
		// request names the plain ".mp4" path. The test expects the response to match the original
		// bytes exactly.
		for (int i = 0; i < 1024; i++)
			locked[i]++;
		File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
		Files.write(new File(video.getPath() + ".lck").toPath(), locked);

		ActivityController<MainActivity> app = launch();
		try
		{
			HttpURLConnection connection = request("GET", "/?video=" + video.getPath());
			assertEquals(200, connection.getResponseCode());
			assertEquals("video/mp4", connection.getContentType());
			try (InputStream in = connection.getInputStream())
			{
				assertArrayEquals(clip, in.readAllBytes());
			}
		}
		finally
		{
			stop(app);
		}
	}

	@Test
	public void refusesOtherRequestsAndFilesOutsideStorage() throws Exception
	{
		File outside = new File(folder.getRoot(), "clip.mp4");
		Files.write(new File(outside.getPath() + ".lck").toPath(), new byte[] {1, 2, 3});
		ActivityController<MainActivity> app = launch();
		try
		{
			// A non-GET request and a path other than "/" should both give 404.
			assertEquals(404, request("POST", "/").getResponseCode());
			assertEquals(404, request("GET", "/other?video=/sdcard/clip.mp4").getResponseCode());
			// A locked file that exists but lies outside external storage should give 403, not its
			// content.
			assertEquals(403, request("GET", "/?video=" + outside.getPath()).getResponseCode());
		}
		finally
		{
			stop(app);
		}
	}
}
