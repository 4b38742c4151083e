/*
 * Every method ends in an empty body; logInfo and logDebug forward under the fixed tag "TNEPPD" to
 * empty methods, so no call produces any output.
 */
package util;

/**
 * Logging facade; the tagged methods do nothing.
 */
public class Logger {

    public static void logInfo(String s) {
        Logger.logDebugTag("TNEPPD", s);
    }

    public static void logInfoTag(String tag, String msg) {
    }

    public static void logDebug(String s) {
        Logger.logVerbose("TNEPPD", s);
    }

    public static void logDebugTag(String tag, String msg) {
    }

    public static void logVerbose(String tag, String msg) {
    }

    public static void logWarn(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }
}
