/*
 * Opens the frame editor: it reads the photo path from the starting intent, decodes the bundled
 * frame drawable, and makes a PhotoEditView holding both the whole screen content before the ads
 * are set up.
 */
package com.dalnolor.velraria;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.velraria.onlylove.R;

public class PhotoFrameEditActivity extends AdmobActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String photoPath = getIntent().getStringExtra(MainActivity.PHOTO_PATH);
		Bitmap frame = BitmapFactory.decodeResource(getResources(), R.drawable.frame);
		setContentView(new PhotoEditView(this, frame, photoPath));
		SetupAds();
	}
}
