package com.valvadex.hitcc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the e-shop page that tells a listener of every scroll change (the page uses it to
 * see when the bottom is reached).
 */
public class EShopWebView extends WebView {

    private ScrollInterface mScrollInterface;

    public EShopWebView(Context context) {
        super(context);
    }

    public EShopWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EShopWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
