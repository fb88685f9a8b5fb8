/*
 * Stand-in for the ad SDK's banner sizes: ad services are not rebuilt here.
 */
package com.google.ads;

public enum as {
    a, c, d
}
