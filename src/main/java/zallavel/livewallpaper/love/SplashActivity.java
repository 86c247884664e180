package zallavel.livewallpaper.love;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * The start: opens the system's live-wallpaper preview for ZallaVelService and finishes.
 */
public class SplashActivity extends Activity {

	/** The preferences file that the settings screen and the wallpaper share. */
	public static final String SHARED_PREFS_NAME = "zallavel_love_settings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, ZallaVelService.class));
		startActivity(intent);
		finish();
	}
}
