/*
 * Shows a static enquire-job-order item detail layout with no data bound; the enquire list opens
 * it from every item click.
 */
package com.valvadex.hitcc.jms;

import android.os.Bundle;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;

public class EnquireJobItemDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enquire_item_detail);
		setTitle(R.string.enquire_job_order);
	}

}
