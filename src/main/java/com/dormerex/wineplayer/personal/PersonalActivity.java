/*
 * Hosts a user's profile fragment in rl_container, with the title bar text taken from the title
 * extra. initWidget builds a PersonalFragmentCopy whose arguments carry the fuid and username
 * extras and a friend flag set to true. It adds that fragment only when the container is empty.
 */
package com.dormerex.wineplayer.personal;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;

public class PersonalActivity extends BaseActivity {

	private FragmentManager manager;

	private PersonalFragmentCopy personalFragment;

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_personal);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		getAbTitleBar().setTitleText(getIntent().getStringExtra("title"));
		manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (personalFragment == null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("friend", true);
			// Missing fuid extras arrive as 0.
			bundle.putInt("fuid", getIntent().getIntExtra("fuid", 0));
			bundle.putString("username", getIntent().getStringExtra("username"));
			personalFragment = new PersonalFragmentCopy();
			personalFragment.setArguments(bundle);
		}
		// A recreated activity keeps the centre its fragment manager restored.
		if (manager.findFragmentById(R.id.rl_container) == null) {
			transaction.add(R.id.rl_container, personalFragment).commit();
		}
	}

}
