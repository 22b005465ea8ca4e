/*
 * Shows a shared placeholder screen, choosing its title from the `flag` extra: game, shake or
 * scan; any other value leaves the default title. The intent must carry extras, since
 * `getExtras()` is dereferenced without a check.
 */
package com.valvadex.hitcc.discover;

import android.os.Bundle;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;

public class ComingSoonActivity extends BaseActivity{
	private String mflag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comingsoon);
		mflag=getIntent().getExtras().getString("flag");
		if (mflag.equals("discover_game")) {
			setTitle(getResources().getString(R.string.game));
		} else if(mflag.equals("discover_shake")){
			setTitle(getResources().getString(R.string.shake));
		} else if (mflag.equals("discover_scan")) {
			setTitle(getResources().getString(R.string.scan));
		}
	}

}
