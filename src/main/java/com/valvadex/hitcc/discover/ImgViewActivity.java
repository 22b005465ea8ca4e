package com.valvadex.hitcc.discover;

/**
 * Shows the photo of a happening full screen; its full URL comes in the extra "PHONE_PATH".
 */
public class ImgViewActivity extends ImageDisplayActivity {

	@Override
	protected String getImageUrl() {
		return getIntent().getStringExtra("PHONE_PATH");
	}
}
