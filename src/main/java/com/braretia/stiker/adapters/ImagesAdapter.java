/*
 * Fills item_image rows from a list of ImageShare. Each item's id is shown as an image resource,
 * and a tap anywhere on a row is forwarded to the OnClick callback registered with setOnClick. The
 * list is held by reference, so callers change it and notify the adapter themselves.
 */
package com.braretia.stiker.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretia.stiker.R;
import com.braretia.stiker.activities.BaseActivity;
import com.braretia.stiker.models.ImageShare;

import java.util.ArrayList;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

    private ArrayList<ImageShare> mImages;
    private BaseActivity mActivity;
    /**
     * This stays null until setOnClick is called, and taps are ignored while it is null.
     */
    private OnClick mOnclick;

    public void setOnClick(OnClick onclick) {
        this.mOnclick = onclick;
    }

    public ImagesAdapter(ArrayList<ImageShare> images, BaseActivity activity) {
        this.mImages = images;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A new listener is created on every bind. It captures the position passed to that bind,
        // not the holder's current adapter position.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnclick != null) {
                    mOnclick.onShareClick(mImages.get(position));
                }
            }
        });

        // getId() is used directly as a drawable resource id.
        holder.img.setImageResource(mImages.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private View item;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            this.item = itemView;
        }
    }

    /**
     * The callback receives the tapped ImageShare itself, not its position.
     */
    public interface OnClick {
        void onShareClick(ImageShare image);
    }
}
