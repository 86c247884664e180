/*
 * Robolectric tests for the photo customisation path. The settings start the editor, the editor
 * starts CropActivity, and CropActivity picks a photo and hands it to a crop app. The PNG goes
 * back to the editor's preview dialog, then to the settings and the wallpaper's static image.
 * Other tests cover the chooser for several crop apps, the no-app and cancelled cases, and
 * cancelling the editor. Robolectric only records started activities, so each answer is fed back
 * by hand with receiveResult.
 */
package zallavel.livewallpaper.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MakeHeartBitmapTest {

	static final Uri PHOTO = Uri.parse("content://media/external/images/media/3");

	/** Runs CropActivity as MakeHeartBitmap starts it, with the given crop apps installed. */
	static CropActivity pickAndCrop(Intent start, String... cropApps) {
		// Crop apps are registered after setup but before the pick result arrives, because doCrop
		// queries the package manager only while handling that result.
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, start).setup().get();
		// The action, URI and type must match the intent doCrop builds, or the query finds no app.
		Intent cropIntent = new Intent("com.android.camera.action.CROP").setDataAndType(PHOTO, "image/*");
		for(String app : cropApps){
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app;
			info.activityInfo.name = app + ".Crop";
			// nonLocalizedLabel gives loadLabel a title without needing resources.
			info.nonLocalizedLabel = app;
			shadowOf(crop.getPackageManager()).addResolveInfoForIntent(cropIntent, info);
		}
		Intent pick = shadowOf(crop).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PHOTO));
		return crop;
	}

	/**
	 * Reads the bitmap shown in the editor dialog's image view at the moment of the call.
	 */
	static Bitmap preview(Dialog dialog) {
		return ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.image_selected)).getDrawable()).getBitmap();
	}

	@Test
	public void customisedImageReachesTheWallpaper() {
		ZallaVelSettings settings = Robolectric.setupActivity(ZallaVelSettings.class);
		ZallaVelSettingsTest.click(settings, ZallaVelSettingsTest.CUSTOMIZE);
		IntentForResult editorStart = shadowOf(settings).getNextStartedActivityForResult();
		// 1011 and 11 are the request codes the settings and the editor use; the results below are
		// returned with the same intents.
		assertEquals(1011, editorStart.requestCode);
		MakeHeartBitmap editor = Robolectric.buildActivity(MakeHeartBitmap.class, editorStart.intent).setup().get();
		editor.findViewById(R.id.image_pickphoto).performClick();
		IntentForResult cropStart = shadowOf(editor).getNextStartedActivityForResult();
		// The editor's start intent is handed to pickAndCrop, so CropActivity runs as the editor
		// launched it.
		assertEquals(11, cropStart.requestCode);

		CropActivity crop = pickAndCrop(cropStart.intent, "one.crop");
		Intent cropApp = shadowOf(crop).getNextStartedActivity();
		assertEquals("one.crop.Crop", cropApp.getComponent().getClassName());
		// Confirms that the square 300 px output request reaches the crop app.
		assertEquals(300, cropApp.getIntExtra("outputX", 0));
		// The crop answer is 300 by 200, not square, so the later widths show how each frame shape
		// handles it.
		shadowOf(crop).receiveResult(cropApp, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(editor).receiveResult(cropStart.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

		// The first preview is the rounded frame; circle cuts the shorter side.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(250, preview(dialog).getWidth());
		dialog.findViewById(R.id.circle).performClick();
		assertEquals(200, preview(dialog).getWidth());
		dialog.findViewById(R.id.cornerdp).performClick();
		// Tapping corner size while the circle is chosen opens no dialog, so the editor dialog is
		// still the latest.
		assertSame(dialog, ShadowDialog.getLatestDialog());

		dialog.findViewById(R.id.rounded).performClick();
		// Save without moving the slider keeps the corner size.
		dialog.findViewById(R.id.cornerdp).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogSave).performClick();
		// Kept to prove that a changed slider produces a new preview bitmap.
		Bitmap before = preview(dialog);
		dialog.findViewById(R.id.cornerdp).performClick();
		Dialog corner = ShadowDialog.getLatestDialog();
		// Saving without moving the slider left it at its starting value of 50.
		assertEquals(50, ((SeekBar) corner.findViewById(R.id.volume_bar)).getProgress());
		((SeekBar) corner.findViewById(R.id.volume_bar)).setProgress(10);
		corner.findViewById(R.id.btnDialogSave).performClick();
		assertFalse(corner.isShowing());
		assertNotSame(before, preview(dialog));

		// The colour chooser: a touch at the bottom of the picker's square is black.
		dialog.findViewById(R.id.color_choose).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, square.getMeasuredHeight(), 0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the OK button posted, so the editor has the chosen colour before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.BLACK, ((TextView) dialog.findViewById(R.id.color_choose)).getCurrentTextColor());

		dialog.findViewById(R.id.done).performClick();
		assertTrue(editor.isFinishing());
		Intent result = shadowOf(editor).getResultIntent();
		// The editor returns PNG bytes under "SelectedImage", and the finished image is 250 by
		// 250.
		byte[] png = result.getByteArrayExtra("SelectedImage");
		Bitmap done = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(250, done.getWidth());
		assertEquals(250, done.getHeight());

		// Cleared first, so the check below proves the settings set it from this result.
		ZallaVelService.Croped_Bitmap = null;
		shadowOf(settings).receiveResult(editorStart.intent, Activity.RESULT_OK, result);
		assertEquals(250, ZallaVelService.Croped_Bitmap.getWidth());
	}

	@Test
	public void severalCropAppsAreOfferedInAChooser() {
		// With two apps registered there is no direct start; the chooser lists both, and item 1
		// starts the second app's component.
		CropActivity crop = pickAndCrop(new Intent(), "first.crop", "second.crop");
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		shadowOf(chooser).clickOnItem(1);
		assertEquals("second.crop.Crop", shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noCropAppOrACancelledPickReturnsNothing() {
		// With no crop app registered, the toast shows and the activity finishes with no result
		// intent.
		CropActivity crop = pickAndCrop(new Intent());
		assertEquals("No image crop app found", ShadowToast.getTextOfLatestToast());
		assertTrue(crop.isFinishing());
		assertNull(shadowOf(crop).getResultIntent());

		// setupActivity runs onCreate, which starts the pick; answering with RESULT_CANCELED and
		// null data takes the early finish.
		CropActivity cancelled = Robolectric.setupActivity(CropActivity.class);
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		assertNull(shadowOf(cancelled).getResultIntent());
	}

	@Test
	public void cancelClosesTheEditorWithNoResult() {
		MakeHeartBitmap editor = Robolectric.setupActivity(MakeHeartBitmap.class);
		editor.findViewById(R.id.image_pickphoto).performClick();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The editor gets PNG bytes under "image", the key CropActivity returns, without running
		// CropActivity.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("image", png.toByteArray()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and leaves no result.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(editor).getResultIntent());
	}
}
