/*
 * A PopupWindow holding a ListView of the given items, each drawn with its toString in the
 * simple_list_item_1 layout. The row at index pos is tinted with the primary colour and the others
 * grey. pos is read in getView, so a change to it shows only when rows are next redrawn. Row
 * clicks go straight to the caller's item listener.
 */
package com.brateza.trackcar.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brateza.trackcar.R;

import java.util.List;

/**
 * A drop-down list of choices. pos is the chosen row, shown in the primary colour; the caller sets
 * it in its item listener.
 */
public class SpinerPopWindow<T> extends PopupWindow {
    /**
     * Starts at 0, so the first row shows as chosen until the caller sets pos.
     */
    public int pos;

    public SpinerPopWindow(final Context context, List<T> list, AdapterView.OnItemClickListener itemListener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        listView.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // A recycled convertView may carry the other colour, so the colour is set on every
                // call.
                view.setTextColor(context.getResources().getColor(position == pos ? R.color.colorPrimary : R.color.block_666));
                return view;
            }
        });
        listView.setOnItemClickListener(itemListener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is needed for outside touches to dismiss the window. It is fully
        // transparent, so the list's white background shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
