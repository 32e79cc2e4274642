/*
 * Splash screen that fades in imageView1 over 2000 ms, keeping the last frame through
 * setFillAfter, and moves on when the animation ends. The end listener reads the first-launch flag
 * from SharedpfTools: false opens Splash1Activity, true opens MainActivity, and the launcher then
 * finishes so Back does not return to it.
 */
package com.dormerex.wineplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dormerex.wineplayer.splash.Splash1Activity;
import com.dormerex.wineplayer.utils.SharedpfTools;

/**
 * 
 * 
 * 闪页面
 * 
 * 
 *         根据配置文件，来决定跳转到主页还是跳转到引导页
 */
public class LauncherActivity extends Activity {

	private SharedpfTools sharedpfTools;
	// 欢迎页的渐变动画...
	private Animation mFadeIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);

		// 初始化sharedTools工具类..
		sharedpfTools = SharedpfTools.getInstance(this);

		mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
		// The fixed 2000 ms replaces whatever duration the welcome_fade_in resource declares.
		mFadeIn.setDuration(2000);
		mFadeIn.setFillAfter(true);
		findViewById(R.id.imageView1).startAnimation(mFadeIn);

		// 重写一个监听器...监听动画的结束进行跳转...
		mFadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent mIntent = new Intent();

				// 读取SP文件中的首次启动标记,决定跳转到引导页还是主页
				if (!sharedpfTools.getIsFirstLauncher()) {
					mIntent.setClass(LauncherActivity.this,
							Splash1Activity.class);
				} else {
					mIntent.setClass(LauncherActivity.this, MainActivity.class);
				}

				startActivity(mIntent);
				finish();
			}
		});
	}

}
