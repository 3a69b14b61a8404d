/*
 * The two availability states of a placement.
 */
package mobi.oneway.sdk;

public enum PlacementState {
    READY,
    NOT_AVAILABLE
}
