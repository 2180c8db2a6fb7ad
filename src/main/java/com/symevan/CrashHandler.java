package com.symevan;

import android.content.Context;

/**
 * Holds the context that CrashReportThread shows its report in.
 */
final class CrashHandler {
    private final Context context;

    CrashHandler(Context context) {
        this.context = context;
    }

    static Context getContext(CrashHandler handler) {
        return handler.context;
    }
}
