/*
 * Shows network images in ImageViews through a file cache named by the url's md5.
 * setImageViewByUrl puts the default image and a url tag on the view, then loadImage either
 * decodes the cached file at once or starts a thread that downloads it and posts the bitmap to the
 * main thread through ImageCallback. The view's tag is the only shared state and decides whether a
 * late bitmap may still be shown.
 */
package com.jaltarex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jaltarex.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 网络图片的加载与本地缓存
 */
public class ImageUtil {

	/**
	 * 图片加载完成的回调，在主线程调用
	 */
	public interface ImageCallback {
		/**
		 * filePath is the cache path given to loadImage, passed even when bitmap is null after a
		 * failed download.
		 */
		void loadImage(Bitmap bitmap, String filePath);
	}

	/**
	 * 先显示默认图，再显示 url 的图片（缓存在 Constant.getImagePath 下，文件名为 url 的 md5）
	 */
	public static void setImageViewByUrl(final String url, Context context,
			final ImageView imageView, int defaultResId) {
		imageView.setImageResource(defaultResId);
		// The tag tells a late callback whether the view still waits for this url.
		imageView.setTag(url);
		// An empty url keeps the default image and starts no download; the tag was still replaced,
		// so an older pending load for this view is ignored.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String localPath = Constant.getImagePath(context) + md5(url);
		Bitmap bitmap = loadImage(localPath, url, new ImageCallback() {
			@Override
			public void loadImage(Bitmap bitmap, String filePath) {
				// Example: a recycled list row first asked for url A, then for B; when A's
				// download ends the tag is B, so A's bitmap is dropped.
				if (bitmap != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		// Non-null only on a cache hit; otherwise the callback sets the bitmap later.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 字符串的 md5（32 位小写十六进制）
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes a negative byte positive, e.g. byte -1 gives "ff"
				// instead of "ffffffff"; a value under 16 gets a leading 0, e.g. 10 gives "0a".
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 本地已有缓存文件时直接返回图片；否则返回 null，在后台线程下载到 localPath，
	 * 完成后在主线程通过 callback 返回图片（下载失败时图片为 null）
	 */
	public static Bitmap loadImage(final String localPath, final String url,
			final ImageCallback callback) {
		File localFile = new File(localPath);
		if (localFile.exists() && localFile.length() > 0) {
			// A cached file that fails to decode falls through to a fresh download.
			Bitmap bitmap = BitmapFactory.decodeFile(localPath);
			if (bitmap != null) {
				return bitmap;
			}
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each uncached call starts its own thread, so two requests for one url download it twice.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, localPath)
						? BitmapFactory.decodeFile(localPath) : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.loadImage(bitmap, localPath);
						}
					}
				});
			}
		}).start();
		return null;
	}

	/**
	 * 把 url 的内容保存到 localPath，成功时返回 true
	 */
	private static boolean download(String url, String localPath) {
		HttpURLConnection connection = null;
		File file = new File(localPath);
		// Written to a temporary name first, so a broken download never looks like a cached file.
		File tmp = new File(localPath + ".tmp");
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			// Any final status other than 200 counts as failure, and no temp file is created.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
