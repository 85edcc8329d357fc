package com.valsafen.android.internal.ads.yospace;

import com.google.a.a.JsonKey;

/**
 * Data transfer object containing a subset of the attributes of an ad.
 */
public class YoSpaceBridgeAd {

	private final String type;
	/**
	 * Set only here. This field is keyed "clickThrough" rather than by its field name.
	 */
	@JsonKey(value = "clickThrough")
	private final String clickThroughUrl;
	private final String imageUrl;
	private final String index;

	public YoSpaceBridgeAd(String type, String clickThroughUrl, String imageUrl, String index) {
		this.type = type;
		this.clickThroughUrl = clickThroughUrl;
		this.imageUrl = imageUrl;
		this.index = index;
	}
}
