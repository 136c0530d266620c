/*
 * Shows a list of image strings as image rows in a RecyclerView, each loaded through Glide with a
 * default image shown while loading and on failure. The list starts empty. setmData swaps in a new
 * list and redraws every row, and a tap on an image goes through handleItemClick to the optional
 * listener along with the row's position.
 */
package com.brateza.trackcar.component.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.brateza.trackcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能: 线索图片recyclerview的适配器
 */
public class ClueOrderRecyclerViewAdapter extends RecyclerView.Adapter<ClueOrderRecyclerViewAdapter.ClueOrderViewHolder> {

    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 数据源
     */
    private List<String> mData;

    /**
     * 自己定义的监听回调接口
     */
    private OnRecyclerViewItemClickListener listener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ClueOrderRecyclerViewAdapter(Context context) {
        // The context is kept for inflating rows and for the Glide calls when binding.
        this.mContext = context;
        // Starts empty, so getItemCount returns 0 until setmData is called.
        this.mData = new ArrayList<>();
    }

    /**
     *
     * @param data 数据源
     */
    public void setmData(List<String> data) {
        // The given list object is kept as is, so later outside changes to it show only after
        // another notify; a null list would make getItemCount throw.
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * 设置监听事件对象
     * @param listener 监听事件
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ClueOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_image, parent, false);
        return new ClueOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClueOrderViewHolder holder, final int position) {
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so scrolling
        // back to a row avoids another download.
        Glide.with(mContext).load(mData.get(position)).placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        // The lambda captures the position at bind time, and each bind replaces the previous
        // listener, so a recycled row reports the position it is now showing.
        holder.image.setOnClickListener(view -> handleItemClick(position, view));
    }

    /**
     * 自己定义的监听处理
     * @param view 点击的View对象
     * @param position 点击的位置索引
     */
    final void handleItemClick(int position, View view) {

        // Clicks that happen before a listener is set, or after it is set to null, are ignored.
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ClueOrderViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        ClueOrderViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain an ImageView with the id iv_img; the holder caches it so
            // binding needs no lookup.
            image = itemView.findViewById(R.id.iv_img);
        }
    }

    // 自己定义的点击事件接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
