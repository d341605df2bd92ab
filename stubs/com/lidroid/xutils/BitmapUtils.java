// Stand-in for xUtils 2 (com.lidroid.xutils): not served by any registry; only the members this app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * 异步加载图片：在工作线程里读取（http/https 地址经 HttpURLConnection，其余当作本地文件路径）并解码，
 * 回到主线程后设给 view（ImageView 设为图片，其他 view 设为背景）。加载失败时 view 保持原样。
 */
public class BitmapUtils {

	private final Context context;
	/** 每个 view 最近一次要显示的地址（只在主线程上读写），列表复用 view 时旧的结果不再覆盖新的。 */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/**
	 * Every call reads and decodes the image again, because there is no memory or disk cache.
	 * xUtils' BitmapUtils caches loaded bitmaps.
	 */
	public void display(final View view, final String uri) {
		wanted.put(view, uri);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			final Bitmap bitmap = load(uri);
			if (bitmap == null) {
				return;
			}
			main.post(() -> {
				if (!Objects.equals(wanted.get(view), uri)) {
					return;
				}
				wanted.remove(view);
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(bitmap);
				} else {
					view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
				}
			});
		}).start();
	}

	private static Bitmap load(String uri) {
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				try (InputStream in = conn.getInputStream()) {
					return BitmapFactory.decodeStream(in);
				}
			}
			return BitmapFactory.decodeFile(uri);
		} catch (Exception e) {
			// 地址为空、网络错误或非 2xx：不显示。
			return null;
		}
	}
}
