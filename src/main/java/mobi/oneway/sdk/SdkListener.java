/*
 * Callbacks for the host app; BaseAdShowActivity calls onAdFinish at most once per activity.
 */
package mobi.oneway.sdk;

/**
 * Implemented by the host app to hear of SDK errors and of how each ad ended.
 */
public interface SdkListener {
    void onSdkError(ErrorCode errorCode, String message);

    void onAdFinish(String placementId, AdFinishState state);
}
