// Stand-in for the mato SDK's WebView instrumentation: loads the URL into the view, nothing more.
package com.mato.sdk.instrumentation;

import android.webkit.WebView;

public class WebviewInstrumentation {

    public static void loadUrl(WebView view, String url) {
        view.loadUrl(url);
    }
}
