// Stand-in for the host's core library (com.mellatra.core): the local file of a picked or captured picture.
package com.mellatra.core.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * A file: address gives its path; any other (a gallery's content: address) is copied into the
	 * cache folder and gives the copy's path. An unreadable address gives an empty path.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File copy = new File(context.getCacheDir(), "picked_" + uri.getLastPathSegment());
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(copy)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return copy.getPath();
		} catch (IOException | RuntimeException e) {
			return "";
		}
	}
}
