/*
 * Sets the title bar text and loads a bundled HTML asset into a WebView, both named by the
 * launching intent's "title" and "content" extras.
 */
package com.dormerex.user.setting;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;

import org.kymjs.kjframe.ui.BindView;

public class AboutAppActivity extends BaseActivity {
	@BindView(id=R.id.webView1)
	private  WebView wView;
	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_about_app);
	}
	@Override
	public void initData() {
		super.initData();
		
		getAbTitleBar().setTitleText(getIntent().getStringExtra("title"));
		WebSettings wSet=wView.getSettings();
		
		// SINGLE_COLUMN lays the page out in one column as wide as the view.
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wView.loadUrl("file:///android_asset/"+getIntent().getStringExtra("content"));
		
	}
}
