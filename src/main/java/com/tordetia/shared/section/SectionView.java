/*
 * Hosts a titled section around a RecyclerView grid: the constructor inflates the section layout
 * into this FrameLayout and keeps references to its container, header, title and list. Callers
 * supply the layout manager and adapter through the setters. getItemTopOffset turns an item
 * position into a vertical pixel offset inside the list, and it reads the layout manager without a
 * null check, so one must be set first. compact strips the padding and header when only the grid
 * should show.
 */
package com.tordetia.shared.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.R;

public class SectionView extends FrameLayout {

    private final View container;
    private final View sectionHeader;
    private final TextView sectionTitle;
    private final RecyclerView recyclerView;

    public SectionView(Context context) {
        this(context, null);
    }

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = inflate(context, R.layout.section_view, this);
        container = rootView.findViewById(R.id.section_container);
        sectionHeader = rootView.findViewById(R.id.shared_section_header);
        sectionTitle = rootView.findViewById(R.id.shared_section_title);
        recyclerView = rootView.findViewById(R.id.section_grid_view);

        // Turning off nested scrolling makes the list pass scroll gestures to an enclosing
        // scrolling parent instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Gives the top of the item's view relative to the list, or 0 if that view isn't laid out.
     * Position may equal the item count, one past the end: in a grid, if that position is a
     * multiple of the span count it would start a new row, so the last item's bottom is used,
     * otherwise it would share the last row, so that row's top is used. Example: 6 items, span 3,
     * position 6 gives 6 % 3 == 0, so item 5's bottom.
     */
    public int getItemTopOffset(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        int offset = 0;

        if (layoutManager.getItemCount() == position) {
            View view = layoutManager.findViewByPosition(position - 1);

            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                if (position % gridLayoutManager.getSpanCount() == 0) {
                    if (view != null) {
                        offset = view.getBottom();
                    }
                } else {
                    if (view != null) {
                        offset = view.getTop();
                    }
                }
            } else {
                if (view != null) {
                    offset = view.getTop();
                }
            }
        } else {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                offset = view.getTop();
            }
        }

        return offset;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // swapAdapter treats the new adapter as compatible with the old one, keeping the shared
        // view pool; true removes and recycles the views currently shown.
        recyclerView.swapAdapter(adapter, true);

        recyclerView.scrollBy(0, 0);
    }

    public void setNewAdapter(RecyclerView.Adapter adapter) {
        // Unlike setAdapter above, this treats the new adapter as unrelated, so pooled views from
        // the old adapter aren't reused.
        recyclerView.setAdapter(adapter);

        recyclerView.scrollBy(0, 0);
    }

    public void setTitle(String title) {
        sectionTitle.setText(title);
    }

    public void compact() {
        container.setPadding(0, 0, 0, 0);
        // GONE rather than INVISIBLE, so the header and its title take no space at all.
        sectionHeader.setVisibility(GONE);
    }

}
