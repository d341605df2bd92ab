// Stand-in for caffeine (com.percolate.caffeine): not served by any registry; only the members this app calls.
package com.percolate.caffeine;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/** 显示一个短时的 toast。 */
	public static void quickToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
