/*
 * Shows web content in a WebView with back, forward and refresh buttons and a progress bar. The
 * host sets mUrl, or else ctype, before init runs. If mUrl is set, init loads it directly. If it
 * is empty, init requests page 1 of the news list for ctype and loads the url of the first item.
 * Refresh follows the same choice: it reloads the page when mUrl is set and fetches the first item
 * again when it is not. Downloads are passed to an ACTION_VIEW intent, and onDestroy clears the
 * WebView cache.
 */
package com.android.quanxin.ui.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.http.HttpCallBack;
import com.android.quanxin.model.NewsContent;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {

    private ProgressBar mProgressbar;
    private WebView mWebView;

    /**
     * Read once in init and again on refresh; an empty value switches both to the news-list
     * lookup.
     */
    public String mUrl;
    private ImageView mBackBtn, mForwardBtn, mRefreshBtn;
    NavBarLayout mNavBarLayout;
    /**
     * Content type used for the news-list lookup when mUrl is empty.
     */
    public int ctype = -1;

    @Override
    public int getLayoutId() {
        return R.layout.layout_web_view;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView,
            Bundle savedInstanceState) {

        mProgressbar = (ProgressBar) parentView.findViewById(R.id.webview_progress);
        mWebView = (WebView) parentView.findViewById(R.id.webview_webview);
        mBackBtn = (ImageView) parentView.findViewById(R.id.webview_back);
        mForwardBtn = (ImageView) parentView.findViewById(R.id.webview_forward);
        mRefreshBtn = (ImageView) parentView.findViewById(R.id.webview_refresh);
        mBackBtn.setOnClickListener(this);
        mForwardBtn.setOnClickListener(this);
        mRefreshBtn.setOnClickListener(this);

    }

    @Override
    public void init(Bundle savedInstanceState) {

        final String url = mUrl;

        // 25 is a percentage, so pages start at a quarter scale. Wide viewport and overview mode
        // then fit the page to the screen width.
        mWebView.setInitialScale(25);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new TeaTalkChromeClient());
        mWebView.setWebViewClient(new TeaTalkWebClient());
        // A download link is not fetched by the WebView. Its URL is handed to whatever activity
        // handles ACTION_VIEW.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        if (TextUtils.isEmpty(url)) {
            ServiceApi.getInstance().getNewsList(ctype, 1, new HttpCallBack() {

                @Override
                public void onSucceed(int code, String data, long t) {
                    try {
                        JSONObject dataobject = new JSONObject(data);
                        // The value is discarded, but getInt throws if "total" is missing, so such
                        // a reply loads nothing.
                        dataobject.getInt("total");
                        JSONArray dataArray = dataobject.getJSONArray("data");
                        NewsContent content = null;
                        // The loop stops after the first element, so only that item's url is used.
                        // An empty array leaves content null, and nothing is loaded.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            content = JSON.parseObject(object.toString(), NewsContent.class);

                            content.ctype = ctype;
                            content.sid = MyContext.getInstance().mStation.sid;
                            break;
                        }
                        if (content != null) {
                            mWebView.loadUrl(content.url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                }

                @Override
                public void connectError() {
                }

            });

        } else {
            mWebView.loadUrl(url);
        }

    }

    public void initTitle(NavBarLayout layout) {
        // Only stores the navigation bar reference.
        mNavBarLayout = layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void onReceive(String action, int code, Bundle data) {
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    /**
     * Returns true only when the WebView consumed the back key by going back in its own history,
     * so the caller can handle back otherwise.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mWebView.canGoBack())) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Passing true clears disk files as well as the in-memory cache.
            mWebView.clearCache(true);
        }
    }

    class TeaTalkChromeClient extends WebChromeClient {

        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);
        }

        public void onProgressChanged(WebView view, int progress) {
            // At 100 the bar is hidden. Any lower value shows it again if hidden and sets its
            // progress, so it reappears for each new load.
            if (progress == 100) {
                mProgressbar.setVisibility(View.GONE);
            } else {
                if (mProgressbar.getVisibility() == View.GONE) {
                    mProgressbar.setVisibility(View.VISIBLE);
                }
                mProgressbar.setProgress(progress);
            }
            super.onProgressChanged(view, progress);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.webview_back) {
            mWebView.goBack();
        } else if (id == R.id.webview_forward) {
            mWebView.goForward();
        } else if (id == R.id.webview_refresh) {
            // With no fixed URL, refresh asks the server again and loads the current first item,
            // which may differ from the page on screen.
            if (TextUtils.isEmpty(mUrl)) {
                ServiceApi.getInstance().getNewsList(ctype, 1, new HttpCallBack() {

                    @Override
                    public void onSucceed(int code, String data, long t) {
                        try {
                            JSONObject dataobject = new JSONObject(data);
                            dataobject.getInt("total");
                            JSONArray dataArray = dataobject.getJSONArray("data");
                            NewsContent content = null;
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);
                                content = JSON.parseObject(object.toString(), NewsContent.class);

                                content.ctype = ctype;
                                content.sid = MyContext.getInstance().mStation.sid;
                                break;
                            }
                            if (content != null) {
                                mWebView.loadUrl(content.url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                    }

                    @Override
                    public void connectError() {
                    }

                });

            }else{
                // With a fixed URL, refresh just reloads the WebView's current page.
                mWebView.reload();
            }

        }

    }

    class TeaTalkWebClient extends WebViewClient {

        /**
         * Adds nothing to the default handling.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The link is loaded in this same WebView instead of leaving the app; true keeps the
            // WebView from loading it a second time.
            mWebView.loadUrl(url);
            return true;
        }
    }
}
