/*
 * Event types; Tracker sends name(), so renaming a constant changes the payload.
 */
package mobi.oneway.sdk.event;

public enum EventType {
    DOWNLOAD_APK_START,
    DOWNLOAD_APK_FINISH,
    DOWNLOAD_APK_ERROR
}
