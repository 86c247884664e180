package zallavel.livewallpaper.love;

import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper. The settings screen hands it the framed image and tells it when the user is
 * back from the settings.
 */
public class ZallaVelService extends WallpaperService {

	public static Bitmap Croped_Bitmap;
	public static boolean isBackDone;

	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}
}
