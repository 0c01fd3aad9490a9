package com.fenneLin.adMgr;

import com.fenneLin.views.WebViewDelegate;

/** The delegate WebViewDelegate.getInstance() hands out; it keeps the base's handling. */
public class AdWebViewDelegate extends WebViewDelegate {
}
