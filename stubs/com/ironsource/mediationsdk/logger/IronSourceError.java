// Stand-in for IronSource's error type (com.ironsource.mediationsdk).
package com.ironsource.mediationsdk.logger;

/**
 * Carries no code or message, unlike the real error.
 */
public class IronSourceError {
}
