/*
 * Lists networks with their names. BeldedorRewardVideoAd builds adapter class names from the
 * settings' network key, not from this enum.
 */
package com.beldedor.ads.adapter.network;

/**
 * The mediated networks. The name is the one the settings file uses and the prefix of the
 * network's adapter class.
 */
public enum AdNetwork {
    DAP("Dap"),
    DOMOB("Domob"),
    FACEBOOK("Facebook"),
    IRONSOURCE("IronSource"),
    MAIO("Maio"),
    MOBVISTA("Mobvista"),
    NEND("Nend");

    private final String name;

    AdNetwork(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
