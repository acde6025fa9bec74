/*
 * Counts whole seconds on its own thread and about once a second posts the count to a TextView
 * through the activity's UI thread. The volatile fields let other threads read the count and call
 * stop, which ends the loop once its current sleep is over; an interrupt ends it at once.
 */
package com.zallefen.lamps;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

public class LAMPSTimer implements Runnable {
	
	private TextView label;
	private Activity activity;
	private volatile boolean running = true;
	private volatile int elapsed;
	
	public LAMPSTimer(TextView label, Context context, Activity activity) {
		this.label = label;
		this.activity = activity;
	}
	
	public void run() {
		long start = System.currentTimeMillis();
		
		while (running) {
			// Integer division drops the part second, so 2999 ms since start gives 2.
			elapsed = (int) ((System.currentTimeMillis() - start) / 1000);
			
			activity.runOnUiThread(new Runnable() {
				public void run() {
					label.setText(String.valueOf(elapsed));
				}
			});
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	
	public int getTimeElapsed() {
		return elapsed;
	}
	
	public void stop() {
		running = false;
	}
}
