// Stand-in for the AdMob SDK's AdRequest (outside code, not rebuilt): an empty request.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
