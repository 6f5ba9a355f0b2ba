package solsavex.shorturlcreator;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, whose every page load finishes, as a browser engine's would. */
@Implements(WebView.class)
public class PageLoadingShadowWebView extends ShadowWebView {
    @Implementation
    @Override
    protected void loadUrl(String url) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
    }
}
