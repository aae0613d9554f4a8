package com.ixtavio.cmn.biz.web.core.api;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixtavio.cmn.biz.web.core.apiimpl.util.ViewUtils;
import com.ixtavio.cmn.biz.web.core.apiimpl.widget.WebWidget;

/**
 * 基本的WebView，封装了对WebWidget的初始化，可以加载指定url，获取根view进行嵌套;
 * <p>此类提供了常用的webView功能。</p>
 */
public class SimpleWebView {
    private WebWidget mWebWidget;

    /**
     * 构造器
     *
     * @param context    上下文
     * @param initParams 初始化参数
     */
    public SimpleWebView(Context context, WebViewInitParams initParams) {
        // All public methods forward to this single WebWidget, which is created once per instance.
        mWebWidget = new WebWidget(context, initParams);
    }

    /**
     * 在WebView中打开url
     *
     * @param url url
     */
    public void showWebPage(String url) {
        // The url is passed on without checks here.
        mWebWidget.showWebPage(url);
    }

    /**
     * 关闭webView页面.
     */
    public void closeWebView() {
        mWebWidget.closeWebView();
    }

    /**
     * 判断是否是夜间模式
     *
     * @param context 上下文
     * @return 判定结果
     */
    public static boolean validNightUiMode(final Context context) {
        // True only when the theme is light, force-dark is allowed and the system night flag is
        // set. Below API 29 it is always false.
        return ViewUtils.shouldUseNightMode(context);
    }

    /**
     * 获取根布局
     *
     * @return rootView 根view
     */
    public View getRootView() {
        return mWebWidget.getRootView();
    }

    /**
     * 判定当前是否处于error页面
     *
     * @return result 判定结果
     */
    public boolean isInErrorPage() {
        return mWebWidget.isInErrorPage();
    }

    /**
     * 返回至上一页
     *
     * @return 是否执行了后退
     */
    public boolean goBack() {
        // The boolean tells the caller whether a back step was actually taken.
        return mWebWidget.goBack();
    }

    /**
     * 重新初始化内部的WebView.
     */
    public void reInitWebView() {
        mWebWidget.reInitWebView();
    }

    /**
     * 获取WebView，一般用于扩展功能。
     *
     * @return webView
     */
    public WebView getWebView() {
        // Gives direct access to the inner WebView, so settings changed on it bypass this wrapper.
        return mWebWidget.getWebView();
    }

    /**
     * WebView的设置器，可获取修改WebView的参数设置。
     *
     * @return WebSettings
     */
    public WebSettings getWebSettings() {
        return mWebWidget.getWebSettings();
    }
}
