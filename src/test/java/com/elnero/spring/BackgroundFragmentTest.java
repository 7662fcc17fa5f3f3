package com.elnero.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BackgroundFragmentTest {
	/** Stands in for MediaStore: one image, with the orientation a test sets. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Set by pickImage before each pick; openFile serves this one file whatever URI is asked
		 * for.
		 */
		static File image;
		/**
		 * Rotation in degrees returned by query; 90 makes the test expect width and height
		 * swapped.
		 */
		static int orientation;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers every query with a single row holding only orientation, so it suits a query
			// for one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {orientation});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Ignores both uri and mode and always opens the file read-only.
			return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Returned as the picked image; its authority is media, the one pickImage registers
	 * MediaProvider under, so reads of it reach that provider.
	 */
	static final Uri IMAGE = Uri.parse("content://media/external/images/media/7");
	Activity activity;
	SharedPreferences prefs;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(ParametersActivity.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * Background colour used as the selection marker: 0xff8080ff on the selected thumbnail, 0 on
	 * the others; a background that is not a ColorDrawable fails the cast.
	 */
	int highlight(int id) {
		return ((ColorDrawable)activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void thumbnailClickSelectsBuiltInBackground() {
		assertEquals(0xff8080ff, highlight(R.id.imageViewBackground1));
		assertEquals(0, highlight(R.id.imageViewBackground8));
		activity.findViewById(R.id.imageViewBackground8).performClick();
		// Thumbnail 8 stores 9 under background, while 0 marks a custom image, as
		// pickedImageBecomesTheBackground shows.
		assertEquals(9, prefs.getInt("background", -1));
		assertEquals(0, highlight(R.id.imageViewBackground1));
		assertEquals(0xff8080ff, highlight(R.id.imageViewBackground8));
	}

	@Test
	public void getXLOpensProPageOrFallsBackToSharePage() {
		View getXL = activity.findViewById(R.id.imageViewGetXL);
		getXL.performClick();
		// Activities are not yet checked for resolution here, so the pro-page intent is recorded
		// as started.
		Intent pro = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pro.getAction());
		assertEquals(activity.getString(R.string.get_pro_url), pro.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, pro.getFlags());

		Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.share_me_url)));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, browser);
		// From here a start must resolve through the package manager; only the share intent does,
		// so the second click falls back to the share URL.
		shadowOf(activity.getApplication()).checkActivities(true);
		getXL.performClick();
		assertEquals(share.getData(), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
	}

	Intent pickImage(int width, int height, int orientation) throws IOException {
		MediaProvider.image = new File(activity.getCacheDir(), "picked.png");
		// An all-black image of the given size; only its dimensions matter to the assertions.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", MediaProvider.image);
		MediaProvider.orientation = orientation;
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		activity.findViewById(R.id.buttonCustomBackground).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
		// The page must request the pick with request code 1, the code the results below are
		// delivered under.
		assertEquals(1, picker.requestCode);
		return picker.intent;
	}

	@Test
	public void pickedImageBecomesTheBackground() throws IOException {
		shadowOf(activity).receiveResult(pickImage(80, 40, 0), Activity.RESULT_OK, new Intent().setData(IMAGE));
		assertEquals(0, prefs.getInt("background", -1));
		assertEquals(IMAGE.toString(), prefs.getString("background_url", null));
		// 80 by 40 at orientation 0 gives an aspect of 80 / 40 = 2; at 90 the sides swap, giving
		// 40 / 80 = 0.5.
		assertEquals(2f, prefs.getFloat("background_aspect", 0), 0);
		// A successful pick also encodes the image into custom_background.pkm in the cache
		// directory.
		assertTrue(new File(activity.getCacheDir(), "custom_background.pkm").length() > 0);

		shadowOf(activity).receiveResult(pickImage(80, 40, 90), Activity.RESULT_OK, new Intent().setData(IMAGE));
		assertEquals(0.5f, prefs.getFloat("background_aspect", 0), 0);
	}

	@Test
	public void cancelledPickChangesNothing() throws IOException {
		Intent picker = pickImage(80, 40, 0);
		shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, new Intent().setData(IMAGE));
		// A cancel and an OK without data must both be ignored: nothing is stored and no file is
		// written.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
		assertFalse(prefs.contains("background"));
		assertFalse(new File(activity.getCacheDir(), "custom_background.pkm").exists());
	}
}
