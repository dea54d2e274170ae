package com.shuhart.stickyheader;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the stickyheader library's decorator (com.shuhart:stickyheader is not served here):
 * keeps the header of the section at the top of the list drawn over the list's top edge; the next
 * section's header pushes it up as it arrives.
 */
public class StickyHeaderItemDecorator extends RecyclerView.ItemDecoration {

    private final StickyAdapter adapter;
    private RecyclerView.ViewHolder header;

    public StickyHeaderItemDecorator(StickyAdapter adapter) {
        this.adapter = adapter;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        header = adapter.onCreateHeaderViewHolder(recyclerView);
        recyclerView.addItemDecoration(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        View top = null;
        int topPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && child.getBottom() > parent.getPaddingTop()
                    && (top == null || position < topPosition)) {
                top = child;
                topPosition = position;
            }
        }
        if (top == null) {
            return;
        }
        adapter.onBindHeaderViewHolder(header, adapter.getHeaderPositionForItem(topPosition));
        View view = header.itemView;
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The next section's header, once it reaches the sticky one, pushes it up.
        int offset = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > topPosition && adapter.getItemViewType(position) == header.getItemViewType()
                    && child.getTop() < offset + view.getHeight()) {
                offset = Math.min(offset, child.getTop() - view.getHeight());
            }
        }
        c.save();
        c.translate(0, offset);
        view.draw(c);
        c.restore();
    }
}
