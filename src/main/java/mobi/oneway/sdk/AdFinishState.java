/*
 * Three outcomes passed with a placement id to SdkListener.onAdFinish.
 */
package mobi.oneway.sdk;

/**
 * How an ad ended: played through, closed early, or failed.
 */
public enum AdFinishState {
    COMPLETED,
    SKIPPED,
    ERROR
}
