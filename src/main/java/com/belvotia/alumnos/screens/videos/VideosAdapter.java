/*
 * Feeds a RecyclerView with video rows, each showing title, description, duration, a thumbnail, a
 * download-state icon and, for videos the student has already seen that have a game, a Lottie
 * animation that opens a games popup through the OnAnimationClick callback. onBindViewHolder takes
 * the thumbnail from local storage when a saved image exists, and otherwise loads the preview URL
 * with Picasso. While a video is downloading, its row's progress views are handed to the
 * DownloadManager so progress keeps drawing on whichever holder shows that video. Taps on a row or
 * its download icon go to the ItemClickListener given to setClickListener, and setDownloaded
 * writes the flag to Realm before redrawing the matching row.
 */
package com.belvotia.alumnos.screens.videos;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.components.progressButton.InnerTextGrowingCircle;
import com.belvotia.alumnos.entities.DownloadImagesData;
import com.belvotia.alumnos.entities.VideoData;
import com.belvotia.alumnos.listeners.ItemClickListener;
import com.belvotia.alumnos.utils.DownloadManager;
import com.belvotia.alumnos.utils.UtilsFiles;
import com.belvotia.alumnos.utils.UtilsStrings;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder>  {

    // data is passed into the constructor
    VideosAdapter(String student, Context context, List<VideoData> data, OnAnimationClick callback) {
        this.student = student;
        this.context = context;
        this.data = data;
        this.downloadManager = DownloadManager.getInstance();
        this.callback = callback;
    }

    /**
     * Held as passed to the constructor, so getItem, getItemPosition and the bound rows all index
     * this same list.
     */
    private List<VideoData> data;
    private ItemClickListener clickListener;
    /**
     * Matched against each video's viewed lists to choose between the "new" label and the game
     * animation.
     */
    private final String student;
    private DownloadManager downloadManager;
    private OnAnimationClick callback;
    private final Context context;

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_video, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoData row = data.get(position);
        holder.title.setText(row.getTitle());
        holder.subtitle.setText(row.getDescription());
        // Holders are recycled, so the progress value is reset to 0 here; otherwise a value left
        // by an earlier row would stay visible.
        holder.progressCircle.setValue(0);
        holder.progressCircle.setTag(this);
        
        // Set download icon
        if (row.isDownloaded()) {
            holder.progressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove));
        } else if (downloadManager.isDownloading(row.getId())) {
            // The holder may be new or recycled, so the manager gets this holder's circle and icon
            // to draw later progress on the views now showing this video.
            holder.progressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_stop));
            // Notify the download manager to set the progress view
            downloadManager.reAddProgressView(row.getId(),
                    new DownloadImagesData(holder.progressCircle, holder.progressImage));
        } else {
            holder.progressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_download));
        }

        // Set thumbnail
        if (UtilsFiles.existsFile(context, row.getId(), UtilsFiles.MEDIA_TYPE_IMAGE)) {
            // A remote load still pending for this recycled row would replace the stored image.
            Picasso.get().cancelRequest(holder.imageVideo);
            Bitmap downloadedImage = UtilsFiles.loadImageFromStorage(context, row.getId());
            // If the stored file exists but gives no bitmap, the placeholder drawable is shown.
            if (downloadedImage != null)
                holder.imageVideo.setImageBitmap(downloadedImage);
            else
                Picasso.get()
                        .load(R.drawable.bg_game_placeholder)
                        .into(holder.imageVideo);
        } else {
            // The same grey drawable covers both the wait for the remote image and a failed load.
            Picasso.get()
                    .load(row.getPreviewUrl())
                    .placeholder(R.drawable.background_grey)
                    .error(R.drawable.background_grey)
                    .into(holder.imageVideo);
        }

        // Set animation and new label
        holder.animation.setVisibility(View.GONE);
        // The animation is hidden and paused first so a recycled holder never keeps a previous
        // row's animation. It becomes visible again only for viewed videos that have a game id.
        holder.animation.pauseAnimation();
        if (!row.getViewedBy().contains(student)) {
            holder.newLabel.setVisibility(View.VISIBLE);
        } else {
            holder.newLabel.setVisibility(View.GONE);
            if (!UtilsStrings.isEmptyOrNull(row.getGameId())) {
                // The lambda captures this row, so the popup receives the video bound at this
                // moment.
                View.OnClickListener animationListener = v -> callback.openGamesPopup(row);
                holder.animation.setAnimation(getAnimation(row.getAnimationType()));
                // Each of the three game lists may be null and is checked before use. If the
                // student appears in any one of them, the animation stays visible and clickable
                // but paused; otherwise it plays.
                if ((row.getGameViewedBy() != null && row.getGameViewedBy().contains(student))
                        || (row.getGame2ViewedBy() != null && row.getGame2ViewedBy().contains(student))
                        || (row.getGame3ViewedBy() != null && row.getGame3ViewedBy().contains(student))) {
                    holder.animation.pauseAnimation();
                    Log.d("VIDEOS", "PAUSED");
                } else
                    holder.animation.playAnimation();
                holder.animation.setVisibility(View.VISIBLE);
                holder.animation.setOnClickListener(animationListener);
            }
        }

        holder.length.setText(row.getDuration());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, subtitle, length;
        InnerTextGrowingCircle progressCircle;
        FrameLayout progressCircleLayout;
        ImageView imageVideo, progressImage;
        FrameLayout newLabel;
        LottieAnimationView animation;

        /**
         * The views are looked up once per holder. Both the download icon and the whole row route
         * to the same onClick.
         */
        ViewHolder(View itemView) {
            super(itemView);
            imageVideo = itemView.findViewById(R.id.row_video_image);
            title = itemView.findViewById(R.id.row_video_title);
            subtitle = itemView.findViewById(R.id.row_video_subtitle);
            progressCircle = itemView.findViewById(R.id.row_progress_circle);
            progressCircleLayout = itemView.findViewById(R.id.row_progress_circle_layout);
            progressImage = itemView.findViewById(R.id.row_video_download);
            newLabel = itemView.findViewById(R.id.row_video_new_label);
            length = itemView.findViewById(R.id.row_video_length);
            animation = itemView.findViewById(R.id.animation);
            progressImage.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it follows later changes to the adapter. The
            // clicked view is also passed, so the listener can tell the icon from the row.
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public VideoData getItem(int position) {
        return data.get(position);
    }

    /**
     * Scans the list in order and returns the first video with this id, or null when none matches.
     */
    public VideoData getItemById(String videoId) {
        for (VideoData row: data) {
            if (row.getId().equals(videoId))
                return row;
        }
        return null;
    }

    /**
     * Returns the index of the first video with this id, or -1 when none matches.
     */
    public int getItemPosition(String videoId) {

        for (int i = 0;i < data.size(); i++) {
            if (data.get(i).getId().equals(videoId))
                return i;
        }
        return -1;
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Opens the default Realm, sets the flag on the first stored VideoData with this id inside a
     * transaction, then asks the adapter to rebind the row found by scanning its own list.
     */
    public void setDownloaded(String videoId, boolean isDownloaded) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        VideoData video = realm.where(VideoData.class).equalTo("id", videoId).findFirst();
        video.setDownloaded(isDownloaded);
        realm.copyToRealmOrUpdate(video);

        realm.commitTransaction();

        notifyItemChanged(getItemPosition(videoId));

    }

    /**
     * Receives the row's VideoData when that row's animation is tapped.
     */
    public interface OnAnimationClick {
        void openGamesPopup(VideoData video);
    }

    /**
     * Maps the animation type to a Lottie asset path. For example, 2 gives "lottie/gina.json", and
     * any value outside 1 to 3 gives an empty string.
     */
    private String getAnimation(int animationType) {

        switch (animationType) {
            case 1:
                return "lottie/betty.json";
            case 2:
                return "lottie/gina.json";
            case 3:
                return "lottie/sk.json";
        }

        return "";
    }
}
