/*
 * Callback that a photo index invokes with the tapped photo's position.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

/** Told which photo was tapped in a photo index. */
public interface PhotoClickListener {
    void openContent(int index);
}
