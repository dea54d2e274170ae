/*
 * Lists affirmation categories, each row showing its category name above a nested vertical
 * RecyclerView of that category's entries. A new AffirmationLibraryInnerAdapter is built on every
 * bind from the category's data and name. The nested list's layout manager is set once, when the
 * row's holder is made.
 */
package com.sellara.iatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.main.model.AffirmationData;

import java.util.ArrayList;

public class AffirmationLibraryAdapter extends RecyclerView.Adapter<AffirmationLibraryAdapter.MyViewHolder> {

    Context mContext;
    ArrayList<AffirmationData> arrayList;
    /**
     * Holds only the inner adapter made by the most recent bind; each row's nested list keeps its
     * own.
     */
    AffirmationLibraryInnerAdapter affirmationLibraryInnerAdapter;

    public AffirmationLibraryAdapter(Context context, ArrayList<AffirmationData> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_affirmation_library, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.title.setText(arrayList.get(position).getCategory());
        affirmationLibraryInnerAdapter = new AffirmationLibraryInnerAdapter(mContext, arrayList.get(position).getData(), arrayList.get(position).getCategory());
        holder.rvInnerAffirmation.setAdapter(affirmationLibraryInnerAdapter);
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RecyclerView rvInnerAffirmation;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            rvInnerAffirmation = itemView.findViewById(R.id.rv_inner_affirmation);
            // Set here rather than in onBindViewHolder, so a reused row keeps its layout manager
            // and only swaps adapters.
            rvInnerAffirmation.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }
}
