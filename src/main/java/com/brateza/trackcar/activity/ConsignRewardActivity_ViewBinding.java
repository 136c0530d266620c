/*
 * Connects ConsignRewardActivity's annotated fields to the views in its layout and routes clicks
 * on the price label to viewOnClick, then detaches them all in unbind. It delegates to the base
 * binding first in the constructor and last in unbind.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class ConsignRewardActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    private ConsignRewardActivity target;
    private View viewSelectValue;

    @UiThread
    public ConsignRewardActivity_ViewBinding(ConsignRewardActivity consignRewardActivity) {
        // Searches from the window's decor view, so the content view must already be set or the
        // required lookups fail.
        this(consignRewardActivity, consignRewardActivity.getWindow().getDecorView());
    }

    @UiThread
    public ConsignRewardActivity_ViewBinding(final ConsignRewardActivity consignRewardActivity, View view) {
        super(consignRewardActivity, view);
        this.target = consignRewardActivity;
        // Each lookup throws if the id is missing or has the wrong type; the quoted text names the
        // field in that error.
        consignRewardActivity.mListView = Utils.findRequiredViewAsType(view, R.id.listview, "field 'mListView'", ListView.class);
        consignRewardActivity.mEmptyView = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'mEmptyView'", TextView.class);
        consignRewardActivity.isClueBtn = Utils.findRequiredViewAsType(view, R.id.is_clue_btn, "field 'isClueBtn'", CheckBox.class);
        consignRewardActivity.isGpsBtn = Utils.findRequiredViewAsType(view, R.id.is_gps_btn, "field 'isGpsBtn'", CheckBox.class);
        consignRewardActivity.isIllegalbtn = Utils.findRequiredViewAsType(view, R.id.is_illegal_btn, "field 'isIllegalbtn'", CheckBox.class);
        // The price label is found once, cast for the field, and kept so unbind can remove its
        // click listener.
        View selectValue = Utils.findRequiredView(view, R.id.tv_select_value, "field 'tvSelectValue' and method 'viewOnClick'");
        consignRewardActivity.tvSelectValue = Utils.castView(selectValue, R.id.tv_select_value, "field 'tvSelectValue'", TextView.class);
        this.viewSelectValue = selectValue;
        // The debouncing listener drops rapid repeat clicks before passing one to viewOnClick.
        selectValue.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                consignRewardActivity.viewOnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ConsignRewardActivity consignRewardActivity = this.target;
        // A second unbind throws, because the first one cleared target.
        if (consignRewardActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        consignRewardActivity.mListView = null;
        consignRewardActivity.mEmptyView = null;
        consignRewardActivity.isClueBtn = null;
        consignRewardActivity.isGpsBtn = null;
        consignRewardActivity.isIllegalbtn = null;
        consignRewardActivity.tvSelectValue = null;
        // Removing the listener drops its reference to the activity before the view itself is
        // released.
        this.viewSelectValue.setOnClickListener(null);
        this.viewSelectValue = null;
        super.unbind();
    }
}
