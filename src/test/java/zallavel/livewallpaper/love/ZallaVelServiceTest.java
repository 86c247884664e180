/*
 * Drives LoveEngine without a wallpaper host. start creates the service and an engine, then calls
 * onCreate, onSurfaceChanged and onVisibilityChanged(true) in the order a host would, which draws
 * the first frame. The proxied SurfaceHolder hands out a fresh 480 by 800 canvas on every
 * lockCanvas and counts the calls, so frames counts frames and canvas holds the latest one.
 * Robolectric's legacy canvas records draw calls as text, and the tests search that text.
 */
package zallavel.livewallpaper.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ZallaVelServiceTest {

	Canvas canvas;
	int frames;
	// The host's part: a surface whose canvas draws into a bitmap.
	final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
			new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
				// Every other holder method, unlockCanvasAndPost included, does nothing and
				// returns null; a new canvas per frame keeps each frame's draw history separate.
				if(method.getName().equals("lockCanvas")){
					frames++;
					canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
					return canvas;
				}
				return null;
			});

	ZallaVelService.LoveEngine start() {
		ZallaVelService service = Robolectric.setupService(ZallaVelService.class);
		ZallaVelService.LoveEngine engine = (ZallaVelService.LoveEngine) service.onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static ShadowCanvas.TextHistoryEvent name(Canvas canvas) {
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// The name is the last text drawn in a frame, so the latest text event is read.
		return drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1);
	}

	@Test
	public void drawsBackgroundFlakesImageAndName() {
		// "lNmae" is the key the engine reads the name from.
		ZallaVelSettingsTest.prefs().edit().putString("lNmae", "Anna").commit();
		ZallaVelService.Croped_Bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		start();
		String drawn = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription();
		assertTrue(drawn.contains("drawable/background at (0,0) with height=800 and width=480"));
		// Splitting and subtracting one counts the occurrences: ten sakura draws, one per flake.
		assertEquals(10, drawn.split("drawable/sakura scaled").length - 1);
		assertTrue(drawn.contains("Bitmap (100 x 100)"));
		ShadowCanvas.TextHistoryEvent name = name(canvas);
		assertEquals("Anna", name.text);
		// 400 is half of 800, 50 is half the 100 px image and 48 is the text size.
		assertEquals(400 + 50 + 48, name.y, 0);
		// Yellow text and a red shadow are the engine's defaults when no colour is saved.
		assertEquals(Color.YELLOW, name.paint.getColor());
		assertEquals(Color.RED, shadowOf(name.paint).getShadowColor());

		// A personal background is the photo the settings stored.
		Uri photo = Uri.parse("content://media/external/images/media/5");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		ZallaVelSettingsTest.prefs().edit().putBoolean("personalisedback", true).putString("backimageuri", photo.toString()).commit();
		// A second start reads the preferences again in onCreate, so the new engine picks up the
		// personal photo.
		start();
		drawn = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription();
		assertFalse(drawn.contains("drawable/background"));
		// The decoded 64 by 32 photo is stretched over the full 480 by 800 surface.
		assertTrue(drawn.contains("Bitmap at (0,0) with height=800 and width=480"));
	}

	@Test
	public void framesGoOnWhileVisibleAndFlakesRise() {
		ZallaVelService.LoveEngine engine = start();
		// onVisibilityChanged(true) draws the first frame at once.
		assertEquals(1, frames);
		float y = engine.flakes.get(1).y;
		// A flake far above the top is replaced on the next frame, and the new one starts below
		// the bottom edge.
		engine.flakes.get(0).y = -1000;
		// Idling 40 ms runs exactly one posted frame.
		idle(40);
		assertEquals(2, frames);
		assertTrue(engine.flakes.get(1).y < y);
		assertTrue(engine.flakes.get(0).y > 800);
		engine.onVisibilityChanged(false);
		// Hiding removed the pending frame, so 400 ms later still no new frame has been drawn.
		idle(400);
		assertEquals(2, frames);
	}

	@Test
	public void changedSettingsShowAfterBackFromTheSettings() {
		ZallaVelService.LoveEngine engine = start();
		engine.onVisibilityChanged(false);
		// The preferences change while the engine is hidden; only the raised flag makes the next
		// show reread them.
		ZallaVelSettingsTest.prefs().edit().putString("lNmae", "Bob").putInt("color_Text", Color.BLUE).commit();
		ZallaVelService.isBackDone = true;
		engine.onVisibilityChanged(true);
		assertEquals("Bob", name(canvas).text);
		assertEquals(Color.BLUE, name(canvas).paint.getColor());
		assertFalse(ZallaVelService.isBackDone);
	}

	@Test
	public void aTapPlaysTheClipOneAtATime() {
		List<MediaPlayer> players = new ArrayList<>();
		// A media duration of 500 lets the shadow player prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ZallaVelService.LoveEngine engine = start();
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(players.get(0).isPlaying());
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A second tap ends the first player before starting another, so only one clip plays at a
		// time.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertTrue(players.get(1).isPlaying());
		// Destroying the engine ends the clip that is playing.
		engine.onDestroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}

	@Test
	public void flakeWidthFollowsTheScreenHeightBands() {
		Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// Flake width follows screen height in bands: 70 at height 480, 90 at 900 and 210 from
		// 901, with the width kept at 480.
		assertEquals(70, Sakura.createFlake(100, 100, 480, 480, image).width);
		assertEquals(90, Sakura.createFlake(100, 100, 480, 900, image).width);
		assertEquals(210, Sakura.createFlake(100, 100, 480, 901, image).width);
	}

	static void idle(long millis) {
		// idleFor moves the looper's clock forward and runs the delayed posts that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
