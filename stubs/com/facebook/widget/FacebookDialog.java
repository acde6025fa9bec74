// Stand-in for the Facebook SDK's share dialog: present() starts Facebook's share screen for a result, with the post in its Intent.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookDialog {

	private static final String ACTION_SHARE = "com.facebook.platform.PLATFORM_ACTIVITY";
	public static final String EXTRA_DESCRIPTION = "com.facebook.platform.extra.DESCRIPTION";
	private static final int REQUEST_CODE = 0xface;

	private Activity activity;
	private Intent intent;

	private FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public PendingCall present() {
		activity.startActivityForResult(intent, REQUEST_CODE);
		return new PendingCall(REQUEST_CODE);
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {

		public int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}
	}

	public static class ShareDialogBuilder {

		private Activity activity;
		private Intent intent = new Intent(ACTION_SHARE);

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setDescription(String description) {
			intent.putExtra(EXTRA_DESCRIPTION, description);
			return this;
		}

		/**
		 * Builds with no checks here, while the SDK's build() throws a FacebookException when no
		 * installed Facebook app can take the share.
		 */
		public FacebookDialog build() {
			return new FacebookDialog(activity, intent);
		}
	}
}
