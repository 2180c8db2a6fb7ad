/*
 * Shows a crash message in an alert dialog on its own thread, using the context that CrashHandler
 * holds; the OK button dismisses it through DismissClickListener.
 */
package com.symevan;

import android.app.AlertDialog;
import android.os.Looper;

final class CrashReportThread extends Thread {

	private CrashHandler handler;
	private final String message;

	CrashReportThread(CrashHandler handler, String message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public final void run() {
		// Looper.prepare must come before the dialog is built, because dialog code needs a Looper
		// on this thread. Looper.loop then blocks to dispatch the dialog's events.
		Looper.prepare();
		AlertDialog.Builder builder = new AlertDialog.Builder(CrashHandler
				.getContext(handler));
		builder.setTitle("Crash Report(Quit automatically after 25s)")
				.setMessage(message)
				.setPositiveButton("OK", new DismissClickListener(this)).create().show();
		Looper.loop();
	}

}
