/*
 * Checks that SplashActivity, once created, starts the live-wallpaper change screen with
 * ZallaVelService as the component extra and then finishes.
 */
package zallavel.livewallpaper.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void startOpensTheWallpaperPreview() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Intent preview = shadowOf(splash).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		// ComponentName equality compares both package and class name, so this pins the extra to
		// this app's service.
		assertEquals(new ComponentName(splash, ZallaVelService.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(splash.isFinishing());
	}
}
