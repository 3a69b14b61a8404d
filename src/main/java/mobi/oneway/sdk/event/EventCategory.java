/*
 * Event categories; Tracker sends name(), so renaming a constant changes the payload.
 */
package mobi.oneway.sdk.event;

public enum EventCategory {
    BUFFER
}
