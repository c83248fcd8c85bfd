package com.belvotia.alumnos.screens.tester;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.GameData;

import java.util.List;

/**
 * Lists GameData rows by title and passes taps to the listener.
 */
public class TestingGamesAdapter extends RecyclerView.Adapter<TestingGamesAdapter.ViewHolder> {

	private final ItemClickListener clickListener;
	private final List<GameData> data;

	public TestingGamesAdapter(ItemClickListener clickListener, List<GameData> data) {
		this.clickListener = clickListener;
		// The list is kept by reference. Later changes to it only show after a notify call.
		this.data = data;
	}

	@Override
	@NonNull
	public TestingGamesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.row_game_tester, parent, false);
		return new TestingGamesAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull TestingGamesAdapter.ViewHolder holder, int position) {
		GameData game = data.get(position);
		holder.title.setText(game.getTitle());
		holder.bind(game);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView title;

		public ViewHolder(View itemView) {
			super(itemView);
			this.title = itemView.findViewById(R.id.title);
		}

		void bind(final GameData game) {
			// The click handler is replaced on every bind, so a recycled row always reports the
			// game it currently shows. If clickListener is null, taps do nothing.
			itemView.setOnClickListener(view -> {
				if (clickListener != null)
					clickListener.onItemClicked(game);
			});
		}
	}

	public interface ItemClickListener {
		void onItemClicked(GameData game);
	}

}
