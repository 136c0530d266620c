/*
 * Shows the picked images in a RecyclerView, with a trailing add cell while their count is below
 * maxImgCount. setImages copies the list and refreshes the view. getItemCount and onBindViewHolder
 * both treat position mData.size() as the add cell. Each bound click reports either the image
 * index or IMAGE_ITEM_ADD to the single registered listener. Images are drawn through the image
 * loader configured on the ImagePicker singleton.
 */
package com.brateza.trackcar.component.adpter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brateza.trackcar.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked images, followed by an "add" cell while fewer than maxImgCount are picked. A click
 * on the add cell reports position IMAGE_ITEM_ADD, a click on an image its index.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder> {
    /** The callers' own IMAGE_ITEM_ADD. */
    private static final int IMAGE_ITEM_ADD = -1;
    private Activity mActivity;
    private int maxImgCount;
    /**
     * This is the adapter's own copy, but getImages returns this same list, so a caller changing
     * it alters what shows at the next refresh.
     */
    private List<ImageItem> mData;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Activity activity, List<ImageItem> data, int maxImgCount) {
        this.mActivity = activity;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    /** Keeps a copy, so later changes to data show only after another setImages. */
    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return mData;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With maxImgCount 9 and 3 images this gives 4 cells (3 images plus add). With 9 images it
        // gives 9, and the add cell is gone.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        final int clickPosition;
        // This branch is reached only when getItemCount added the extra cell, that is, while fewer
        // than maxImgCount images are picked.
        if (position == mData.size()) {
            holder.image.setImageResource(android.R.drawable.ic_menu_add);
            clickPosition = IMAGE_ITEM_ADD;
        } else {
            ImagePicker.getInstance().getImageLoader().displayImage(mActivity, mData.get(position).path, holder.image, 0, 0);
            clickPosition = position;
        }
        // clickPosition is fixed at bind time, so a recycled holder gets a fresh listener on each
        // bind. listener is read at click time, so one set after binding still receives clicks.
        holder.image.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(view, clickPosition);
        });
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_img);
        }
    }
}
