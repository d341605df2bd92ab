/*
 * Gets an avatar picture from the camera or the gallery and returns its file path. Each button
 * starts another activity for a result under its own request code, and onActivityResult turns that
 * answer into this activity's result, with photoFile carrying the camera's target path between the
 * two calls. Every answer finishes the activity, so one screen gives one attempt.
 */
package com.jaltarex.activity2;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.jaltarex.R;
import com.jaltarex.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 选择头像图片：拍照或从相册选择，返回 RESULT_OK 和图片的文件路径 "photo_path"；
 * 取消（或相机、相册没有给出图片）返回 RESULT_CANCELED。
 */
public class SelectPicPopupWindow extends BaseActivity {

	/**
	 * Request codes that let onActivityResult tell the camera answer from the gallery answer; they
	 * only need to differ.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_PICK_PHOTO = 2;

	@ViewInject(R.id.bt_take_photo)
	Button bt_take_photo;
	@ViewInject(R.id.bt_pick_photo)
	Button bt_pick_photo;
	@ViewInject(R.id.bt_pic_cancel)
	Button bt_pic_cancel;

	/** 拍照时照片保存的文件 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_select_pic);
		ViewUtils.inject(this);
	}

	@Override
	public void initListener() {
		bt_take_photo.setOnClickListener(this);
		bt_pick_photo.setOnClickListener(this);
		bt_pic_cancel.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_take_photo:
			takePhoto();
			break;
		case R.id.bt_pick_photo:
			pickPhoto();
			break;
		case R.id.bt_pic_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	private void takePhoto() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The millisecond timestamp gives each capture a new file name, so an earlier photo is not
		// overwritten.
		photoFile = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the image to this file, so on success the path comes from photoFile
		// and the returned Intent is not read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_TAKE_PHOTO && photoFile != null) {
				path = photoFile.getAbsolutePath();
			} else if (requestCode == REQUEST_PICK_PHOTO && data != null && data.getData() != null) {
				path = getPath(data.getData());
			}
		}
		if (path == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			result.putExtra("photo_path", path);
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/**
	 * file:// 直接取路径；content:// 从媒体库查 DATA 列
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// A content Uri with no matching row, or a null cursor, gives null, which
			// onActivityResult turns into a cancel.
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
