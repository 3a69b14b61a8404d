// Stand-in for maio's listener (jp.maio.sdk.android).
package jp.maio.sdk.android;

public interface MaioAdsListener {
    void onInitialized();

    void onChangedCanShow(String zoneId, boolean newValue);

    void onClickedAd(String zoneId);

    void onOpenAd(String zoneId);

    void onClosedAd(String zoneId);

    void onStartedAd(String zoneId);

    void onFinishedAd(int playTime, boolean skipped, int duration, String zoneId);

    void onFailed(FailNotificationReason reason, String zoneId);
}
