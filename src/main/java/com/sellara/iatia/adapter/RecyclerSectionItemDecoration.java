/*
 * Gives each section-start row headerOffset pixels of top space in getItemOffsets, then paints
 * headers into that space in onDrawOver. On its first draw, one header view is inflated, measured
 * and laid out at the list's width and headerOffset height. That single view is reused for every
 * header: its text is reset and it is drawn again at each position. The callback alone decides
 * where sections start and what each header reads.
 */
package com.sellara.iatia.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;

/**
 * Draws a section header of headerOffset pixels above each row where the callback says a section
 * starts; when sticky, the header of the section at the top stays drawn at the top of the list.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerOffset;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private View headerView;
    private TextView header;

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        this.headerOffset = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // Rows being animated out have no adapter position, so they get no header space.
        if (pos != RecyclerView.NO_POSITION && sectionCallback.isSection(pos)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The header is built on the first draw, when the list's width is known, and is then
        // reused on every later frame.
        if (headerView == null) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_soundbites_header, parent, false);
            header = headerView.findViewById(R.id.tvSoundBiteTitle);
            headerView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(headerOffset, View.MeasureSpec.EXACTLY));
            headerView.layout(0, 0, parent.getWidth(), headerOffset);
        }
        // Starting from an empty title means the topmost visible row usually gets a header even
        // when it sits in the middle of a section, which is what makes the sticky header possible.
        CharSequence previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            CharSequence title = sectionCallback.getSectionHeader(pos);
            header.setText(title);
            // A header is drawn where the title changes from the previous visible row, or where a
            // new section starts.
            if (!previousHeader.equals(title) || sectionCallback.isSection(pos)) {
                drawHeader(c, child);
                previousHeader = title;
            }
        }
    }

    private void drawHeader(Canvas c, View child) {
        c.save();
        if (sticky) {
            // The header sits headerOffset above the row, clamped at the top edge: with a height
            // of 40, a row at top 100 gets its header at 60, while a row at top 10 gets it at 0
            // rather than -30.
            c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
        } else {
            // Without sticky, a row at top 10 with a 40-pixel header draws the header at -30,
            // partly off screen.
            c.translate(0, child.getTop() - headerView.getHeight());
        }
        headerView.draw(c);
        c.restore();
    }

    /**
     * Tells the decoration where sections start and what their headers read.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }
}
