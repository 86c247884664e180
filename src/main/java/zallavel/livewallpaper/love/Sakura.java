/*
 * Creates one falling item with a random horizontal position, speed, rotation and spin, sizing its
 * bitmap from the screen height and a caller-supplied width term.
 */
package zallavel.livewallpaper.love;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Sakura {
	float x, y, rotation, rotationSpeed, speed;
	static HashMap<Integer,Bitmap> bitmapMap;
	int width;
	int height;
	Bitmap bitmap;

	static Sakura createFlake(int speed, int w, float fWidth, float fHeight, Bitmap pImage) {
		Sakura flake = new Sakura();
		bitmapMap=new HashMap<Integer,Bitmap>();
		bitmapMap.clear();
		// Width is a tier by screen height plus a tenth of w. For fHeight 800 and w 50 that is 80
		// + 5 = 85 px, and height keeps the image's aspect ratio plus 10 px.
		if(fHeight<=480){
			flake.width=(int) (60.0 + w*0.1);
		}
		else if(fHeight>480  && fHeight<=900){
			flake.width=(int) (80.0 + w*0.1);
		}
		else if(fHeight>900){
			flake.width=(int) (200.0 + w*0.1);
		}
		
		float hwRatio=(float)pImage.getHeight()/pImage.getWidth();
		
		flake.height = (int)(flake.width*hwRatio)+10;
		
		flake.x = (float) Math.random() * (fWidth - flake.width);
		
		// y lies between one and two item heights beyond fHeight, so the item starts past the
		// bottom edge.
		flake.y = ((flake.height)  + ((float) Math.random() *(flake.height))) + fHeight;
		
		flake.speed = 50 + ((float) Math.random() * speed);
		flake.rotation = ((float) Math.random() * 180) - 90; // DEGREE
		flake.rotationSpeed = ((float) Math.random() * 90) - 45;
		
		flake.bitmap=bitmapMap.get(flake.width);
		if(flake.bitmap==null){
			flake.bitmap=Bitmap.createScaledBitmap(pImage, flake.width, flake.height, true);
			bitmapMap.put(flake.width, flake.bitmap);
		}
		
		return flake;
	}
}
