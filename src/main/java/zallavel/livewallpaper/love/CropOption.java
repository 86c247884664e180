/*
 * Plain holder pairing a display title and icon with the intent that launches it.
 */
package zallavel.livewallpaper.love;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
