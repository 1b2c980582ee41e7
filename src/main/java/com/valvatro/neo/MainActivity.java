/*
 * Ties the embedded Jetty server's lifetime to this activity: it starts when the activity is
 * created and stops before the activity is destroyed.
 */
package com.valvatro.neo;

import android.app.Activity;
import android.os.Bundle;

import com.valvatro.neo.jetty.JettyHelper;

public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		JettyHelper.start();
	}

	@Override
	protected void onDestroy()
	{
		JettyHelper.stop();
		super.onDestroy();
	}
}
