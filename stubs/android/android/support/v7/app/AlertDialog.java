// Stand-in for android.support.v7.app.AlertDialog (appcompat-v7, served only as AARs that need
// AppCompat themes and resources): its Builder, with the methods the app calls, hands on to the
// platform android.app.AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

	private AlertDialog() {
	}

	public static class Builder {

		private final android.app.AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new android.app.AlertDialog.Builder(context);
		}

		public Builder setMessage(CharSequence message) {
			builder.setMessage(message);
			return this;
		}

		@SuppressWarnings("deprecation")
		public Builder setInverseBackgroundForced(boolean useInverseBackground) {
			builder.setInverseBackgroundForced(useInverseBackground);
			return this;
		}

		public android.app.AlertDialog show() {
			return builder.show();
		}
	}
}
