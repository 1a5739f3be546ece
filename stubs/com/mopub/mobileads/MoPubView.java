// Stand-in for the MoPub SDK's MoPubView (outside code, not rebuilt): a plain view from the layout;
// its calls only log, nothing is fetched and no ad is shown.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MoPubView extends View {
	private String adUnitId;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		Log.i("MoPubView", "loadAd " + adUnitId);
	}

	public void destroy() {
		Log.i("MoPubView", "destroy " + adUnitId);
	}
}
