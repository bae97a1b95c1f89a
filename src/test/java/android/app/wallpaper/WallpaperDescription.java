/*
 * Test host stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a
 * signature, so WallpaperManager cannot load on SDK 35 without it (robolectric#11520).
 */
package android.app.wallpaper;

/**
 * Has no members; only the class name has to resolve on the test classpath.
 */
public final class WallpaperDescription {
}
