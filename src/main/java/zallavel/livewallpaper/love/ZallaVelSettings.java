/*
 * Preference screen for the wallpaper, stored in the shared preferences file named by
 * SplashActivity.SHARED_PREFS_NAME. Click listeners on single preferences open a background photo
 * chooser, the framed-image editor, a text dialog and two colour pickers. The text and colours are
 * written straight to that preferences file under their own keys. The framed image returned from
 * MakeHeartBitmap is decoded into ZallaVelService's static bitmap, and leaving by back sets
 * ZallaVelService.isBackDone. A banner ad follows the activity lifecycle.
 */
package zallavel.livewallpaper.love;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class ZallaVelSettings extends PreferenceActivity {
	
	private PreferenceScreen pfBackPhoto;
	private CheckBoxPreference mCheckisPhoto;
	private Dialog AddTextDialog;
	private AdView adView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the file name before addPreferencesFromResource makes the XML preferences use
		// the same file as the manual edits below.
		getPreferenceManager().setSharedPreferencesName(SplashActivity.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.lwallsett);
		setContentView(R.layout.wallsetad);
		pfBackPhoto = (PreferenceScreen)findPreference("backimageuri");
		mCheckisPhoto = (CheckBoxPreference) findPreference("personalisedback");
		// Mirrors the checkbox's state onto the background photo entry, so that entry is enabled
		// only while the checkbox is checked.
		mCheckisPhoto.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if(((CheckBoxPreference)preference).isChecked()){
					 pfBackPhoto.setEnabled(true);
				}
				else{
					 pfBackPhoto.setEnabled(false);
				}
				return true;	
				
			}
		});
		
		// Applies the same rule at start-up, because the listener runs only on clicks.
		if(mCheckisPhoto.isChecked()){
			 pfBackPhoto.setEnabled(true);
		}
		else{
			 pfBackPhoto.setEnabled(false);
		}

		pfBackPhoto.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent choosePhoto = new Intent(ZallaVelSettings.this, ChoosebackPhoto.class);
				startActivity(choosePhoto);
				// Returning false leaves the click to the default preference handling after the
				// chooser has been started.
				return false;	
				
			}
		});
		Preference pfImage = findPreference("customizeimage");
		pfImage.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {

				// Request code 1011 is the one onActivityResult checks before taking the returned
				// image.
				startActivityForResult(new Intent(ZallaVelSettings.this, MakeHeartBitmap.class), 1011);
				return false;
				
			}
		});
		Preference pfLove = findPreference("lovername");
		pfLove.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				AddTextDialog = new Dialog(ZallaVelSettings.this);
				AddTextDialog.setTitle("Enter Text");
				AddTextDialog.setContentView(R.layout.add_comment);
				final EditText caption_text = AddTextDialog.findViewById(R.id.audiofile);
				final Button btn_save = AddTextDialog.findViewById(R.id.btnDialogSave);
				final Button btn_cancel = AddTextDialog.findViewById(R.id.btnDialogCancel);
				
				btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty input keeps the dialog open and writes nothing. The length check
						// uses the untrimmed text, while the stored value is trimmed.
						if(caption_text.getText().toString().length()>0){
							SharedPreferences prefs = ZallaVelSettings.this.getSharedPreferences(SplashActivity.SHARED_PREFS_NAME, MODE_WORLD_READABLE);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("lNmae", caption_text.getText().toString().trim());
							// commit writes synchronously before the dialog closes.
							editor.commit();
							AddTextDialog.cancel();
						}
					}
				});
				
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {					
						AddTextDialog.cancel();
					}
				});
				
				AddTextDialog.show();
				
				return false;
			}
		});
		Preference pfColor = findPreference("color");
		pfColor.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {

				
				// The picker always starts at yellow rather than the saved colour. OK stores the
				// pick under "color_Text", and cancel stores nothing.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(ZallaVelSettings.this, Color.YELLOW, new OnAmbilWarnaListener() {
					 	 
					            @Override
					            public void onOk(AmbilWarnaDialog dialog, int color) {
					               
					            	SharedPreferences prefs = ZallaVelSettings.this.getSharedPreferences(SplashActivity.SHARED_PREFS_NAME, MODE_WORLD_READABLE);
									SharedPreferences.Editor editor = prefs.edit();
									editor.putInt("color_Text", color);
									editor.commit();
					            }
									@Override
									public void onCancel(AmbilWarnaDialog dialog) {
									}
					        });
					        dialog.show();
				
				
				return false;
				
			}
		});
		Preference pfSColor = findPreference("scolor");
		pfSColor.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {

				
				// Follows the same flow as the main colour, but starts at red and stores the pick
				// under "scolor_Text".
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(ZallaVelSettings.this, Color.RED, new OnAmbilWarnaListener() {
					 	 
					            @Override
					            public void onOk(AmbilWarnaDialog dialog, int color) {
					               
					            	SharedPreferences prefs = ZallaVelSettings.this.getSharedPreferences(SplashActivity.SHARED_PREFS_NAME, MODE_WORLD_READABLE);							
									SharedPreferences.Editor editor = prefs.edit();
									editor.putInt("scolor_Text", color);
									editor.commit();
					            }
									@Override
									public void onCancel(AmbilWarnaDialog dialog) {
									}
					        });
					        dialog.show();
				
				
				return false;
				
			}
		});
		adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);	
		
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
	        super.onActivityResult(requestCode, resultCode, data);
	        // The PNG bytes from MakeHeartBitmap are decoded straight into the service's static
	        // bitmap, and missing bytes leave it unchanged.
	        if(requestCode==1011 && resultCode==RESULT_OK && data!= null){
				byte[] byteArray = data.getByteArrayExtra("SelectedImage");
				if(byteArray !=null){
					ZallaVelService.Croped_Bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
				}
				
			}
	    }
	 
		@Override
		public void onBackPressed() {
			// The flag is set before super.onBackPressed finishes the activity.
			ZallaVelService.isBackDone=true;
			super.onBackPressed();
		}
		
    @Override
    public void onPause() {		
        // The ad is paused before the activity and destroyed before super.onDestroy.
        adView.pause();
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        adView.resume();		    
    }
    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
	
	
}
