/*
 * Runs a frame loop on the engine's handler. drawFrame moves each flake by the time since the last
 * frame, draws one frame and reposts itself every 40 ms, but only while the engine is visible.
 * onSurfaceChanged records the size and creates the flakes, so it has to come before frames can
 * show any. readSettings loads preferences at creation, and again on becoming visible if
 * isBackDone was raised. The static Croped_Bitmap is read on every draw, and a tap plays a sound
 * clip.
 */
package zallavel.livewallpaper.love;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The live wallpaper: sakura flakes rise over the background, with the framed image and the
 * lover's name in the middle. The settings screen hands it the framed image and tells it when the
 * user is back from the settings.
 */
public class ZallaVelService extends WallpaperService {

	/**
	 * Assigned outside this class and drawn as it is on each frame; while it is null no image is
	 * drawn and the name sits just below the centre.
	 */
	public static Bitmap Croped_Bitmap;
	/**
	 * Raised outside this class and consumed by the next onVisibilityChanged(true), which rereads
	 * the settings and clears it.
	 */
	public static boolean isBackDone;

	@Override
	public Engine onCreateEngine() {
		return new LoveEngine();
	}

	class LoveEngine extends Engine {

		/**
		 * Ten flakes, redrawn about 25 times a second (1000 / 40).
		 */
		private static final int FLAKES = 10;
		private static final int FRAME_MILLIS = 40;
		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};
		final ArrayList<Sakura> flakes = new ArrayList<Sakura>();
		private final Random random = new Random();
		private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Rect surface = new Rect();
		private SurfaceHolder holder;
		private SharedPreferences prefs;
		private Bitmap sakura;
		private Bitmap background;
		private String loverName;
		private boolean visible;
		private int width;
		private int height;
		private long lastFrame;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			holder = surfaceHolder;
			setTouchEventsEnabled(true);
			prefs = getSharedPreferences(SplashActivity.SHARED_PREFS_NAME, MODE_WORLD_READABLE);
			sakura = BitmapFactory.decodeResource(getResources(), R.drawable.sakura);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(48);
			readSettings();
		}

		/**
		 * Reloads the name and the text and shadow colours. The background is the stored photo
		 * only when personalisedback is true and a URI is saved; otherwise, or when the photo
		 * cannot be read, it is the bundled drawable.
		 */
		private void readSettings() {
			loverName = prefs.getString("lNmae", "");
			textPaint.setColor(prefs.getInt("color_Text", Color.YELLOW));
			textPaint.setShadowLayer(6, 3, 3, prefs.getInt("scolor_Text", Color.RED));
			// Reset first so a disabled or failed personal photo falls through to the drawable
			// below rather than keeping the previous picture.
			background = null;
			String uri = prefs.getString("backimageuri", null);
			if(prefs.getBoolean("personalisedback", false) && uri!=null){
				try {
					InputStream in = getContentResolver().openInputStream(Uri.parse(uri));
					background = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException | SecurityException e) {
					e.printStackTrace();
				}
			}
			if(background==null){
				background = BitmapFactory.decodeResource(getResources(), R.drawable.background);
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if(visible){
				if(isBackDone){
					readSettings();
					isBackDone = false;
				}
				// Resetting the clock here means the first frame after a long hidden spell does
				// not move flakes by the whole hidden time.
				lastFrame = SystemClock.uptimeMillis();
				drawFrame();
			}
			else{
				// Drops the pending frame so nothing draws while hidden.
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.width = width;
			this.height = height;
			surface.set(0, 0, width, height);
			// Flakes are rebuilt on every size change because each is created from the current
			// width and height.
			flakes.clear();
			for(int i=0; i<FLAKES; i++){
				flakes.add(newFlake());
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				Music.play(ZallaVelService.this, R.raw.love);
			}
			super.onTouchEvent(event);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawRunner);
			Music.stop(ZallaVelService.this);
		}

		private Sakura newFlake() {
			return Sakura.createFlake(100, random.nextInt(100), width, height, sakura);
		}

		private void drawFrame() {
			long now = SystemClock.uptimeMillis();
			// Elapsed seconds: a 40 ms gap gives 0.04, so a flake with speed 100 rises 4 pixels,
			// since speed and rotationSpeed are per second.
			float seconds = (now - lastFrame) / 1000f;
			lastFrame = now;
			for(int i=0; i<flakes.size(); i++){
				Sakura flake = flakes.get(i);
				flake.y -= flake.speed * seconds;
				flake.rotation += flake.rotationSpeed * seconds;
				// A flake wholly above the top comes back from below as a new one.
				if(flake.y + flake.height < 0){
					flakes.set(i, newFlake());
				}
			}
			// lockCanvas can return null when the surface is not ready; that frame is then
			// skipped, but the loop still reposts.
			Canvas canvas = holder.lockCanvas();
			if(canvas!=null){
				try {
					draw(canvas);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Removing before posting keeps at most one pending frame, even when drawFrame is also
			// called directly from onVisibilityChanged.
			handler.removeCallbacks(drawRunner);
			if(visible){
				handler.postDelayed(drawRunner, FRAME_MILLIS);
			}
		}

		private void draw(Canvas canvas) {
			// The background is stretched over the whole surface, whatever its own size.
			canvas.drawBitmap(background, null, surface, null);
			for(Sakura flake : flakes){
				canvas.save();
				// Each flake turns about its own centre, and save/restore keep that rotation off
				// later draws.
				canvas.rotate(flake.rotation, flake.x + flake.width / 2f, flake.y + flake.height / 2f);
				canvas.drawBitmap(flake.bitmap, flake.x, flake.y, null);
				canvas.restore();
			}
			// The name's baseline sits one text size below the image's bottom edge, or below the
			// centre with no image: on an 800 px screen with a 100 px image, 400 + 50 + 48 = 498.
			float nameTop = height / 2f;
			if(Croped_Bitmap!=null){
				canvas.drawBitmap(Croped_Bitmap, (width - Croped_Bitmap.getWidth()) / 2f, (height - Croped_Bitmap.getHeight()) / 2f, null);
				nameTop += Croped_Bitmap.getHeight() / 2f;
			}
			canvas.drawText(loverName, width / 2f, nameTop + textPaint.getTextSize(), textPaint);
		}
	}
}
