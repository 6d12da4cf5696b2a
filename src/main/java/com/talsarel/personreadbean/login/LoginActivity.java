/*
 * Hosts one fragment in R.id.container and keeps it across activity recreation. On a fresh start
 * it adds a FirstFragment whose arguments carry the boolean "14" read from the launching intent.
 * After recreation it takes the fragment saved under "contentFragment", or builds a new
 * FirstFragment if there is none. setContentFragment lets other code change which fragment is
 * saved.
 */
package com.talsarel.personreadbean.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talsarel.personreadbean.BaseFragmentActivity;
import com.talsarel.personreadbean.R;

public class LoginActivity extends BaseFragmentActivity {
	/**
	 * The fragment that onSaveInstanceState stores; others replace it through setContentFragment.
	 */
	private Fragment contentFragment = null;

	public void setContentFragment(Fragment contentFragment) {
		this.contentFragment = contentFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		try {
			boolean isChangeAccount = false;
			Intent data = getIntent();
			if (data != null) {
				// Defaults to false when the extra is absent, and the same value goes into the
				// fragment's arguments in both creation branches.
				isChangeAccount = data.getBooleanExtra(
						"14", false);
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (savedInstanceState == null) {
				contentFragment = new FirstFragment();
				Bundle arg = new Bundle();
				arg.putBoolean("14", isChangeAccount);
				contentFragment.setArguments(arg);
				ft.add(R.id.container, contentFragment);
				ft.commit();
			} else {
				// Returns the instance the fragment manager restored for the key, or null if
				// nothing was saved under it.
				contentFragment = getSupportFragmentManager().getFragment(
						savedInstanceState, "contentFragment");
				if (contentFragment != null) {
					ft.replace(R.id.container, contentFragment);
					ft.commit();
				} else {
					contentFragment = new FirstFragment();
					Bundle arg = new Bundle();
					arg.putBoolean("14", isChangeAccount);
					contentFragment.setArguments(arg);
					ft.add(R.id.container, contentFragment);
					ft.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls see the new intent, but onCreate does not run again, so the "14"
		// flag is not re-read here.
		setIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment throws if the fragment is not in the manager, so it is saved only while
		// added.
		if (contentFragment != null && contentFragment.isAdded()) {
			getSupportFragmentManager().putFragment(outState,
					"contentFragment", contentFragment);
		}
	}

}
