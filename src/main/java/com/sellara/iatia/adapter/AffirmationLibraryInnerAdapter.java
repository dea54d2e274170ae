/*
 * Fills each row of a list with one text string and reports taps to the hosting screen.
 * onCreateViewHolder inflates the platform dropdown row and the holder finds its text view.
 * onBindViewHolder sets the row text and attaches a click listener. On a tap, the listener casts
 * the context to AffirmationLibraryActivity and passes it this adapter's category, the row
 * position and that row's text.
 */
package com.sellara.iatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellara.iatia.activity.AffirmationLibraryActivity;

import java.util.List;

/**
 * The affirmation texts of one category; a tap returns the category, position and text to the
 * library screen.
 */
public class AffirmationLibraryInnerAdapter extends RecyclerView.Adapter<AffirmationLibraryInnerAdapter.ViewHolder> {

    private final Context mContext;
    private final List<String> data;
    private final String category;

    /**
     * The context must be an AffirmationLibraryActivity, because a row tap casts it to one; any
     * other context fails with a ClassCastException on the first tap.
     */
    public AffirmationLibraryInnerAdapter(Context context, List<String> data, String category) {
        this.mContext = context;
        this.data = data;
        this.category = category;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Turning off single-line mode lets a long affirmation wrap over several lines in the
        // platform row.
        holder.textView.setSingleLine(false);
        holder.textView.setText(data.get(position));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AffirmationLibraryActivity) mContext).onItemClicked(category, position, data.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never reads from it.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            // The platform row layout exposes its text view under android.R.id.text1.
            textView = itemView.findViewById(android.R.id.text1);
        }
    }
}
