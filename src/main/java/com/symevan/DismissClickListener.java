/*
 * Dialog click listener that cancels the dialog on any button press and does not keep the thread
 * passed to it.
 */
package com.symevan;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	DismissClickListener(CrashReportThread crashReportThread) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
