package android.app.wallpaper;

/**
 * Host gap, not app code: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class in
 * its signatures, and android-all for SDK 35 lacks it, so WallpaperManager fails to load without it.
 */
public final class WallpaperDescription {
}
