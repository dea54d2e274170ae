/*
 * Shows brainwave entries with title, subtitle and description, greying out locked ones, and hands
 * a tapped entry to BrainwaveListActivity. Data and the lock state are read from the list on each
 * bind at the holder's adapter position. The click goes straight to the activity by casting the
 * context, so the adapter must be built with that activity.
 */
package com.sellara.iatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.activity.BrainwaveListActivity;
import com.sellara.iatia.model.BrainwaveListModel;

import java.util.ArrayList;

public class BrainwaveListAdapter extends RecyclerView.Adapter<BrainwaveListAdapter.MyViewHolder> {

    Context mContext;
    ArrayList<BrainwaveListModel> listModelArrayList;

    public BrainwaveListAdapter(Context context, ArrayList<BrainwaveListModel> arrayList) {
        this.mContext = context;
        this.listModelArrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_brainwave_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {
        myViewHolder.tvTitle.setText(listModelArrayList.get(myViewHolder.getAdapterPosition()).getTitle());
        myViewHolder.tvSubTitle.setText(listModelArrayList.get(myViewHolder.getAdapterPosition()).getSubTitle());
        myViewHolder.tvDescription.setText(listModelArrayList.get(myViewHolder.getAdapterPosition()).getDescription());
        // Locked entries get the plain grey colour as background and others the shadow drawable;
        // both branches set it, so a recycled row never keeps the previous item's look.
        if (listModelArrayList.get(myViewHolder.getAdapterPosition()).isLock()) {
            myViewHolder.parent.setBackground(mContext.getResources().getDrawable(R.color.grey));
        } else {
            myViewHolder.parent.setBackground(mContext.getResources().getDrawable(R.drawable.shadow_grey_back));
        }
        // Locked entries are clickable too: the item is passed as is, lock flag included, and is
        // looked up at click time through getAdapterPosition.
        myViewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BrainwaveListActivity) mContext).setOnItemSelect(listModelArrayList.get(myViewHolder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return listModelArrayList == null ? 0 : listModelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvSubTitle, tvDescription;
        ConstraintLayout parent;
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
        }
    }
}
