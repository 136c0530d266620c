/*
 * Shows tag strings as checkboxes and tracks which are chosen, with at most three chosen at a
 * time. The chosen tags live in mSelecteds. getView derives each checkbox's checked state and text
 * color from that list, and the checkbox listener updates the list and reports the whole list to
 * the SelectCallBack after every change. getSelecteds returns that same list object, and
 * setmSelecteds replaces it.
 */
package com.brateza.trackcar.component.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能： 社区标签
 */

public class CommunityTagsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * 数据源
     */
    private List<String> mData;
    /**
     * 选中的标签集合
     */
    private ArrayList<String> mSelecteds = new ArrayList<>();

    /**
     * 选择的返回标签集合回调
     */
    private SelectCallBack mCallBack;


    /**
     * callBack must be non-null, since every checkbox change calls it without a check.
     */
    public CommunityTagsAdapter(Context context, List<String> data, SelectCallBack callBack) {
        this.mContext = context;
        this.mData = data;
        this.mSelecteds.clear();
        this.mCallBack = callBack;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommunityTagViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_tags_item,
                    parent, false);
            holder = new CommunityTagViewHolder();
            holder.checkBox = convertView.findViewById(R.id.button1);
            convertView.setTag(holder);
        } else {
            holder = (CommunityTagViewHolder) convertView.getTag();
        }
        holder.checkBox.setText(mData.get(position));
        // A recycled row shows this tag's own state; its old listener must not take it.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The checked state comes from membership in mSelecteds, matched by tag text, so duplicate
        // tag strings in mData check and uncheck together.
        holder.checkBox.setChecked(mSelecteds.contains(mData.get(position)));
        // White text marks a checked tag and black an unchecked one, and the listener below keeps
        // the same rule.
        holder.checkBox.setTextColor(BaseApplication.getAppContext().getResources().getColor(
                holder.checkBox.isChecked() ? R.color.white : R.color.black));
        final CommunityTagViewHolder finalHolder = holder;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The text read here is the tag bound at this position, so it matches the strings
                // stored in mSelecteds.
                String value = finalHolder.checkBox.getText().toString();
                if (isChecked) {
                    // Trace with three tags chosen: checking a fourth reaches here, and
                    // setChecked(false) re-enters this listener with isChecked false. That inner
                    // call removes nothing, since the fourth tag is absent, sets black text and
                    // calls the callback; the outer call then also calls the callback, so it runs
                    // twice with the same three tags.
                    if (mSelecteds.size() >= 3) {
                        finalHolder.checkBox.setChecked(false);
                        ToastUtil.showShort("最多只可选择三个标签");
                    } else {
                        finalHolder.checkBox.setTextColor(
                                BaseApplication.getAppContext().getResources().getColor(R.color.white));
                        mSelecteds.add(value);
                    }
                } else {
                    // ArrayList.remove(Object) drops only the first equal string.
                    mSelecteds.remove(value);
                    finalHolder.checkBox.setTextColor(
                            BaseApplication.getAppContext().getResources().getColor(R.color.black));
                }
                // The receiver gets the live list rather than a copy, so any change it makes
                // affects later checked states and the three-tag count.
                mCallBack.callBack(mSelecteds);
            }
        });
        return convertView;
    }

    /**
     * Returns the same list object that getView and the listener read and change.
     */
    public ArrayList<String> getSelecteds() {
        return mSelecteds;
    }

    /**
     * The new list is used directly by the next getView and listener calls, and nothing is redrawn
     * here.
     */
    public void setmSelecteds(ArrayList<String> selecteds) {
        this.mSelecteds = selecteds;
    }

    /**
     * Replaces the tag list without a redraw; selections are kept by text, so a tag present in
     * both lists stays checked.
     */
    public void setmData(List<String> data) {
        this.mData = data;
    }

    /**
     * ViewHolder缓存对象
     */
    class CommunityTagViewHolder {
        CheckBox checkBox;
    }

    /**
     * 选择的返回值回调
     */
    public interface SelectCallBack {

        /**
         * 回调方法
         * @param selecteds 选择的标签集合
         */
        void callBack(ArrayList<String> selecteds);
    }
}
