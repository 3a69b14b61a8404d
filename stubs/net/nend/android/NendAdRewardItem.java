// Stand-in for nend's reward item (net.nend.android).
package net.nend.android;

/**
 * Empty here; the real item carries the reward's currency name and amount.
 */
public class NendAdRewardItem {
}
