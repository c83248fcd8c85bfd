/*
 * Binds a list of AudioData to rows showing the title, the duration, a download-state icon, a
 * progress circle, and a "new" label for tracks the given student has not viewed. While a track is
 * downloading, the adapter hands the row's circle and icon to the DownloadManager so progress
 * keeps drawing into whichever holder currently shows it. Taps on the row or its icon go to one
 * ItemClickListener together with the adapter position. setDownloaded updates the stored flag in
 * Realm and refreshes that row.
 */
package com.belvotia.alumnos.screens.audios;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.components.progressButton.InnerTextGrowingCircle;
import com.belvotia.alumnos.entities.AudioData;
import com.belvotia.alumnos.entities.DownloadImagesData;
import com.belvotia.alumnos.listeners.ItemClickListener;
import com.belvotia.alumnos.utils.DownloadManager;

import io.realm.Realm;

import java.util.List;

public class AudiosAdapter extends RecyclerView.Adapter<AudiosAdapter.ViewHolder> {

	private final List<AudioData> data;
	private final Context context;
	private final String student;
	private final DownloadManager downloadManager;
	private ItemClickListener clickListener;

	AudiosAdapter(DownloadManager downloadManager, String student, Context context, List<AudioData> data) {
		this.student = student;
		this.context = context;
		this.data = data;
		this.downloadManager = downloadManager;
	}

	@Override
	@NonNull
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Progress is reset to 0 on every bind because holders are recycled and may still show
		// another row's progress.
		AudioData audioData = data.get(position);
		holder.title.setText(audioData.getTitle());
		holder.progressCircle.setValue(0);
		if (audioData.isDownloaded()) {
			holder.progressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove));
		} else {
			holder.progressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_download));
		}
		// A running download overrides the download or remove icon with the stop icon.
		// Re-registering the views moves progress updates to this recycled holder.
		if (downloadManager.isDownloading(audioData.getId())) {
			holder.progressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_stop));
			downloadManager.reAddProgressView(audioData.getId(), new DownloadImagesData(holder.progressCircle, holder.progressImage));
		}
		// The label is shown when the student id is not in the viewed-by list and hidden when it
		// is.
		if (!audioData.getViewedBy().contains(student)) {
			holder.newLabel.setVisibility(View.VISIBLE);
		} else {
			holder.newLabel.setVisibility(View.GONE);
		}
		holder.length.setText(audioData.getDuration());
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	void setClickListener(ItemClickListener itemClickListener) {
		this.clickListener = itemClickListener;
	}

	AudioData getItem(int position) {
		return data.get(position);
	}

	/**
	 * A linear scan that returns the first item with a matching id, or null if none matches.
	 */
	public AudioData getItemById(String id) {
		for (AudioData audioData : data) {
			if (audioData.getId().equals(id))
				return audioData;
		}
		return null;
	}

	/**
	 * Returns the index of the first matching id, or -1 if none matches; for example, ids [a, b,
	 * c] with "c" give 2.
	 */
	int getItemPosition(String id) {
		int position = 0;
		for (AudioData audioData : data) {
			if (audioData.getId().equals(id))
				return position;
			position++;
		}
		return -1;
	}

	/**
	 * Uses the default Realm on the calling thread. The transaction is committed only when the
	 * record exists; otherwise it is cancelled so no transaction is left open.
	 */
	void setDownloaded(String id, boolean isDownloaded) {
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		AudioData audioData = realm.where(AudioData.class).equalTo("id", id).findFirst();
		if (audioData != null) {
			audioData.setDownloaded(isDownloaded);
			realm.copyToRealmOrUpdate(audioData);
			realm.commitTransaction();
			notifyItemChanged(getItemPosition(id));
		} else {
			realm.cancelTransaction();
		}
	}

	@SuppressWarnings("WeakerAccess")
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView title;
		public TextView length;
		FrameLayout progressCircleLayout;
		FrameLayout newLabel;
		InnerTextGrowingCircle progressCircle;
		ImageView progressImage;

		ViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.row_audio_title);
			length = itemView.findViewById(R.id.row_audio_length);
			progressCircle = itemView.findViewById(R.id.row_progress_circle);
			progressCircleLayout = itemView.findViewById(R.id.row_progress_circle_layout);
			progressImage = itemView.findViewById(R.id.row_audio_download);
			newLabel = itemView.findViewById(R.id.row_audio_new_label);
			// The download icon and the whole row share one handler.
			progressImage.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The clicked view is passed on, so the listener can tell an icon tap from a row tap.
			if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
		}
	}
}
