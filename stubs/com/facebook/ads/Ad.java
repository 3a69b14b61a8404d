// Stand-in for Facebook Audience Network's ad type (com.facebook.ads).
package com.facebook.ads;

/**
 * Declares no methods; the real Ad has destroy.
 */
public interface Ad {
}
