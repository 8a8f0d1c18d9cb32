/*
 * When created, asks the system to start the service named by the intent action; the activity sets
 * no content view and does not bind to the service.
 */
package ru.ralvitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.ralvitor.service.network.NetworkServer;

public class TestActivity extends Activity {
	private NetworkServer mDispatcher;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	
	    startService(new Intent("ru.ralvitor.RalvitorService"));
	}
}
