/*
 * Robolectric tests for the preference screen. Each test opens the activity, clicks list rows by
 * position and then checks the shared preferences, started activities or dialogs. prefs opens the
 * file named by SplashActivity.SHARED_PREFS_NAME, which the other test classes also use through
 * it. Rows are addressed by index, so the constants must follow the order of the preference XML.
 */
package zallavel.livewallpaper.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZallaVelSettingsTest {

	// Rows of xml/lwallsett, in order.
	static final int PERSONALISED = 0, BACK_PHOTO = 1, CUSTOMIZE = 2, LOVER = 3, COLOR = 4;

	static SharedPreferences prefs() {
		// Mode 0 is private access, opening the same file the app writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences(SplashActivity.SHARED_PREFS_NAME, 0);
	}

	static ZallaVelSettings open() {
		return Robolectric.setupActivity(ZallaVelSettings.class);
	}

	static void click(ZallaVelSettings settings, int row) {
		ListView list = settings.getListView();
		// Runs the list's item click handling as a tap would; the clicked view is passed as null.
		list.performItemClick(null, row, list.getItemIdAtPosition(row));
	}

	@Test
	public void personalisedBackgroundEnablesThePhotoEntry() {
		prefs().edit().putBoolean("personalisedback", true).commit();
		ZallaVelSettings settings = open();
		assertTrue(settings.findViewById(R.id.adView) instanceof AdView);
		// With personalisedback already true the photo entry starts enabled, and each click flips
		// both the value and the entry.
		assertTrue(settings.findPreference("backimageuri").isEnabled());
		click(settings, PERSONALISED);
		assertFalse(prefs().getBoolean("personalisedback", true));
		assertFalse(settings.findPreference("backimageuri").isEnabled());
		click(settings, PERSONALISED);
		assertTrue(settings.findPreference("backimageuri").isEnabled());
	}

	@Test
	public void backgroundPhotoIsStoredFromTheGallery() {
		prefs().edit().putBoolean("personalisedback", true).commit();
		ZallaVelSettings settings = open();
		click(settings, BACK_PHOTO);
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(ChoosebackPhoto.class.getName(), started.getComponent().getClassName());

		// The started intent is fed into a real ChoosebackPhoto, whose gallery answer goes
		// straight into the preferences.
		ChoosebackPhoto chooser = Robolectric.buildActivity(ChoosebackPhoto.class, started).setup().get();
		Intent pick = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("content://media/external/images/media/7", prefs().getString("backimageuri", null));
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void loverNameIsSavedTrimmedAndNotWhenEmpty() {
		ZallaVelSettings settings = open();
		click(settings, LOVER);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText text = dialog.findViewById(R.id.audiofile);
		// An empty name is rejected: the dialog stays open and nothing is stored.
		dialog.findViewById(R.id.btnDialogSave).performClick();
		assertTrue(dialog.isShowing());
		assertFalse(prefs().contains("lNmae"));

		text.setText("  Anna ");
		dialog.findViewById(R.id.btnDialogSave).performClick();
		// Spaces around the name are trimmed before saving.
		assertEquals("Anna", prefs().getString("lNmae", null));
		assertFalse(dialog.isShowing());

		click(settings, LOVER);
		Dialog again = ShadowDialog.getLatestDialog();
		again.findViewById(R.id.btnDialogCancel).performClick();
		assertFalse(again.isShowing());
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the work the click posted, so the saved value is visible to the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void textColoursAreSavedOnOkOnly() {
		ZallaVelSettings settings = open();
		click(settings, COLOR);
		// The negative button stores nothing.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prefs().contains("color_Text"));

		click(settings, COLOR);
		press(AlertDialog.BUTTON_POSITIVE);
		// OK without touching the picker stores the initial colour: yellow for the text, and red
		// for the shadow row at COLOR + 1.
		assertEquals(Color.YELLOW, prefs().getInt("color_Text", 0));

		click(settings, COLOR + 1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.RED, prefs().getInt("scolor_Text", 0));
	}

	@Test
	public void backSetsIsBackDone() {
		ZallaVelService.isBackDone = false;
		// Back marks the wallpaper to reread its settings the next time it is shown.
		open().onBackPressed();
		assertTrue(ZallaVelService.isBackDone);
	}
}
