/*
 * Holds fixed build facts and two mutable endpoint URLs; the setters only store a value, and
 * InitThread and Tracker read the getters each time they run, so a change applies from their next
 * request onward.
 */
package mobi.oneway.sdk.base;

/**
 * The SDK's build facts and its endpoint settings. The endpoints default to hosts that never
 * resolve; the host app sets them through SdkCore.getConfig().
 */
public class SdkConfig {
    /**
     * InitThread appends "?appId=" to this value, so it should carry no query of its own.
     */
    private String configUrl = "https://config.oneway.invalid/sdk/config";
    private String trackUrl = "https://track.oneway.invalid/sdk/event";

    public String getChannel() {
        return "release";
    }

    public int getVersionCode() {
        return 1;
    }

    public String getVersionName() {
        return "1.0";
    }

    /**
     * The SDK configuration, asked for with the app id as the appId query parameter.
     */
    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }
}
