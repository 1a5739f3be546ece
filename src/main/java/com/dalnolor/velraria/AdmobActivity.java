/*
 * Places a bottom-centred banner ad over the activity's content and lets callers change it through
 * messages. SetupAds builds the layout and loads the ad. The four request methods only post
 * message codes 0 to 3, and handleMessage acts on them on the handler's thread. Codes 0 and 1
 * change only the adVisible flag. Codes 2 and 3 change the banner's visibility, so SetupAds must
 * have run first or adView is null there.
 */
package com.dalnolor.velraria;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobActivity extends Activity {
	public String ADV_PUB_ID = "YOUR_ADMOB_AD_UNIT_ID";

	public AdView adView;
	LinearLayout layout;
	/**
	 * Written only by messages 0 and 1, which leave the banner view itself unchanged.
	 */
	private boolean adVisible = true;

	/**
	 * A Handler built with no Looper binds to the thread that constructs the activity, so posting
	 * through it moves view changes onto that thread whichever thread calls the request methods.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (adVisible) {
					adVisible = false;
				}

				break;

			case 1:
				if (!adVisible) {
					Log.i("AdMob", "Case 1");
					adVisible = true;
				}
				break;

			case 2:
				// GONE rather than INVISIBLE, so the banner also gives up its layout space.
				adView.setVisibility(View.GONE);
				break;
			// Undoes code 2, putting the banner back into the layout space.
			case 3:
				adView.setVisibility(View.VISIBLE);
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Admob", "Calling External");
	}

	public void SetupAds() {
		Log.i("AdMob", "Start Setup");

		// The layout fills the whole window, and its gravity pins the single banner child to the
		// bottom centre.
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		Log.i("AdMob", "End Layout Setup");

		// addContentView adds this layout on top of any content view already set, rather than
		// replacing it.
		addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);

		// The unit id must be set before loadAd is called on this view.
		adView.setAdUnitId(ADV_PUB_ID);

		Log.i("AdMob", "Init complete Adview");

		layout.addView(adView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Log.i("AdMob", "Done AddView Layout");

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		Log.i("AdMob", "End Setup");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adView is null when SetupAds never ran.
		if (adView != null) {
			adView.destroy();
		}
	}

	public void DisableAds() {
		Log.i("AdMob", "Request Disable Adv");
		handler.sendEmptyMessage(0);
	}

	public void EnableAds() {
		Log.i("AdMob", "Request Enable Adv");
		handler.sendEmptyMessage(1);
	}

	public void HideAdv() {
		Log.i("AdMob", "Request Hide Adv");
		handler.sendEmptyMessage(2);
	}

	public void ShowAdv() {
		Log.i("AdMob", "Request Show Adv");
		handler.sendEmptyMessage(3);
	}

}
