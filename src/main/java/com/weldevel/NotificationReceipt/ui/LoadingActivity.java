/*
 * A splash screen that shows a loading layout for one second, then opens the login/register screen
 * and finishes itself. The switch is done by a Runnable posted with a delay on a Handler created
 * on the main thread. onDestroy removes everything still queued on that Handler.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.weldevel.NotificationReceipt.R;

public class LoadingActivity extends Activity{
	private Handler waittingLoadHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setContentView
		setContentView(R.layout.loading_page_layout);	
		
		// post Delayed
		waittingLoadHandler = new Handler();
		// The delay is 1000 ms, and the runnable later runs on the thread that created the
		// Handler.
		waittingLoadHandler.postDelayed(new splashhandler(), 1000);
	}
	
	@Override
	protected void onDestroy() {
		// Leaving during the splash cancels the move on.
		waittingLoadHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	//show Loading page for 1 second
	class splashhandler implements Runnable{
		public void run() {			
			// Finishing right after starting the next screen means Back from that screen does not
			// return to the splash.
			Intent i = new Intent(getApplication(), ShowLoginRegisterActivity.class);
			startActivity(i);
			LoadingActivity.this.finish();
		}

	}
	
}
