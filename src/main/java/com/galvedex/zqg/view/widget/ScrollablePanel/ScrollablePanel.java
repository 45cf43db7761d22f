/*
 * Builds a fixed view tree in the constructor: a top strip holding the corner and a horizontally
 * scrolling header row, above a vertical ScrollView. That ScrollView holds the first column beside
 * a horizontally scrolling body. setPanelAdapter creates one holder per cell through bindCell and
 * places it in one of four containers. notifyDataSetChanged then walks the stored holders and view
 * types to rebind or replace cells. For this reason it needs setPanelAdapter to have run first.
 */
package com.galvedex.zqg.view.widget.ScrollablePanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A table of the adapter's cells. Row 0 stays on top and column 0 on the left while the rest
 * scrolls both ways under them; cell (0, 0) is the fixed corner.
 */
public class ScrollablePanel extends FrameLayout {

    private final LinearLayout corner;
    private final LinearLayout headerRow;
    private final LinearLayout firstColumn;
    private final LinearLayout body;
    private final HorizontalScrollView headerScroll;
    private final HorizontalScrollView bodyScroll;
    private PanelAdapter panelAdapter;
    /**
     * Indexed [row][column] and sized by the adapter's counts; each holder's itemView sits in the
     * container chosen for its cell.
     */
    private RecyclerView.ViewHolder[][] holders;
    /**
     * View type each holder was created with, compared on refresh to decide between rebinding and
     * recreating.
     */
    private int[][] viewTypes;

    public ScrollablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        corner = new LinearLayout(context);
        headerRow = new LinearLayout(context);
        firstColumn = new LinearLayout(context);
        firstColumn.setOrientation(LinearLayout.VERTICAL);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);

        // the header row follows the body sideways, and the other way round
        headerScroll = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // Only x is copied; the echoed call stops because scrollTo calls onScrollChanged
                // only when the position actually changes.
                bodyScroll.scrollTo(l, 0);
            }
        };
        bodyScroll = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                headerScroll.scrollTo(l, 0);
            }
        };
        headerScroll.setHorizontalScrollBarEnabled(false);
        headerScroll.addView(headerRow);
        bodyScroll.addView(body);

        LinearLayout top = new LinearLayout(context);
        top.addView(corner);
        top.addView(headerScroll);

        LinearLayout rows = new LinearLayout(context);
        rows.addView(firstColumn);
        rows.addView(bodyScroll);
        // One ScrollView holds both the first column and the body, so they always scroll
        // vertically together while the top strip stays put.
        ScrollView verticalScroll = new ScrollView(context);
        verticalScroll.addView(rows);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.addView(top);
        // A zero height with weight 1 gives the scrolling part all the height left below the top
        // strip.
        panel.addView(verticalScroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(panel);
    }

    /**
     * Replaces the previous adapter and builds all cells anew.
     */
    public void setPanelAdapter(PanelAdapter panelAdapter) {
        this.panelAdapter = panelAdapter;
        corner.removeAllViews();
        headerRow.removeAllViews();
        firstColumn.removeAllViews();
        body.removeAllViews();
        int rowCount = panelAdapter.getRowCount();
        int columnCount = panelAdapter.getColumnCount();
        holders = new RecyclerView.ViewHolder[rowCount][columnCount];
        viewTypes = new int[rowCount][columnCount];
        for (int row = 0; row < rowCount; row++) {
            // Stays null for row 0, whose cells all go to the corner or the header row and never
            // reach it.
            LinearLayout bodyRow = null;
            if (row > 0) {
                bodyRow = new LinearLayout(getContext());
                body.addView(bodyRow);
            }
            for (int column = 0; column < columnCount; column++) {
                // For example, cell (0, 0) goes to the corner, (0, 3) to the header row, (2, 0) to
                // the first column, and (2, 3) to the body row built for row 2.
                LinearLayout parent = row == 0 ? (column == 0 ? corner : headerRow)
                        : (column == 0 ? firstColumn : bodyRow);
                // Index -1 appends, so cells keep adapter order within each container.
                bindCell(parent, row, column, -1);
            }
        }
    }

    /**
     * Binds every cell again; a cell whose view type changed gets a new view.
     */
    public void notifyDataSetChanged() {
        for (int row = 0; row < holders.length; row++) {
            for (int column = 0; column < holders[row].length; column++) {
                // The container is read back from the view itself because bindCell does not store
                // it.
                LinearLayout parent = (LinearLayout) holders[row][column].itemView.getParent();
                // Taken before removal so the replacement goes back into the same slot and the
                // order of cells is kept.
                int index = parent.indexOfChild(holders[row][column].itemView);
                if (panelAdapter.getItemViewType(row, column) != viewTypes[row][column]) {
                    parent.removeViewAt(index);
                    bindCell(parent, row, column, index);
                } else {
                    panelAdapter.onBindViewHolder(holders[row][column], row, column);
                }
            }
        }
    }

    private void bindCell(LinearLayout parent, int row, int column, int index) {
        int viewType = panelAdapter.getItemViewType(row, column);
        RecyclerView.ViewHolder holder = panelAdapter.onCreateViewHolder(parent, viewType);
        panelAdapter.onBindViewHolder(holder, row, column);
        holders[row][column] = holder;
        viewTypes[row][column] = viewType;
        // Inserts the new view at the given index, so a replaced cell returns to its slot; -1
        // appends it at the end.
        parent.addView(holder.itemView, index);
    }
}
