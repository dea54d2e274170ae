/*
 * Lists music board entries by label, grey for locked ones, and passes a tapped entry to
 * MusicboardActivity. The click handler casts the adapter's context to that activity, so the
 * adapter only works when created with it.
 */
package com.sellara.iatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.activity.MusicboardActivity;
import com.sellara.iatia.model.MusicboardModel;

import java.util.ArrayList;

public class MusicBoardAdapter extends RecyclerView.Adapter<MusicBoardAdapter.MyViewHoler> {

    Context mContext;
    /**
     * Replaced by the constructor's list, which may be null; getItemCount then reports zero.
     */
    ArrayList<MusicboardModel> arrayList = new ArrayList<>();

    public MusicBoardAdapter(Context context, ArrayList<MusicboardModel> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_item_list, parent, false);
        return new MyViewHoler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHoler myViewHoler, int position) {
        myViewHoler.label.setText(arrayList.get(myViewHoler.getAdapterPosition()).getLabel());
        // Both branches set a background, so a reused row loses the previous item's locked look.
        if (arrayList.get(myViewHoler.getAdapterPosition()).isLock()) {
            myViewHoler.parent.setBackground(mContext.getResources().getDrawable(R.color.grey));
        } else {
            myViewHoler.parent.setBackground(mContext.getResources().getDrawable(R.drawable.shadow_grey_back));
        }
        // The item is looked up when tapped, not when bound, so inserts or moves since binding
        // still resolve to the right entry.
        myViewHoler.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MusicboardActivity) mContext).setOnItemSelect(arrayList.get(myViewHoler.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public class MyViewHoler extends RecyclerView.ViewHolder {
        TextView label;
        LinearLayout parent;
        /**
         * Holds the label and the clickable parent layout, found once per row.
         */
        public MyViewHoler(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            parent = itemView.findViewById(R.id.parent);
        }
    }
}
