/*
 * Shows each GameMap's title in a row_game_tester row and reports a tapped row's map to the
 * ItemClickListener. The list is kept as passed in, and getItemCount reads its current size.
 */
package com.belvotia.alumnos.screens.tester;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.GameMap;

import java.util.List;

public class TestingMapAdapter extends RecyclerView.Adapter<TestingMapAdapter.ViewHolder> {

	private final ItemClickListener clickListener;
	private final List<GameMap> data;

	public TestingMapAdapter(ItemClickListener clickListener, List<GameMap> data) {
		this.clickListener = clickListener;
		this.data = data;
	}

	@Override
	@NonNull
	public TestingMapAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.row_game_tester, parent, false);
		return new TestingMapAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull TestingMapAdapter.ViewHolder holder, int position) {
		GameMap gameMap = data.get(position);
		holder.title.setText(gameMap.getTitle());
		// The click listener is set again on every bind, so a recycled row always reports the map
		// it now shows.
		holder.bind(gameMap);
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

		void bind(final GameMap gameMap) {
			itemView.setOnClickListener(view -> {
				// With a null listener, taps are ignored.
				if (clickListener != null)
					clickListener.onItemClicked(gameMap);
			});
		}
	}

	public interface ItemClickListener {
		void onItemClicked(GameMap gameMap);
	}

}
