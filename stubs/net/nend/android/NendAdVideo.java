// Stand-in for nend's video ad type (net.nend.android).
package net.nend.android;

public class NendAdVideo {
}
