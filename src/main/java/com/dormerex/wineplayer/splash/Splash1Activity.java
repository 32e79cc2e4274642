/*
 * Shows a guide image full screen. One tap on it stores the first-launch flag as true, starts
 * MainActivity and finishes this activity, so pressing Back from the main screen does not return
 * to the guide.
 */
package com.dormerex.wineplayer.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormerex.wineplayer.MainActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.utils.SharedpfTools;

/**
 * 首次启动的引导页：点一下进入主页，以后不再显示
 */
public class Splash1Activity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		findViewById(R.id.iv_splash).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedpfTools.getInstance(this).setIsFirstLauncher(true);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
