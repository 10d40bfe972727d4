/*
 * Binds a list of AlbumAllVideos to item_all_video rows. onCreateViewHolder inflates a row.
 * onBindViewHolder loads the thumbnail with Glide, fills in the name and title, and sets a click
 * listener that starts VideoPlayer with the row's URL under the "videoUrl" extra. The list is held
 * by reference, so its owner changes it and then notifies the adapter.
 */
package com.tormevel.counselor.AdminAccess;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormevel.counselor.R;
import com.tormevel.counselor.VideoPlayer;

import java.util.List;

/**
 * Lists recorded live sessions with thumbnail, counsellor name and title; a tap plays the video.
 */
public class AllVideoAdapter extends RecyclerView.Adapter<AllVideoAdapter.ViewHolder> {
    private final Context mContext;
    private final List<AlbumAllVideos> albumList;

    public AllVideoAdapter(Context mContext, List<AlbumAllVideos> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AlbumAllVideos album = albumList.get(position);
        Glide.with(mContext).load(album.getThumbnail()).into(holder.thumbnail);
        holder.name.setText(album.getName());
        holder.title.setText(album.getTitle());
        // A new listener is set on every bind, so a recycled row opens the video of the item it
        // now shows, not the one it showed before.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, VideoPlayer.class);
            intent.putExtra("videoUrl", album.getVideoUrl());
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding needs no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView name;
        private final TextView title;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            name = view.findViewById(R.id.tv_name);
            title = view.findViewById(R.id.tv_title);
        }
    }
}
