package com.ralmetia.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class RealPathUtil {

	/**
	 * @return the file path behind a content Uri (MediaStore's data column), the path of a file
	 *         Uri, or null when none is known
	 */
	public static String getRealPath(Context context, Uri uri) {
		// Only the "file" scheme is read from the Uri itself; every other scheme goes to the
		// content resolver.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// A cursor without the DATA column throws IllegalArgumentException here.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
