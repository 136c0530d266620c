/*
 * Binds NewsDetailActivity's WebView and its no-network layout by id after the toolbar binding,
 * and clears both on unbind. If either view is missing from the layout the constructor throws, and
 * a second unbind throws as well.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class NewsDetailActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private NewsDetailActivity target;

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mWebView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mlLayoutRequestError = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_no_network, "field 'mlLayoutRequestError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are cleared here; the WebView itself is destroyed by the activity's
    // onDestroy.
    target.mWebView = null;
    target.mlLayoutRequestError = null;

    super.unbind();
  }
}
