package android.app.wallpaper;

/**
 * Host stand-in: an empty class of this API-36 name, which Robolectric's WallpaperManager shadow
 * names and SDK 35 lacks, so that WallpaperManager.getInstance works.
 */
public class WallpaperDescription {
}
