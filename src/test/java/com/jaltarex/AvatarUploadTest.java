/*
 * Drives an avatar change end to end against server. The map screen opens the picture screen,
 * which asks for a camera or gallery image. The map screen then asks for a crop, and the cropped
 * bitmap is uploaded and shown. The test itself plays the host apps: it writes the camera's file,
 * feeds results back with receiveResult, and answers media queries through MediaStub, registered
 * before each test. writeJpeg makes solid red pictures, and tap clicks a button and returns the
 * request that click started.
 */
package com.jaltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.jaltarex.activity.MapAty2;
import com.jaltarex.activity2.SelectPicPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The avatar picked or photographed, cropped by the host, compressed and uploaded. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarUploadTest extends HostTest {

	/** The phone's media store (the host's): a scanned file gets a content uri whose DATA column is its path. */
	public static class MediaStub extends ContentProvider {
		/**
		 * Holds paths in the order they were scanned. The n-th path gets uri id n, counting from
		 * 1.
		 */
		private final List<String> files = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Each call, whatever its method, records arg as a path and answers with the next
			// content uri in EXTRA_STREAM. For example, the first call gives id 1, which file()
			// maps back to index 0.
			files.add(arg);
			Bundle result = new Bundle();
			result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
			return result;
		}

		private File file(Uri uri) {
			return new File(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Returns one row with the DATA column whatever projection is asked, so a caller
			// reading DATA gets the scanned file's path.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {file(uri).getAbsolutePath()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				// Opens the recorded file with the requested mode. A missing file gives null
				// instead of an exception.
				return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
			} catch (FileNotFoundException e) {
				return null;
			}
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void mediaStore() {
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		// Registered under "media", the authority of MediaStore uris, so the app's resolver calls
		// reach this stub.
		Robolectric.buildContentProvider(MediaStub.class).create(info);
	}

	private static void writeJpeg(OutputStream out, int width, int height) throws Exception {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The stream passed in is closed here even if compress fails.
		try (OutputStream o = out) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	/** Clicks a button of the picture screen and returns the request the screen sent to the host. */
	private static ShadowActivity.IntentForResult tap(Activity select, int id) {
		select.findViewById(id).performClick();
		return shadowOf(select).getNextStartedActivityForResult();
	}

	@Test
	public void photoIsCroppedCompressedUploadedAndShown() throws Exception {
		final MapAty2 map = SideMenuTest.logInToMap("13700000621");
		map.findViewById(R.id.bt_back).performClick();
		map.findViewById(R.id.iv_avatar).performClick();
		ShadowActivity.IntentForResult forPic = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(SelectPicPopupWindow.class.getName(), forPic.intent.getComponent().getClassName());
		// The later receiveResult on the map screen reuses forPic.intent, so the result goes back
		// to this request.
		assertEquals(85, forPic.requestCode);
		SelectPicPopupWindow select = Robolectric.buildActivity(SelectPicPopupWindow.class, forPic.intent).setup().get();

		// The host's camera writes its photo where the app asked.
		ShadowActivity.IntentForResult camera = tap(select, R.id.bt_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(map.getContentResolver().openOutputStream(output), 640, 480);
		// The result carries no data, so the picture screen has to find the photo at the output
		// uri it chose itself.
		shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		String path = shadowOf(select).getResultIntent().getStringExtra("photo_path");
		// A width of 640 shows the file is passed on unscaled.
		assertEquals(640, BitmapFactory.decodeFile(path).getWidth());

		shadowOf(map).receiveResult(forPic.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		ShadowActivity.IntentForResult crop = shadowOf(map).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop request has to point at the same file path the picture screen returned.
		assertEquals(path, crop.intent.getData().getPath());
		// The host's crop screen hands back the square it cut, inline.
		Bitmap square = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path), 250, 250, true);
		// The crop result carries a 250x250 bitmap in the "data" extra. A dialog is expected to be
		// showing while the upload runs.
		shadowOf(map).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		waitFor(() -> server.avatarBytes("13700000621") != null);
		byte[] stored = server.avatarBytes("13700000621");
		// A JPEG stream begins with byte 0xFF, so the stored bytes are JPEG. A width of 250 shows
		// the bitmap was not resized.
		assertEquals((byte) 0xFF, stored[0]);
		assertEquals(250, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
		final ImageView avatar = (ImageView) map.findViewById(R.id.iv_avatar);
		// The avatar counts as shown only once the view holds a 250-wide bitmap, and the dialog
		// must be closed by then.
		waitFor(() -> SideMenuTest.shownBitmap(avatar) != null && SideMenuTest.shownBitmap(avatar).getWidth() == 250);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Drawn round: the corner stays clear, the middle is the photo.
		Bitmap frame = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
		avatar.draw(new Canvas(frame));
		// Pixel (1,1) lies outside the drawn circle, so it stays fully transparent. The centre has
		// to stay close to writeJpeg's pure red, allowing for JPEG drift.
		assertEquals(0, Color.alpha(frame.getPixel(1, 1)));
		int middle = frame.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
		assertTrue(Color.red(middle) > 200 && Color.green(middle) < 50);

		// An upload that fails lets the screen go again.
		withPlainHttpDown(() -> {
			// Replays the same crop result. The wait below ends only when the dialog closes, even
			// though the upload fails.
			shadowOf(map).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
	}

	@Test
	public void galleryGivesItsFilePathAndNothingPickedGivesNoPath() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPicPopupWindow.class);
		SelectPicPopupWindow select = Robolectric.buildActivity(SelectPicPopupWindow.class, intent).setup().get();
		ShadowActivity.IntentForResult gallery = tap(select, R.id.bt_pick_photo);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The gallery request asks for any image type.
		assertEquals("image/*", gallery.intent.getType());
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "trip.jpg");
		picture.getParentFile().mkdirs();
		writeJpeg(new FileOutputStream(picture), 80, 60);
		// Registers the file with MediaStub and gets back its content uri. The picture screen has
		// to turn that uri into the absolute path through the DATA column.
		Uri picked = MediaStore.scanFile(select.getContentResolver(), picture);
		shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picture.getAbsolutePath(), shadowOf(select).getResultIntent().getStringExtra("photo_path"));

		// The camera closed without a photo, and the cancel button: no path.
		select = Robolectric.buildActivity(SelectPicPopupWindow.class, intent).setup().get();
		// A fresh screen is built each time from the same intent, so earlier results do not carry
		// over.
		shadowOf(select).receiveResult(tap(select, R.id.bt_take_photo).intent, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
		select = Robolectric.buildActivity(SelectPicPopupWindow.class, intent).setup().get();
		select.findViewById(R.id.bt_pic_cancel).performClick();
		// Cancel finishes the screen with RESULT_CANCELED and no photo path.
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
	}
}
