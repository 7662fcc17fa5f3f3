/*
 * Lets the user choose the background, either one of two preset values or a picture picked from
 * the gallery, and stores the choice in default shared preferences under "background". A picked
 * picture is copied into app files, decoded with subsampling, turned by its MediaStore
 * orientation, stretched onto a power-of-two canvas and written as an ETC1 texture in the cache
 * directory, with its aspect ratio saved beside it. onResume and each preset click redraw the
 * highlight from the stored value.
 */
package com.elnero.spring;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.opengl.ETC1Util;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.xmodpp.core.App;
import com.xmodpp.gles.TextureUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BackgroundFragment extends ParametersFragment implements SeekBar.OnSeekBarChangeListener {
	/**
	 * backgroundViews and backgroundValues are parallel arrays filled in onCreateView: the view at
	 * index i selects the value at index i, so both must have the same length.
	 */
	protected ImageView backgroundViews[];
	protected int backgroundValues[];
	/**
	 * Set in onCreateView; refreshSelection and onActivityResult rely on that having run first.
	 */
	protected SharedPreferences prefs;
		
	/**
	 * Returns the MediaStore orientation in degrees. It returns 0 when the query yields no cursor
	 * or not exactly one row.
	 */
	public int getImageOrientation(Uri u) {
		String sel[]={MediaStore.Images.Media.ORIENTATION};
	    Cursor cr=getActivity().getContentResolver().query(u, sel, null, null, null);
	    if(cr==null)
	        return 0;
	    try {
	        if(cr.getCount()!=1)
	            return 0;
	        cr.moveToFirst();
	        return cr.getInt(0);
	    } finally {
	        cr.close();
	    }
	}
	
	/**
	 * Tints the tile whose value equals the stored "background" (2 when unset) and clears the
	 * rest; after a custom picture stores 0, no tile matches, so none is tinted.
	 */
	void refreshSelection() {
		for(int i=0;i<backgroundViews.length;i++)
			backgroundViews[i].setBackgroundColor((backgroundValues[i]==prefs.getInt("background", 2))?0xff8080ff:0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only request code 1, sent by the custom-background button, is handled; a cancelled
			// pick or one without a URI changes nothing.
			if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
				return;
			
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			try {
				// The picked content is first copied byte for byte into a private file so it can
				// be decoded by path twice.
				bos = new BufferedOutputStream(new FileOutputStream(new File(getActivity().getFilesDir(),"custom_background")));
				bis = new BufferedInputStream(getActivity().getContentResolver().openInputStream(data.getData()));
				byte[] buf = new byte[4096];
				for(int l = bis.read(buf);l != -1;l = bis.read(buf))
					bos.write(buf,0,l);
				// Closing and nulling each stream here keeps the cleanup after the catch from
				// closing it again; after an exception the streams still open are closed there.
				bos.close(); bos = null;
				bis.close(); bis = null;
				
				File inputFile = new File(App.jni_getApplicationContext().getFilesDir(),"custom_background");
				File outputFile = new File(App.jni_getApplicationContext().getCacheDir(),"custom_background.pkm");
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first decode reads only the bounds, without pixels, to choose the sample
				// size.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(inputFile.getPath(), options);
				
				int imageOrientation = getImageOrientation(data.getData());
		        // For 90 or 270 degrees the bounds are swapped to the displayed orientation.
		        if((imageOrientation == 90) || (imageOrientation == 270)) {
		        	int tmp = options.outWidth;
		        	options.outWidth = options.outHeight;
		        	options.outHeight = tmp;
		        }
		        
				// power-of-two subsampling so neither side of the decoded image exceeds 2048
				int inputOutputScaleFactor = 1;
				// For a 4000x3000 picture: 4000/1/2 = 2000 > 1024, so the factor doubles to 2;
				// then 4000/2/2 = 1000 and 3000/2/2 = 750, so the loop stops and the decode is
				// about 2000x1500.
				for(;(options.outWidth/inputOutputScaleFactor/2 > 1024) || (options.outHeight/inputOutputScaleFactor/2 > 1024); inputOutputScaleFactor*=2);
				options = new BitmapFactory.Options();
				options.inSampleSize = inputOutputScaleFactor;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap b = BitmapFactory.decodeFile(inputFile.getPath(), options);
				
				// width and height are the displayed size: at 90 or 270 degrees the decoded sides
				// swap, so a 2000x1500 bitmap gives 1500x2000 and an aspect of 0.75.
				int width = (imageOrientation == 0 || imageOrientation == 180)?b.getWidth():b.getHeight();
				int height = (imageOrientation == 0 || imageOrientation == 180)?b.getHeight():b.getWidth();
				float aspect = (float)width/(float)height;
				
				// texture sides: largest power of two not above the image size, at least 64
				int outputWidth = 4096;
				// With width 2000 the loop halves 4096 to 2048 and then to 1024, the first value
				// not above 2000.
				for(;(outputWidth > width) && (outputWidth > 64); outputWidth /= 2);
				
				int outputHeight = 4096;
				for(;(outputHeight > height) && (outputHeight > 64); outputHeight /= 2);
				
				// The matrix moves the bitmap centre to the origin, rotates it, moves it to the
				// centre of the displayed-size frame, then stretches that frame to fill the
				// texture, so the picture's own ratio survives only in the stored aspect value.
				Matrix m = new Matrix();
				m.postTranslate(-b.getWidth()/2f, -b.getHeight()/2f);
				m.postRotate(imageOrientation);
				m.postTranslate(width/2f, height/2f);
				m.postScale((float)outputWidth/(float)width, (float)outputHeight/(float)height);
				
				Bitmap t = Bitmap.createBitmap(outputWidth, outputHeight, b.getConfig());
				Canvas can = new Canvas(t);
		        Paint paint = new Paint();
		        paint.setFilterBitmap(true);
		        can.drawBitmap(b, m, paint);
				// The source bitmap is recycled once drawn, so its pixels are released before
				// encoding.
				b.recycle(); b = null;
				
				bos = new BufferedOutputStream(new FileOutputStream(outputFile));
				ETC1Util.writeTexture(TextureUtils.jni_ToETC1(t), bos);
				bos.flush();
				bos.close(); bos = null;
				t.recycle(); t = null;
				
				// Preferences change only after the texture file is written; value 0 marks the
				// custom background, and any exception above skips this so the previous choice
				// stays.
				prefs.edit().putFloat("background_aspect", aspect).putString("background_url", data.getData().toString()).putInt("background", 0).commit();
			} catch (Exception e) {
				Log.e("XMOD++", e.getMessage());
				for(StackTraceElement x : e.getStackTrace())
					Log.e("XMOD++", x.getFileName()+":"+x.getLineNumber()+" "+x.getMethodName());
			}
			
			if(bis != null)
				try{bis.close();}catch(IOException ie){}
			
			if(bos != null)
				try{bos.close();}catch(IOException ie){}
			
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_parameters_background, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		backgroundViews = new ImageView[] {
			v.findViewById(R.id.imageViewBackground1),
			v.findViewById(R.id.imageViewBackground8)
		};

		backgroundValues = new int[] {
			2,9
		};
		
		// Each listener captures its own value; a click stores it and redraws the highlight at
		// once.
		for(int i=0;i<backgroundViews.length;i++) {
			final int value = backgroundValues[i];
			backgroundViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					prefs.edit().putInt("background", value).commit();
					refreshSelection();
				}
			});
		}

		v.findViewById(R.id.buttonCustomBackground).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back to onActivityResult under request code 1.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			}
		});

		// Opens the get_pro_url link; if starting that fails, the share_me_url link is opened
		// instead, and a second failure is ignored.
		v.findViewById(R.id.imageViewGetXL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.get_pro_url)));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					// load website
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(getString(R.string.share_me_url)));
						startActivity(intent);
					} catch (Exception e2) {}
				}
			}
		});
		
		this.container = container;
		setupViews(v);
		return v;
	}
	
	/**
	 * These seek bar callbacks do nothing, and onCreateView attaches no seek bar listener here.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onResume() {
		// Re-reading the preference on resume keeps the highlight in step with a choice saved by
		// onActivityResult.
		super.onResume();
		refreshSelection();
	}
}
