/*
 * Shows photo thumbnails from a list of paths as square cells and lets the user tick up to three
 * of them. The constructor works out the cell size, onCreateViewHolder applies it, and
 * onBindViewHolder loads each image with Glide. Ticked rows are kept in two parallel lists in the
 * same order. Every checkbox tap posts the current count and the chosen paths on the default
 * EventBus.
 */
package com.lanvozo.qbb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.bean.eventbus.AlbumEventBusBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumRecyclerAdapter extends RecyclerView.Adapter<AlbumRecyclerAdapter.ViewHolder> {


    private LayoutInflater mLayoutInflater;

    private List<String> mPhotosPath = new ArrayList<>();
    private Context mContext;

    /**
     * Side length in pixels of each cell: a quarter of the window width left after the slide_2
     * offset.
     */
    private int mItemtWidth;

    /**
     * Ticked positions as strings. Entry i matches entry i of mPicList, which holds the photo
     * paths.
     */
    private List<String> mPositions = new ArrayList<>();
    private List<String> mPicList = new ArrayList<>();


    public AlbumRecyclerAdapter(List<String> photosPath, Context context, int windowWidth) {
        mPhotosPath = photosPath;
        mContext = context;
        // For example, a 1080-pixel window with a 40-pixel offset gives (1080 - 40) / 4 = 260
        // pixels per cell.
        mItemtWidth = (windowWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.slide_2)) / 4;

        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(context);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_album_item, parent, false);

        // Width and height are both the cell size, so every cell is square.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mItemtWidth, mItemtWidth);
        view.setLayoutParams(params);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A path containing ".gif" is loaded with asGif, so Glide decodes it as an animated GIF.
        // centerCrop fills the square cell in both branches.
        if (mPhotosPath.get(position).contains(".gif")) {
            Glide.with(mContext).load(mPhotosPath.get(position)).asGif().centerCrop().into(holder.imageView);
        } else {
            Glide.with(mContext).load(mPhotosPath.get(position)).centerCrop().into(holder.imageView);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A matching entry checks the box and ends the loop. Each non-matching entry before it
        // unchecks the box.
        for (int i = 0; i < mPositions.size(); i++) {
            if (mPositions.get(i).equals(String.valueOf(position))) {
                holder.isSelected.setChecked(true);
                break;
            } else {
                holder.isSelected.setChecked(false);
            }
        }

        holder.isSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.isSelected.isChecked()) {
                    // A fourth tick is undone, and a toast is shown in its place.
                    if (mPositions.size() < 3) {
                        mPositions.add(String.valueOf(position));
                        mPicList.add(mPhotosPath.get(position));
                    } else {
                        holder.isSelected.setChecked(false);
                        Toast.makeText(mContext, "选中的照片不能多于三张", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (mPositions.contains(String.valueOf(position))) {
                        // The index is read before removal so that the path at the same index in
                        // mPicList can be dropped, keeping both lists aligned. For example, with
                        // positions ["5","2"], unticking 5 gives index 0, which removes "5" and
                        // its path.
                        int index = mPositions.indexOf(String.valueOf(position));
                        mPositions.remove(String.valueOf(position));
                        mPicList.remove(index);
                    }
                }
                // Posted after every tap, including a rejected fourth tick, with the count and the
                // list of chosen paths.
                EventBus.getDefault().post(new AlbumEventBusBean(mPositions.size(), mPicList));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotosPath.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private CheckBox isSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            isSelected = (CheckBox) itemView.findViewById(R.id.is_selected);
        }
    }
}
