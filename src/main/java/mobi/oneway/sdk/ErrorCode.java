/*
 * Error kinds passed with a message to SdkListener.onSdkError.
 */
package mobi.oneway.sdk;

public enum ErrorCode {
    INVALID_ARGUMENT,
    INIT_SANITY_CHECK_FAIL,
    NOT_INITIALIZED,
    SHOW_ERROR,
    INTERNAL_ERROR
}
