// Stand-in for DAP's (Du Ad Platform) error (com.duapps.ad).
package com.duapps.ad;

public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
