/*
 * Compresses a Bitmap to JPEG under a size target and writes it into the temp directory under
 * Constant.sdCardPath; an existing file of the same name is overwritten.
 */
package com.jaltarex.utils;

import android.graphics.Bitmap;

import com.jaltarex.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageUtils {

	/** 压缩后图片存放的目录 */
	public static final String PIC_PRODUCT_TEMP = Constant.sdCardPath + "temp" + File.separator;

	/**
	 * 把图片压缩成 JPEG 保存为 PIC_PRODUCT_TEMP 下的 fileName：质量从 100 起每次降 10，
	 * 直到不大于 maxSizeKb（KB）或质量降到 10；写成功时返回 true
	 */
	public static boolean compressImage(Bitmap bitmap, int maxSizeKb, String fileName) {
		if (bitmap == null) {
			return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer division rounds down to whole KB, so with maxSizeKb 100 any result from 102,400
		// to 103,423 bytes already stops the loop. From 100 the quality steps are 90, 80 and so on
		// down to 10, at most nine retries, and the last result is written even if still too big.
		while (baos.size() / 1024 > maxSizeKb && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		File dir = new File(PIC_PRODUCT_TEMP);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			baos.writeTo(out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
