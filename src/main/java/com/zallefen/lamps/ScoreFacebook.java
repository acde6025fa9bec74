/*
 * Shares the solve time through a Facebook share dialog whose description is the summary string
 * filled with the seconds, then hands the dialog's pending call to the lifecycle helper so the
 * share's result can be matched to it later.
 */
package com.zallefen.lamps;

import android.app.Activity;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

public class ScoreFacebook {
	
	private int seconds;
	private Activity activity;
	private UiLifecycleHelper uiHelper;
	
	public ScoreFacebook(int seconds, Activity activity, UiLifecycleHelper uiHelper) {
		this.seconds = seconds;
		this.activity = activity;
		this.uiHelper = uiHelper;
	}
	
	public void report() {
		FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
			.setDescription(activity.getString(R.string.summary, seconds))
			.build();
		
		uiHelper.trackPendingDialogCall(shareDialog.present());
	}
}
