/*
 * Makes the WebView load every requested URL itself by always declining to override navigation.
 */
package th.co.zaltefen.fungus.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FungusWebviewClient extends WebViewClient
{
    // Override to use webview instead of system URL load on android device
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        return false;
    }
}
