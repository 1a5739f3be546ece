// Stand-in for Google Analytics' Tracker (outside code, not rebuilt): holds its tracking id only.
package com.google.android.gms.analytics;

public class Tracker {
	final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}
}
