// Stand-in for IronSource's placement (com.ironsource.mediationsdk).
package com.ironsource.mediationsdk.model;

/**
 * Has no reward name or amount, unlike the real placement.
 */
public class Placement {
}
