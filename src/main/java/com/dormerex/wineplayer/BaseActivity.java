/*
 * Base activity that fixes the startup order and the shared navigation for the app's screens.
 * onCreate pushes the instance onto KJActivityStack, lets the subclass set its layout through
 * setRootView, binds annotated views, builds the title bar, then calls initializer and
 * registerBroadcast. initializer runs initDataFromThread on a new thread and then posts WHICH_MSG
 * to threadHandle, so threadDataInited later runs on the creating thread; meanwhile initData and
 * initWidget run straight away on the calling thread. Lifecycle callbacks update activityState,
 * and startActivity, startActivityForResult and finish each add their own transition animation.
 */
package com.dormerex.wineplayer;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.I_BroadcastReg;
import org.kymjs.kjframe.ui.I_KJActivity;
import org.kymjs.kjframe.ui.I_SkipActivity;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 
 * @ClassName BaseActivity
 * @Description Activity基类
 * 
 */
public abstract class BaseActivity extends AbActivity implements
		View.OnClickListener, I_BroadcastReg, I_KJActivity, I_SkipActivity {

	public enum ActivityState {
		RESUME, PAUSE, STOP, DESTROY
	}

	/**
	 * Starts as DESTROY and changes only in onResume, onPause, onStop and onDestroy; onStart and
	 * onRestart leave it alone, so it keeps the previous value until onResume.
	 */
	public ActivityState activityState = ActivityState.DESTROY;

	@Override
	public void initData() {
	}

	@Override
	public void initWidget() {
	}

	/**
	 * 处理游离于UI之外的数据，并在处理完成后调用threadDataInited方法
	 */
	@Override
	public void initDataFromThread() {
		// This runs on the background thread started in initializer. Each instance has its own
		// callback and handler, so its own threadDataInited runs when its WHICH_MSG arrives.
		callback = new ThreadDataCallBack() {

			@Override
			public void onSuccess() {
				// Reached only through threadHandle, so it runs on the creating thread; overrides
				// of initDataFromThread need to call super so that callback is set before
				// threadHandle reads it.
				threadDataInited();
			}
		};
	}

	/**
	 * Hook for subclasses, run after initDataFromThread has returned on the background thread and
	 * no earlier than the end of onCreate, because its message waits in the creating thread's
	 * queue.
	 */
	protected void threadDataInited() {

	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void registerBroadcast() {
	}

	@Override
	public void unRegisterBroadcast() {
	}

	@Override
	public void onClick(View v) {
		// Clicks that reach the activity as listener are handed to widgetClick, which subclasses
		// override with a switch on the view id.
		widgetClick(v);
	}

	private void initializer() {
		// The thread starts before initData and initWidget, so initDataFromThread runs at the same
		// time as they do, and neither side can rely on the other having finished.
		final Thread background = new Thread(new Runnable() {
			public void run() {
				// process data from thread
				initDataFromThread();
				// Posting instead of calling the callback directly moves threadDataInited back
				// onto the thread that owns threadHandle.
				threadHandle.sendEmptyMessage(WHICH_MSG);
			}
		});
		background.start(); // start background thread

		initData();
		initWidget();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		KJLoger.openDebutLog(false);
		KJLoger.openActivityState(false);

		KJActivityStack.create().addActivity(this);
		KJLoger.state(getClass().getName(), "---------onCreat ");
		super.onCreate(savedInstanceState);
		// setRootView comes before AnnotateUtil.initBindView so the bound ids exist in the layout,
		// and setTitleBar comes before initializer so initData and initWidget can already use
		// getAbTitleBar.
		setRootView();
		AnnotateUtil.initBindView(this);
		setTitleBar();
		initializer();
		registerBroadcast();
	}

	private AbTitleBar mAbTitleBar = null;

	public void setTitleBar() {
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(R.string.app_name);
		mAbTitleBar.setTitleBarBackground(R.color.theme_color);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleTextMargin(-50, 0, 0, 0);
		ViewGroup.LayoutParams layoutParams = mAbTitleBar.getLayoutParams();
		// dip2px converts the 48 dp height to pixels for the screen density, for example 96 px at
		// density 2.0.
		layoutParams.height = DensityUtils.dip2px(this, 48.0f);
		mAbTitleBar.setLayoutParams(layoutParams);

		mAbTitleBar.setLogo(R.drawable.back_bg);
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public AbTitleBar getAbTitleBar() {
		return mAbTitleBar;
	}

	public void setTitleBarGone() {
		// Needs setTitleBar to have run first; onCreate does this before initData and initWidget.
		mAbTitleBar.setVisibility(View.GONE);
	}

	/**
	 * 线程数据回调接口
	 * 
	 * @ClassName ThreadDataCallBack
	 * 
	 */
	private interface ThreadDataCallBack {
		void onSuccess();
	};

	private ThreadDataCallBack callback;

	/**
	 * threadHandle ignores any message whose what is not this code.
	 */
	public static final int WHICH_MSG = 225808;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this activity.
	 */
	private Handler threadHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == WHICH_MSG) {
				callback.onSuccess();
			}
		}
	};

	@Override
	protected void onDestroy() {
		unRegisterBroadcast();
		activityState = ActivityState.DESTROY;
		KJLoger.state(getClass().getName(), "---------onDestroy ");
		super.onDestroy();
		// The stack entry added in onCreate is handed back to KJActivityStack last, after
		// broadcasts are unregistered and super.onDestroy has run.
		KJActivityStack.create().finishActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		KJLoger.state(getClass().getName(), "---------onStart ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityState = ActivityState.RESUME;
		KJLoger.state(getClass().getName(), "---------onResume ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityState = ActivityState.PAUSE;
		KJLoger.state(getClass().getName(), "---------onPause ");
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityState = ActivityState.STOP;
		KJLoger.state(getClass().getName(), "---------onStop ");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		KJLoger.state(getClass().getName(), "---------onRestart ");
	}

	/**
	 * 封装fragment调用
	 * 
	 * @param resView
	 *            位置
	 * @param targetFragment
	 *            目标fragment
	 */
	public void changeFragment(int resView, KJFragment targetFragment) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// replace removes whatever fragments sit in resView before adding targetFragment, and tags
		// it with its class name so it can later be found with findFragmentByTag.
		fragmentTransaction.replace(resView, targetFragment, targetFragment.getClass().getName());
		fragmentTransaction.commit();
	}

	@Override
	public void showActivity(Activity aty, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	@Override
	public void showActivity(Activity aty, Intent it) {
		aty.startActivity(it);
	}

	@Override
	public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
		Intent intent = new Intent();
		intent.putExtras(extras);
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	@Override
	public void skipActivity(Activity aty, Class<?> cls) {
		showActivity(aty, cls);
		// aty finishes only after the new activity has been requested, so the caller leaves the
		// back stack.
		aty.finish();
	}

	@Override
	public void skipActivity(Activity aty, Intent it) {
		showActivity(aty, it);
		aty.finish();
	}

	@Override
	public void skipActivity(Activity aty, Class<?> cls, Bundle extras) {
		showActivity(aty, cls, extras);
		aty.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Starts made through this activity, including showActivity and skipActivity when aty is a
		// BaseActivity, play zoom-in for the new screen and left-out for this one.
		overridePendingTransition(R.anim.aim_common_zoom_in,
				R.anim.aim_common_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.aim_common_right_in,
				R.anim.aim_common_zoom_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.aim_common_left_in,
				R.anim.aim_common_right_out);
	}

}
