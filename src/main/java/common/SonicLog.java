package common;

import android.util.Log;

import app.sonic.SonicUtils;

/** The engine's trace log: when "Sonic" debug logging is on, records the method that called it. */
public final class SonicLog {
    public static void record() {
        if (SonicUtils.shouldLog()) {
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                if (!frame.getClassName().equals(SonicLog.class.getName()) && !frame.getClassName().equals(SonicUtils.class.getName())) {
                    Log.d("Sonic", frame.toString());
                    return;
                }
            }
        }
    }
}
