/*
 * A plain holder of one network's settings. BeldedorAdsSdk fills every public field reflectively
 * by name, so any new field is read from the settings key of the same name.
 */
package com.beldedor.ads.adapter;

/**
 * One network's keys from the settings file. Each network reads only the ones it needs.
 */
public class AdapterConfig {
    public String appKey;
    public String appId;
    public String adKey;
    public String apiKey;
    public String placementId;
    public String zoneId;
    public String mediaId;
    public String slotId;
    public String unitId;
    public String rewardId;
    public int spotId;
}
