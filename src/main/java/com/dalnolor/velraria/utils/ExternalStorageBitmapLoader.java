/*
 * Decodes an image file at full size and returns a copy stretched to exactly the given width and
 * height, ignoring aspect ratio.
 */
package com.dalnolor.velraria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class ExternalStorageBitmapLoader {
	public Bitmap load(String path, int width, int height) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// decodeFile gives null for a missing or undecodable file, so this turns it into an
		// IOException.
		if (bitmap == null) {
			throw new IOException("Can't decode " + path);
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
