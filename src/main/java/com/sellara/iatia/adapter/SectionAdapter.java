/*
 * Feeds a RecyclerView with a flat list of Section entries, in which headers and their child items
 * are interleaved, and supports a sticky header that stays pinned at the top. Headers and items
 * get different view types and layouts. Tapping an item first finds its header with
 * getHeaderPositionForItem, which records that header's index in
 * AffirmationLibraryActivity.stickPosition. The activity is then notified with the section name,
 * the item position and the item name. The pinned header reads its title from the same static
 * index.
 */
package com.sellara.iatia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.activity.AffirmationLibraryActivity;
import com.sellara.iatia.interfaces.Section;
import com.shuhart.stickyheader.StickyAdapter;

import java.util.ArrayList;

public class SectionAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    Context context;
    /**
     * List order defines section membership: each item belongs to the closest header before it.
     */
    private ArrayList<Section> sectionArrayList;
    private static final int LAYOUT_CHILD = 1;
    private static final int LAYOUT_HEADER = 0;


    public SectionAdapter(Context context, ArrayList<Section> sectionArrayList) {
        this.context = context;
        this.sectionArrayList = sectionArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Headers use the app's title layout, while items reuse the platform's
        // simple_spinner_dropdown_item row.
        if (viewType == LAYOUT_HEADER) {
            return new HeaderViewholder(inflater.inflate(R.layout.custom_affirmation_library, parent, false));

        } else {
            return new ItemViewHolder(inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Checks isHeader, the same test getItemViewType uses, so the holder casts below match the
        // holder that was created.
        if (sectionArrayList.get(position).isHeader()) {

            HeaderViewholder headerHolder = (HeaderViewholder) holder;
            headerHolder.textView.setText(sectionArrayList.get(position).getName());

        } else {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Overrides the platform row's defaults so that long item text wraps over several
            // lines across the full width.
            itemHolder.textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemHolder.textView.setPadding(10, 30, 10, 30);
            itemHolder.textView.setSingleLine(false);
            itemHolder.textView.setText(sectionArrayList.get(position).getName());
            // The click reports the name of the item's section, the position captured at bind
            // time, and the item's own name.
            itemHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must run before the next line, which reads the stickPosition this call sets.
                    getHeaderPositionForItem(position);
                    ((AffirmationLibraryActivity) context).onItemClicked(sectionArrayList.get(AffirmationLibraryActivity.stickPosition).getName(),position,sectionArrayList.get(position).getName());

                }
            });

        }


    }


    @Override
    public int getItemViewType(int position) {

        if (sectionArrayList.get(position).isHeader()) {
            return LAYOUT_HEADER;
        } else {
            return LAYOUT_CHILD;
        }
    }

    @Override
    public int getItemCount() {
        return sectionArrayList.size();
    }




    public static class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;
        /**
         * Binds the tv_title view shared by in-list headers and the pinned header.
         */
        HeaderViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_title);
        }

    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // android.R.id.text1 is the text view inside the platform dropdown row.
            textView = itemView.findViewById(android.R.id.text1);

        }
    }

    /**
     * This lookup has a side effect: the header of the item's section becomes the new
     * stickPosition.
     */
    @Override
    public int getHeaderPositionForItem(int position) {
        // A child item belongs to the nearest header above it
        while (!sectionArrayList.get(position).isHeader()) {
            // Requires a header at or before every item. Otherwise the index drops to -1 and the
            // list access throws. Example: for [H, a, b, H2, c], position 4 steps back to 3.
            position--;
        }
        AffirmationLibraryActivity.stickPosition=position;

        Log.d("seeee",position+"......"+sectionArrayList.get(position).getName());
        // Returns the header's sectionPosition value, not its index in the list.
        return sectionArrayList.get(position).sectionPosition();
    }



    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewholder headerHolder = (HeaderViewholder) holder;
       // Ignores the position argument and shows whichever header getHeaderPositionForItem last
       // recorded.
       headerHolder.textView.setText(sectionArrayList.get(AffirmationLibraryActivity.stickPosition).getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The pinned header is built with the same view type, and so the same layout, as in-list
        // headers.
        return createViewHolder(parent, LAYOUT_HEADER);
    }
}
