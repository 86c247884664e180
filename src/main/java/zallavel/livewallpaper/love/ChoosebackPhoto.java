/*
 * Opens the gallery picker as soon as it starts and saves the returned photo's URI string in the
 * shared preferences, where the wallpaper engine reads it. A cancelled or empty pick leaves the
 * stored value unchanged, and it finishes either way.
 */
package zallavel.livewallpaper.love;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Asks the gallery for the background photo and stores its URI under "backimageuri".
 */
public class ChoosebackPhoto extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK && data!=null && data.getData()!=null){
			getSharedPreferences(SplashActivity.SHARED_PREFS_NAME, MODE_WORLD_READABLE).edit()
				.putString("backimageuri", data.getData().toString()).commit();
		}
		finish();
	}
}
