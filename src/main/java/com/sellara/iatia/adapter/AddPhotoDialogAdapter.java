/*
 * Shows photo slots from a list of AddPhotoModel items and sends taps back through
 * IAddPhotosDialog. Each bind loads the item's thumbnail path into an image, falling back to the
 * add_photo drawable. It also wires four click targets: the thumbnail, the camera icon, the add
 * text and the remove text. A tap on a locked item's thumbnail shows a toast instead of reaching
 * the listener. The adapter keeps the list it was given and reads it at click time, so the
 * caller's later changes show up once the adapter is notified.
 */
package com.sellara.iatia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.interfaces.IAddPhotosDialog;
import com.sellara.iatia.model.AddPhotoModel;
import com.sellara.iatia.util.CommonUtils;

import java.util.ArrayList;

public class AddPhotoDialogAdapter extends RecyclerView.Adapter<AddPhotoDialogAdapter.MyViewHolder> {

    Context mContext;
    /**
     * Replaced by the constructor's list; getItemCount treats a null list as empty.
     */
    ArrayList<AddPhotoModel> addPhotoList = new ArrayList<>();
    IAddPhotosDialog iAddPhotosDialog;

    public AddPhotoDialogAdapter(Context context, ArrayList<AddPhotoModel> arrayList, IAddPhotosDialog iAddPhotosDialog) {
        mContext = context;
        addPhotoList = arrayList;
        this.iAddPhotosDialog = iAddPhotosDialog;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_add_photo_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        // The background is reset on each bind, so a reused row starts from the same look.
        myViewHolder.parent.setBackground(mContext.getResources().getDrawable(R.drawable.shadow_grey_back));
        try {
            // The path goes through CommonUtils to a Bitmap and a Uri, and the Bitmap is passed
            // with that Uri to rotateImageIfRequired before it is shown; any exception on the way
            // falls to the catch below, which shows add_photo.
            String filePath = addPhotoList.get(myViewHolder.getAdapterPosition()).getThumbnail();
            Bitmap bmpImage = CommonUtils.bitmapFromFilePath(filePath);
            Uri selectedImage = CommonUtils.uriFromFilePath(filePath);
            bmpImage = CommonUtils.rotateImageIfRequired(mContext, bmpImage, selectedImage);
            myViewHolder.ivThumbnail.setImageBitmap(bmpImage);
            // A thumbnail of "/drawable/add_photo", in any letter case, shows the bundled
            // add_photo image in place of whatever was decoded.
            if (addPhotoList.get(myViewHolder.getAdapterPosition()).getThumbnail().toLowerCase().equals("/drawable/add_photo")) {
                myViewHolder.ivThumbnail.setImageResource(R.drawable.add_photo);
            }
        } catch (Exception e) {
            myViewHolder.ivThumbnail.setImageResource(R.drawable.add_photo);
        }
        myViewHolder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so a row that moved since binding still
                // reports its current item.
                if (!addPhotoList.get(myViewHolder.getAdapterPosition()).isLock()) {
                    iAddPhotosDialog.itemClicked(addPhotoList.get(myViewHolder.getAdapterPosition()));
                } else {
                    Toast.makeText(mContext, "Please purchase the subscription to Unlock", Toast.LENGTH_SHORT).show();
                }
            }
        });
        myViewHolder.ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iAddPhotosDialog.onCameraItemClicked(myViewHolder.ivThumbnail, addPhotoList.get(myViewHolder.getAdapterPosition()), myViewHolder.getAdapterPosition());
            }
        });
        myViewHolder.txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iAddPhotosDialog.onGallertItemClicked(myViewHolder.ivThumbnail, addPhotoList.get(myViewHolder.getAdapterPosition()), myViewHolder.getAdapterPosition());
            }
        });
        myViewHolder.txtRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other listeners, this passes the position captured when the row was
                // bound.
                iAddPhotosDialog.removeAnImage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addPhotoList == null ? 0 : addPhotoList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtAdd, txtRemove ;
        ImageView ivCamera, ivThumbnail;
        RelativeLayout parent;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            txtAdd = itemView.findViewById(R.id.tv_add);
            txtRemove = itemView.findViewById(R.id.tv_remove);
            ivCamera = itemView.findViewById(R.id.iv_camera);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
        }
    }

}
