/*
 * Shows one row per game section, with a "new" label and a background image. onBindViewHolder
 * marks a row new when any of its games lacks the student's id in its viewed list. It takes the
 * image from local storage when a saved file exists, and otherwise downloads it from the section's
 * URL with Picasso. A row click goes to the ItemClickListener with the position and section as
 * they were when the row was last bound.
 */
package com.belvotia.alumnos.screens.games.sections;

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
import com.belvotia.alumnos.entities.GameSectionData;
import com.belvotia.alumnos.utils.UtilsFiles;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameSectionsAdapter extends RecyclerView.Adapter<GameSectionsAdapter.ViewHolder> {

    private final List<GameSectionData> data;
    private final ItemClickListener clickListener;
    /**
     * Compared against each game's viewed-by list to decide whether a section shows the new label.
     */
    private final String student;
    private final Context context;

    GameSectionsAdapter(String studentId, Context context, ItemClickListener clickListener,
                        List<GameSectionData> data) {

        this.clickListener = clickListener;
        this.student = studentId;
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_game_section, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameSectionData item = data.get(position);
        holder.bind(position, item);

        // A section with no games never shows the label. Both branches set the visibility because
        // a recycled row keeps whatever the last section left there.
        boolean hasNewGames = false;
        for (GameData gameData : item.getGames()) {
            if (!gameData.getViewedBy().contains(student)) {
                hasNewGames = true;
                break;
            }
        }

        if (hasNewGames) {
            holder.newLabel.setVisibility(View.VISIBLE);
        } else {
            holder.newLabel.setVisibility(View.GONE);
        }

        if (UtilsFiles.existsFile(context, item.getId(), UtilsFiles.MEDIA_TYPE_IMAGE)) {
            Bitmap bitmap = UtilsFiles.loadImageFromStorage(context, item.getId());
            if (bitmap != null) {
                // A download still pending from this row's earlier binding would replace the image.
                Picasso.get().cancelRequest(holder.bgImage);
                holder.bgImage.setImageBitmap(bitmap);
            } else {
                Picasso.get().load(R.drawable.bg_game_placeholder)
                        .into(holder.bgImage);
            }
        } else {
            // The placeholder shows while the download runs and stays if it fails.
            Picasso.get().load(item.getImageUrl())
                    .placeholder(R.drawable.bg_game_placeholder)
                    .error(R.drawable.bg_game_placeholder)
                    .into(holder.bgImage);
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

        void bind(final int position, final GameSectionData item) {
            // The listener is replaced on every bind, so a recycled row reports its current
            // position and section.
            itemView.setOnClickListener(v -> clickListener.onItemClicked(position, item));
        }
    }

    public interface ItemClickListener {
        void onItemClicked(int position, GameSectionData item);
    }
}
