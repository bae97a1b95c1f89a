/*
 * Stand-in for the ad service's configuration: only the banner placements the screens name.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

public final class AdConfig {
    public enum Placement {
        CONTENT
    }
}
