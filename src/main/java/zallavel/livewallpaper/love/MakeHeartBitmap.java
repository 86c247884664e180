/*
 * Lets the user crop a photo through CropActivity, then frame it in an editor dialog as a
 * rounded-corner or circular image with a chosen border colour and corner radius. onActivityResult
 * decodes the cropped bytes into Croped_Bitmap and opens the dialog. Every preview refresh in the
 * dialog rebuilds the image from Croped_Bitmap, BorderColor and Corner_Size, so those fields are
 * the shared state. Done scales the framed image to Scale_Width by Scale_Height, returns it as PNG
 * bytes under "SelectedImage", recycles the source bitmap and finishes. A banner ad follows the
 * activity's pause, resume and destroy calls.
 */
package zallavel.livewallpaper.love;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class MakeHeartBitmap extends Activity {
	
	AdView adView;
	private ImageView Image1;
	private Dialog SizeDialog;
	/**
	 * Decoded crop result that every preview and the final image are built from; it is recycled
	 * and nulled only when Done finishes the activity.
	 */
	private Bitmap Croped_Bitmap = null;
	/**
	 * Border colour used by both frame styles, white until the colour picker's OK replaces it.
	 */
	int BorderColor =Color.WHITE;
	/**
	 * Corner radius passed to the rounded-corner frame; it changes only when Save is pressed in
	 * the radius dialog.
	 */
	private int Corner_Size=50;
	/**
	 * Holds the seekbar value until Save copies it into Corner_Size, so moving the slider and then
	 * cancelling leaves the radius as it was.
	 */
	private int progressChanged = 0;
	/**
	 * Output edge length, picked from the screen height in onCreate.
	 */
	private int Scale_Width=500;
	private int Scale_Height=500;
	int  mHeight;
	int  mWidth;
	private SeekBar size_seekbar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_picker);	
		
		DisplayMetrics mDisplayMetrics = getApplicationContext() .getResources().getDisplayMetrics();
		 mHeight = mDisplayMetrics.heightPixels;
		 mWidth = mDisplayMetrics.widthPixels;
		
		// The output size follows screen height: up to 320 px gives 140, up to 900 px gives 250,
		// and anything taller gives 500. For example, a 1920 px tall screen returns a 500 by 500
		// image.
		if(mHeight <= 320){
			Scale_Width=140;
	        Scale_Height=140;	
		}
		else if(mHeight<=900){
			Scale_Width=250;
	        Scale_Height=250;
		}
		else{
			Scale_Width=500;
	        Scale_Height=500;
		}
	
		Image1 = findViewById(R.id.Image1);
		findViewById(R.id.image_pickphoto).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {			
				Intent intent=new Intent(MakeHeartBitmap.this,CropActivity.class);
				// Request code 11 is the one onActivityResult checks for.
				startActivityForResult(intent,11);
				}
		});
		
		adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);			
			
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// The cropped image arrives as encoded bytes under "image". If the result is cancelled or
		// the bytes are missing, no dialog opens.
		if(requestCode==11 && resultCode==RESULT_OK && data!= null){
			byte[] byteArray = data.getByteArrayExtra("image");
			
			if(byteArray !=null){
				Croped_Bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
				OpenDialog();
			}
		}
	}
/**
 * Reads the file path stored in the MediaStore DATA column for a content URI and returns the first
 * row's value. loadInBackground is called directly, so the query runs on the calling thread.
 */
private String getRealPathFromURI(Uri contentUri)     {       
    String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);     
        }
private void  OpenDialog(){
// The dialog is not cancelable, so back presses and outside touches do not close it; it closes
// through Done or Cancel.
final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
dialog.setContentView(R.layout.image_editor);
dialog.setTitle("");
dialog.setCancelable(false);
final TextView color = dialog.findViewById(R.id.color_choose);
final TextView corner = dialog.findViewById(R.id.cornerdp);
final TextView Done = dialog.findViewById(R.id.done);
final TextView Cancel = dialog.findViewById(R.id.cancel);
final ImageView selected_image = dialog.findViewById(R.id.image_selected);
// The first preview is the rounded style already scaled to the output size. Later previews from
// radio, radius and colour changes show the unscaled framed bitmap.
Bitmap resized=	getResizedBitmap(MyBitmpPro.getRoundedCornerBitmap(Croped_Bitmap,BorderColor , Corner_Size,MakeHeartBitmap.this),Scale_Width,Scale_Height);
Drawable mDrawable = new BitmapDrawable(getResources(), resized);
selected_image.setImageDrawable(mDrawable);

		
 color.setTextColor(BorderColor);
 final RadioGroup radioGroup = dialog.findViewById(R.id.rdogrp);
 // Switching style redraws the preview from Croped_Bitmap with the current colour, plus the
 // current radius for the rounded style.
 radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(radioGroup.getCheckedRadioButtonId()==R.id.rounded){
					Drawable mDrawable = new BitmapDrawable(getResources(), MyBitmpPro.getRoundedCornerBitmap(Croped_Bitmap,BorderColor , Corner_Size,MakeHeartBitmap.this));
					selected_image.setImageDrawable(mDrawable);
				}
				else if(radioGroup.getCheckedRadioButtonId()==R.id.circle){
					
					Drawable mDrawable = new BitmapDrawable(getResources(), MyBitmpPro.setBoderAndCircleImage(Croped_Bitmap,BorderColor));
					selected_image.setImageDrawable(mDrawable);
				}
			}
		});
     corner.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The radius dialog opens only in rounded mode; in circle mode, tapping the corner
				// label does nothing.
				if(radioGroup.getCheckedRadioButtonId()==R.id.rounded){

					 SizeDialog = new Dialog(MakeHeartBitmap.this);
					SizeDialog.setTitle("");
					SizeDialog.setContentView(R.layout.radius);
					size_seekbar = SizeDialog.findViewById(R.id.volume_bar);
					
					 final Button btn_save = SizeDialog.findViewById(R.id.btnDialogSave);
					 final Button btn_cancel = SizeDialog.findViewById(R.id.btnDialogCancel);
					 // The slider starts at the current radius and progressChanged is reset to
					 // match, so pressing Save without moving the slider keeps the radius
					 // unchanged.
					 size_seekbar.setProgress(Corner_Size);
					 progressChanged = Corner_Size;
					 size_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
							
							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
							}
							
							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}							
							@Override
							public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
								progressChanged = progress;
								
							}
						});
					
					btn_save.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {	
							// Save commits the slider value, closes the radius dialog and redraws
							// the rounded preview with the new radius.
							Corner_Size = progressChanged;
							SizeDialog.cancel();	
							Drawable mDrawable = new BitmapDrawable(getResources(), MyBitmpPro.getRoundedCornerBitmap(Croped_Bitmap,BorderColor , Corner_Size,MakeHeartBitmap.this));
							selected_image.setImageDrawable(mDrawable);
						}
					});
					
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {					
							SizeDialog.cancel();	
						}
					});
					
					SizeDialog.show();
				}
				
			}
		});
    
     color.setOnClickListener(new OnClickListener() {
    	 
			@Override
			public void onClick(View v) {				
				
				 // The picker opens on the current border colour; cancelling leaves BorderColor
				 // and the preview as they were.
				 AmbilWarnaDialog dialog = new AmbilWarnaDialog( MakeHeartBitmap.this, BorderColor, new OnAmbilWarnaListener() {
			            @Override
			            public void onOk(AmbilWarnaDialog dialog, int Ambicolor) {
			            	BorderColor=Ambicolor;
			         	   color.setTextColor(BorderColor);
			         	    // The preview is rebuilt in whichever style is checked, so the new
			         	    // colour shows at once.
			         	    if(radioGroup.getCheckedRadioButtonId()==R.id.rounded){
								Drawable mDrawable = new BitmapDrawable(getResources(), MyBitmpPro.getRoundedCornerBitmap(Croped_Bitmap,BorderColor , Corner_Size,MakeHeartBitmap.this));
								selected_image.setImageDrawable(mDrawable);
							}
							else if(radioGroup.getCheckedRadioButtonId()==R.id.circle){
								
								Drawable mDrawable = new BitmapDrawable(getResources(), MyBitmpPro.setBoderAndCircleImage(Croped_Bitmap,BorderColor));
								selected_image.setImageDrawable(mDrawable);
							}
			            }
							@Override
							public void onCancel(AmbilWarnaDialog dialog) {
							}
			        });
			        dialog.show();
				
				
			}
		});
     
 Done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Only a checked rounded or circle button produces a result; with neither
				 // checked, Done does nothing and the dialog stays open.
				 if(radioGroup.getCheckedRadioButtonId()==R.id.rounded){
			         
					 Bitmap resized=getResizedBitmap(MyBitmpPro.getRoundedCornerBitmap(Croped_Bitmap,BorderColor , Corner_Size,MakeHeartBitmap.this),Scale_Width,Scale_Height);
						Drawable mDrawable = new BitmapDrawable(getResources(), resized);
						selected_image.setImageDrawable(mDrawable);
						Image1.setImageDrawable(mDrawable);
						 ByteArrayOutputStream stream = new ByteArrayOutputStream();
						 // PNG is lossless and ignores the quality argument, and these bytes are
						 // what the caller decodes from "SelectedImage".
						 resized.compress(Bitmap.CompressFormat.PNG, 100, stream);
						 
						 byte[] byteArray = stream.toByteArray();	
						 Intent return_intent = new Intent();
			             return_intent.putExtra("SelectedImage", byteArray);
			             // The result is set before finish so the launching activity receives the
			             // bytes with RESULT_OK.
			             setResult(RESULT_OK, return_intent);
			             dialog.dismiss();	
			             // Croped_Bitmap is recycled only after resized has been built from it,
			             // and then set to null so no reference to the recycled bitmap remains.
			             if(Croped_Bitmap!=null){
			   					if(!Croped_Bitmap.isRecycled()){
			   						Croped_Bitmap.recycle();
			   						Croped_Bitmap=null;
			   					}}
			             finish();	 
		          }
			   		
				 else if(radioGroup.getCheckedRadioButtonId()==R.id.circle){
					 Bitmap resized = getResizedBitmap(MyBitmpPro.setBoderAndCircleImage(Croped_Bitmap,BorderColor ),Scale_Width,Scale_Height);
						
						Drawable mDrawable = new BitmapDrawable(getResources(), resized);
						selected_image.setImageDrawable(mDrawable);
						Image1.setImageDrawable(mDrawable);
						 ByteArrayOutputStream stream = new ByteArrayOutputStream();
						 resized.compress(Bitmap.CompressFormat.PNG, 100, stream);
						 
						 byte[] byteArray = stream.toByteArray();	
						 Intent return_intent = new Intent();
			             return_intent.putExtra("SelectedImage", byteArray);
			             setResult(RESULT_OK, return_intent);
			             dialog.dismiss();	
			             
			             if(Croped_Bitmap!=null){
			   					if(!Croped_Bitmap.isRecycled()){
			   						Croped_Bitmap.recycle();
			   						Croped_Bitmap=null;
			   					}}
			             	finish();
				
				 }
			}
		});
 Cancel.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cancel only closes the editor. The activity stays open with Croped_Bitmap kept, and
			// no result is set here.
			dialog.dismiss();
		}
	});

dialog.show();
}
/**
 * Draws bmp onto a canvas filled with mcolor, offset by borderSize. For example, a 100 by 100
 * bitmap with borderSize 5 becomes 110 by 110 with a 5 px band of that colour on every side.
 */
private Bitmap addWhiteBorder(Bitmap bmp,int mcolor, int borderSize) {
    Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
    Canvas canvas = new Canvas(bmpWithBorder);
    canvas.drawColor(mcolor);
    canvas.drawBitmap(bmp, borderSize, borderSize, null);
    return bmpWithBorder;
}
 /**
  * Scales with a matrix: the horizontal factor comes from the third argument and the vertical
  * factor from the second. A 1000 by 800 source with 250 and 250 gets factors 0.25 and 0.3125,
  * giving 250 by 250. The filter flag is false, so no bilinear smoothing is applied.
  */
 public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
       
	 		int width = bm.getWidth();
	        int height = bm.getHeight();
	                       
	        float scaleWidth = ((float) newWidth) / width;
	        float scaleHeight = ((float) newHeight) / height;
	                       
	        Matrix matrix = new Matrix();
	        matrix.postScale(scaleWidth, scaleHeight);
	                       
	        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	                                 
	        return resizedBitmap;
	 }
@Override
public void onPause() {		
    // The ad is paused before super.onPause and destroyed before super.onDestroy, mirroring the
    // activity lifecycle.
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
