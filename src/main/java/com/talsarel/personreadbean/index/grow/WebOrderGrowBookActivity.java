/*
 * Reuses all of WebOrderActivity's WebView setup and overrides only getOrderUrl, which onCreate
 * calls to pick the page to load.
 */
package com.talsarel.personreadbean.index.grow;

import com.talsarel.personreadbean.informamtion.WebOrderActivity;

/**
 * 成长档案的网页订单（extra orderGrowBookWebUri），其余同 WebOrderActivity
 */
public class WebOrderGrowBookActivity extends WebOrderActivity {

	@Override
	protected String getOrderUrl() {
		return getIntent().getStringExtra("orderGrowBookWebUri");
	}
}
