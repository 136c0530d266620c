/*
 * Binds the preview activity's pager, indicator container and counter text to their layout views,
 * and clears them again. The one-argument constructor uses the activity window's decor view as the
 * lookup root, and the superclass binds its own views first. findRequiredViewAsType fails when an
 * id is absent or has the wrong type. unbind nulls the fields and the stored target, so a second
 * call throws IllegalStateException.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class InternetImagePreviewActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    private InternetImagePreviewActivity target;

    @UiThread
    public InternetImagePreviewActivity_ViewBinding(InternetImagePreviewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InternetImagePreviewActivity_ViewBinding(InternetImagePreviewActivity target, View source) {
        super(target, source);

        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.look_vpager, "field 'viewPager'", ViewPager.class);
        target.pageLin = Utils.findRequiredViewAsType(source, R.id.page_lin, "field 'pageLin'", LinearLayout.class);
        target.pageText = Utils.findRequiredViewAsType(source, R.id.page_text, "field 'pageText'", TextView.class);
    }

    @Override
    public void unbind() {
        InternetImagePreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.pageLin = null;
        target.pageText = null;

        super.unbind();
    }
}
