/*
 * Extends the support library's FileProvider without change, so it has its own class in this
 * package.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
