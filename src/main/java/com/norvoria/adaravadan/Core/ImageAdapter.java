/*
 * Binds a list of ImageList items to RecyclerView rows. Each row shows an image loaded through
 * GlideImageLoader and a marker that stays visible until that image has been opened. Whether an
 * image was opened is kept as a boolean in the default SharedPreferences, keyed by the item's
 * name. onBindViewHolder reads that flag to set the marker, and a tap on the image writes true,
 * hides the marker and starts FullScreenPager with the row's position.
 */
package com.norvoria.adaravadan.Core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvoria.adaravadan.Activities.FullScreenPager;
import com.norvoria.adaravadan.R;
import com.norvoria.adaravadan.Support.GlideImageLoader;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Context mContext;
    /**
     * Static, so each constructor call replaces it for every instance, and getItemCount and
     * onBindViewHolder read whichever list was assigned last.
     */
    public static ArrayList<ImageList> imageList;

    public ImageAdapter(Context context, ArrayList<ImageList> imageList_) {
        mContext = context;
        imageList = imageList_;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.recycle_image_view, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageViewHolder holder, final int position) {
        final ImageList i = imageList.get(position);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Hands the holder's image, two text views, progress indicator and the item to the loader;
        // DiskCacheStrategy.ALL lets Glide keep both fetched and transformed images on disk.
        GlideImageLoader glideImageLoader = new GlideImageLoader(holder.imageView,
                holder.textViewName, holder.authorsName, holder.mIndicator, i);
        glideImageLoader.load(i.getUrl(), options);

        // A missing key reads as false, so a never-opened image shows the marker; both branches
        // set visibility because a recycled holder keeps the previous row's state.
        if (getBooleanSharedPreferences(i.getName())) //check if image loaded/not visited
        {
            holder.newImageIndicator.setVisibility(View.INVISIBLE);
        } else {
            holder.newImageIndicator.setVisibility(View.VISIBLE);
        }

        //check if image is visited and change state
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.newImageIndicator.setVisibility(View.INVISIBLE); //hide new image indicator when clicked
                // Items sharing a name share one flag; apply updates memory at once and disk in
                // the background, so the next read already sees true.
                setBooleanSharedPreferences(i.getName(), true);

                Bundle bundle = new Bundle();
                // Only the adapter position is passed on, as an index into the static imageList.
                bundle.putInt("position", position);

                Intent fullscreenIntent = new Intent(mContext, FullScreenPager.class);
                fullscreenIntent.putExtras(bundle);
                mContext.startActivity(fullscreenIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView, newImageIndicator;
        private TextView textViewName, authorsName;
        public RelativeLayout layout;
        private SpinKitView mIndicator;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_upload);
            textViewName = itemView.findViewById(R.id.image_view_text);
            authorsName = itemView.findViewById(R.id.authors_name);
            layout = itemView.findViewById(R.id.image_layout);
            mIndicator = itemView.findViewById(R.id.progress_indicator);
            newImageIndicator = itemView.findViewById(R.id.image_newQuote);
        }
    }

    private void setBooleanSharedPreferences(String key, boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private boolean getBooleanSharedPreferences(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        return settings.getBoolean(key, false);
    }

}
