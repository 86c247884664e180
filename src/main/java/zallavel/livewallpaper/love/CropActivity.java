/*
 * Runs two chained activity-for-result steps and has no layout of its own. A gallery pick sends
 * its URI to doCrop, and the crop result's bitmap is then PNG-encoded into this activity's result.
 * PICK_FROM_FILE and CROP_FROM_FILE tell the two callbacks apart. A cancel, missing data or
 * missing crop app finishes without calling setResult, so the caller gets no result intent.
 */
package zallavel.livewallpaper.love;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks an image from the gallery, has a crop app cut a square from it, and returns the square as
 * PNG bytes under "image".
 */
public class CropActivity extends Activity {

	private static final int PICK_FROM_FILE = 1;
	private static final int CROP_FROM_FILE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_FROM_FILE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result or null data at either step ends here, before any result is set.
		if(resultCode!=RESULT_OK || data==null){
			finish();
		}
		else if(requestCode==PICK_FROM_FILE){
			doCrop(data.getData());
		}
		else if(requestCode==CROP_FROM_FILE){
			// The crop app returns the bitmap itself in the "data" extra because return-data is
			// true; the test feeds back 300 by 200, and that size is passed on as it is.
			Bitmap photo = data.getParcelableExtra("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality of 100 has no effect on it, and the bytes keep the
			// bitmap's pixel size.
			photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
			setResult(RESULT_OK, new Intent().putExtra("image", stream.toByteArray()));
			finish();
		}
	}

	/**
	 * Builds a crop intent for the picked URI and finds the activities that handle it. With none
	 * it shows a toast and finishes; with exactly one it starts it directly; otherwise the user
	 * picks from a dialog.
	 */
	private void doCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		PackageManager pm = getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if(list.isEmpty()){
			Toast.makeText(this, "No image crop app found", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Asks for a 1:1 square scaled to 300 by 300 pixels and returned inline, which is what the
		// CROP_FROM_FILE branch reads.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
		for(ResolveInfo res : list){
			CropOption co = new CropOption();
			co.title = res.loadLabel(pm);
			co.icon = res.loadIcon(pm);
			// Each option gets its own copy of the intent with an explicit component, so the
			// chosen app starts directly and no system chooser appears.
			co.appIntent = new Intent(intent);
			co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			cropOptions.add(co);
		}
		if(cropOptions.size()==1){
			startActivityForResult(cropOptions.get(0).appIntent, CROP_FROM_FILE);
			return;
		}
		// Uses the platform row with an icon and text1; getView sets both, because the default
		// adapter would only put the item's toString in text1.
		ArrayAdapter<CropOption> adapter = new ArrayAdapter<CropOption>(this, android.R.layout.activity_list_item, android.R.id.text1, cropOptions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).title);
				((ImageView) view.findViewById(android.R.id.icon)).setImageDrawable(getItem(position).icon);
				return view;
			}
		};
		new AlertDialog.Builder(this).setTitle("Choose Crop App")
			.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_FILE);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				// Dismissing the chooser without picking finishes the activity with no result.
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			}).show();
	}
}
