/*
 * Abstract binding base that only holds the WebView passed in by the subclass constructor; it
 * declares no variables or setters.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class WebContainerBindingBase extends ViewDataBinding  {

    // views
    @NonNull
    public final WebView webView;

    public WebContainerBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , WebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
    }
}
