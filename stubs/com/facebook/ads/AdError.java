// Stand-in for Facebook Audience Network's load error (com.facebook.ads).
package com.facebook.ads;

/**
 * Carries no code or message, unlike the real AdError.
 */
public class AdError {
}
