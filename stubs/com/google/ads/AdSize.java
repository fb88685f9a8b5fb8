/*
 * Stand-in for the ad SDK's banner sizes: ad services are not rebuilt here.
 */
package com.google.ads;

public enum AdSize {
    BANNER, IAB_BANNER, IAB_LEADERBOARD
}
