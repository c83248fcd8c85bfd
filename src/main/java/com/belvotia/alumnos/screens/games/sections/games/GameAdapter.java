/*
 * Binds an ordered list of games to RecyclerView rows for one student. Each row gets a background
 * image, a "new" label when the student has not yet viewed the game, and a locked or unlocked
 * look. A row is unlocked when it is first, or when the student appears in the finishedBy list of
 * the game just before it, so the order of the list given to the constructor decides the unlocking
 * chain. Clicks go to the GameClickListener with the row's position and item.
 */
package com.belvotia.alumnos.screens.games.sections.games;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.GameData;
import com.belvotia.alumnos.utils.UtilsFiles;
import com.belvotia.alumnos.utils.UtilsImages;
import com.belvotia.alumnos.utils.UtilsStrings;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    private final GameClickListener clickListener;
    /**
     * Kept by reference, not copied; getData returns this same list so the listener can look up
     * neighbouring items by position.
     */
    private final List<GameData> data;
    /**
     * Id matched against each item's viewedBy and finishedBy lists.
     */
    private final String student;
    private final Context context;

    GameAdapter(String student, Context context, GameClickListener listener, List<GameData> data) {
        this.clickListener = listener;
        this.student =student;
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_game, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameData item = data.get(position);
        holder.bind(position, item);
        // Example: viewedBy [a, b] with student c shows the label, while student a hides it. Both
        // branches set visibility because recycled rows keep their previous state.
        if (!item.getViewedBy().contains(student)) {
            holder.newLabel.setVisibility(View.VISIBLE);
        } else {
            holder.newLabel.setVisibility(View.GONE);
        }

        // The image comes from the stored file first, then the item's URL, then the placeholder. A
        // stored file that fails to decode also falls back to the placeholder.
        if (UtilsFiles.existsFile(context, item.getId(), UtilsFiles.MEDIA_TYPE_IMAGE)) {
            Bitmap bmp = UtilsFiles.loadImageFromStorage(context, item.getId());
            if (bmp != null) {
                // A download still pending from this row's earlier binding would replace the image.
                Picasso.get().cancelRequest(holder.bgImage);
                holder.bgImage.setImageBitmap(bmp);
            } else {
                Picasso.get()
                        .load(R.drawable.bg_game_placeholder)
                        .into(holder.bgImage);
            }
        } else {
            if (!UtilsStrings.isEmptyOrNull(item.getUrlImage())) {
                Picasso.get()
                        .load(item.getUrlImage())
                        .placeholder(R.drawable.bg_game_placeholder)
                        .error(R.drawable.bg_game_placeholder)
                        .into(holder.bgImage);
            } else {
                Picasso.get()
                        .load(R.drawable.bg_game_placeholder)
                        .into(holder.bgImage);
            }
        }

        // Example: with three games, row 0 is always unlocked, and row 2 is unlocked only if the
        // student is in finishedBy of row 1. Locking only changes the image; clicks on locked rows
        // still reach the listener, which must repeat the check.
        if (position == 0) {
            UtilsImages.setUnlocked(holder.bgImage);
        } else {

            GameData prevItem = data.get(position - 1);
            if (prevItem.getFinishedBy().contains(student)) {
                UtilsImages.setUnlocked(holder.bgImage);
            } else {
                UtilsImages.setLocked(holder.bgImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView newLabel;
        ImageView bgImage;

        ViewHolder(View itemView) {
            super(itemView);
            newLabel = itemView.findViewById(R.id.new_label);
            bgImage = itemView.findViewById(R.id.row_game_bg);
        }

        void bind(final int position, final GameData item) {
            // The listener captures the position and item of this binding; a later rebind replaces
            // it.
            itemView.setOnClickListener(v -> clickListener.onItemClicked(position, item));
        }

    }

    public interface GameClickListener {

        void onItemClicked(int position, GameData item);

    }

    public List<GameData> getData() {
        return data;
    }

}
