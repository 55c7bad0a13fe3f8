package com.android.quanxin.ui.activites;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

/**
 * Shows the page at the "url" extra in a WebView, titled with the "title" extra, or "label" when
 * there is no title. Links open in the same view; back steps through the page history first.
 */
public class DetailActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void findViewById() {
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		String title = getIntent().getStringExtra("title");
		if (title == null) {
			title = getIntent().getStringExtra("label");
		}
		navBarLayout.setTitle(title);
		navBarLayout.setHomeAsUp(this);
		super.initTitle(navBarLayout);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Without a client, links would leave the app for the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
