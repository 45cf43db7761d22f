/*
 * Abstract adapter for a grid of cells: subclasses give the row and column counts, create holders
 * and bind each cell by row and column; the view type defaults to 0.
 */
package com.galvedex.zqg.view.widget.ScrollablePanel;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class PanelAdapter {
	
	public abstract int getRowCount();
	
	public abstract int getColumnCount();
	
	public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int rowPos, int columnPos);

	public int getItemViewType(int rowPos, int columnPos) {
		return 0;
	}

}
