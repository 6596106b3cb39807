/*
 * WebView subclass that turns on JavaScript in every constructor and exposes a bridge object to
 * the page. A page call to close is moved to the main thread and passed to the listener set
 * through setOnCloseListener.
 */
package com.syterex.hh.coingeneralize.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * WebView with JavaScript on; the page can call android.close() to close the screen.
 */
public class BaseWebview extends WebView {

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener onCloseListener;
    /**
     * Main-thread handler used to move bridge calls off the JavaScript thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseWebview(Context context) {
        super(context);
        init();
    }

    public BaseWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), "android");
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * Object seen by the page as "android". Its methods run on a background thread.
     */
    public class JsBridge {
        /**
         * The annotation is what makes this method callable from page script.
         */
        @JavascriptInterface
        public void close() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With no listener set, a close call from the page does nothing.
                    if (onCloseListener != null) {
                        onCloseListener.onClose();
                    }
                }
            });
        }
    }
}
