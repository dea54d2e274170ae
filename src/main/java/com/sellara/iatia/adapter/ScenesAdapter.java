/*
 * Shows a grid or list of scene thumbnails and lets the user pick a background video for the app.
 * Each row shows its thumbnail, a "none" label when the thumbnail resource is zero, and a lock
 * icon for locked scenes. Tapping a locked row asks the hosting ScenesActivity to start the
 * premium flow. Tapping an unlocked row maps its position to a raw video resource, stores it
 * through the SharedPreference singleton, and then tells the activity it is finished.
 */
package com.sellara.iatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.activity.ScenesActivity;
import com.sellara.iatia.model.ScenesModel;
import com.sellara.iatia.util.SharedPreference;

import java.util.ArrayList;

public class ScenesAdapter extends RecyclerView.Adapter<ScenesAdapter.MyViewHolder> {

    /**
     * Replaced by the list passed to the constructor, which may be null; getItemCount handles that
     * case.
     */
    ArrayList<ScenesModel> scenesModelArrayList = new ArrayList<>();
    /**
     * Must be a ScenesActivity, because the click handler casts it to call goPremium and
     * setFinished; any other Context throws ClassCastException on tap.
     */
    Context mContext;

    public ScenesAdapter(ArrayList<ScenesModel> scenesModelArrayList, Context mContext) {
        this.scenesModelArrayList = scenesModelArrayList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_scene_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {
        // A thumbnail resource ID of zero marks the entry with no image, so the "none" text is
        // shown in its place.
        if (scenesModelArrayList.get(myViewHolder.getAdapterPosition()).getThumbnailImage()==0){
            myViewHolder.noneTV.setVisibility(View.VISIBLE);
        }else {
            myViewHolder.noneTV.setVisibility(View.GONE);
        }

        myViewHolder.thumbnail.setImageResource(scenesModelArrayList.get(position).getThumbnailImage());
        // The lock icon only reflects the model; the click handler checks isLock again at tap
        // time.
        myViewHolder.ivLock.setVisibility(scenesModelArrayList.get(position).isLock() ? View.VISIBLE : View.GONE);

        myViewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than at bind time, so it stays
                // correct after items move.
                if(scenesModelArrayList.get(myViewHolder.getAdapterPosition()).isLock()){
                    ((ScenesActivity) mContext).goPremium();
                } else {
                    // The row position alone chooses the video, so the list order must match these
                    // cases. For example, tapping position 2 stores R.raw.happy_couple. Position 0
                    // stores 0 instead of a resource ID.
                    switch (myViewHolder.getAdapterPosition()) {
                        case 0: {
                            SharedPreference.getInstance().setBackgroundVideo(mContext, 0);
                            ((ScenesActivity) mContext).setFinished();
                            break;
                        }
                        case 1: {
                            SharedPreference.getInstance().setBackgroundVideo(mContext, R.raw.holding_hands);
                            ((ScenesActivity) mContext).setFinished();
                            break;
                        }
                        case 2: {
                            SharedPreference.getInstance().setBackgroundVideo(mContext, R.raw.happy_couple);
                            ((ScenesActivity) mContext).setFinished();
                            break;
                        }
                        case 3: {
                            SharedPreference.getInstance().setBackgroundVideo(mContext, R.raw.girl_in_field);
                            ((ScenesActivity) mContext).setFinished();
                            break;
                        }
                        case 4: {
                            SharedPreference.getInstance().setBackgroundVideo(mContext, R.raw.couple_in_love);
                            ((ScenesActivity) mContext).setFinished();
                            break;
                        }
                        case 5: {
                            SharedPreference.getInstance().setBackgroundVideo(mContext, R.raw.hands_of_love);
                            ((ScenesActivity) mContext).setFinished();
                            break;
                        }
                        // Rows at position 6 or higher store nothing and leave the activity open.
                        default:
                            break;
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return scenesModelArrayList == null ? 0 : scenesModelArrayList.size();
    }


    /**
     * Caches the four views of custom_scene_layout that onBindViewHolder updates on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        ImageView thumbnail;
        TextView noneTV;
        ImageView ivLock;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.parent);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            noneTV = itemView.findViewById(R.id.none_txt);
            ivLock = itemView.findViewById(R.id.iv_lock);
        }
    }
}
