/*
 * Two static helpers, each painting a filled shape in the border colour onto a new ARGB bitmap.
 * Each then paints the source image through a bitmap shader into the same shape shrunk by
 * BORDER_PX. This leaves a ring of border colour, and pixels outside the shape stay transparent.
 */
package zallavel.livewallpaper.love;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Frames a bitmap: rounded corners or a circle, inside a border of a given colour, transparent
 * outside the shape.
 */
public class MyBitmpPro {

	private static final int BORDER_PX = 6;

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int borderColor, int cornerSizeDp, Context context) {
		// Converts the corner size from dp to pixels by screen density: at density 2, 25 dp gives
		// a 50 px radius.
		float radius = cornerSizeDp * context.getResources().getDisplayMetrics().density;
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(borderColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// A 6 px inset on every side leaves a 6 px border, and the inner corners reuse the same
		// radius.
		rect.inset(BORDER_PX, BORDER_PX);
		canvas.drawRoundRect(rect, radius, radius, paint);
		return output;
	}

	public static Bitmap setBoderAndCircleImage(Bitmap bitmap, int borderColor) {
		// The output is a square of the shorter side: 300 by 200 gives 200 by 200, with left 50
		// and top 0, so the wider side is cut evenly.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		float left = (bitmap.getWidth() - size) / 2f;
		float top = (bitmap.getHeight() - size) / 2f;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(borderColor);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The shader is moved so that the middle of the image lands in the circle.
		canvas.translate(-left, -top);
		canvas.drawCircle(left + size / 2f, top + size / 2f, size / 2f - BORDER_PX, paint);
		return output;
	}
}
