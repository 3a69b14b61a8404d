// Stand-in for maio's failure reason (jp.maio.sdk.android).
package jp.maio.sdk.android;

public enum FailNotificationReason {
    /**
     * The real enum has more reasons.
     */
    NO_MEDIA
}
