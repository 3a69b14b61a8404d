// Stand-in for DAP's (Du Ad Platform) result of a played ad (com.duapps.ad).
package com.duapps.ad.video;

public class AdResult {
    private final boolean successfulView;
    private final boolean callToActionClicked;

    AdResult(boolean successfulView, boolean callToActionClicked) {
        this.successfulView = successfulView;
        this.callToActionClicked = callToActionClicked;
    }

    public boolean isSuccessfulView() {
        return successfulView;
    }

    public boolean isCallToActionClicked() {
        return callToActionClicked;
    }
}
