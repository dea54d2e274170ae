package com.sellara.iatia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.model.MusicAffirmation;

import java.util.List;

/**
 * ArrayAdapter for music rows showing title, path and cover art from each MusicAffirmation.
 */
public class MusicAffirmationsAdapter extends ArrayAdapter<MusicAffirmation> {

    private String affirmationName = "";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call before it is read, so it only ever holds the holder of the
     * row being built.
     */
    private ViewHolder viewHolder = null;

    public MusicAffirmationsAdapter(Context context, int textViewResourceId,
                                    List<MusicAffirmation> affirmationList) {
        // textViewResourceId goes only to the superclass. Rows here are always inflated from
        // music_list_item.
        super(context, textViewResourceId, affirmationList);
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        MusicAffirmation affirmation = getItem(position);
        if (convertView == null) {
            view = mInflater.inflate(R.layout.music_list_item, parent, false);

            // set up the ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.mTxtSongName = (TextView) view
                    .findViewById(R.id.txt_song_title);
            viewHolder.mTxtSongPath = (TextView) view
                    .findViewById(R.id.txt_song_path);
            viewHolder.mImgCoverArt = (ImageView) view
                    .findViewById(R.id.img_cover_art);
            viewHolder.mChkSelectMusic = (CheckBox) view.findViewById(R.id.chk_select_songs);

            // store the holder with the view.
            view.setTag(viewHolder);
        } else {
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        //Setting data
        viewHolder.mTxtSongName.setText(affirmation.getSongTitle());
        viewHolder.mTxtSongPath.setText(affirmation.getSongPath());
        // Cover art is decoded from the raw bytes on each call, over the whole array from offset
        // 0. When there are no bytes, the image is cleared, so a reused row keeps no old art.
        if (affirmation.getCoverArt() != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(affirmation.getCoverArt(), 0, affirmation.getCoverArt().length);
            viewHolder.mImgCoverArt.setImageBitmap(bm);
        } else {
            viewHolder.mImgCoverArt.setImageBitmap(null);
        }

        return view;
    }

    private class ViewHolder {
        ImageView mImgCoverArt;
        TextView mTxtSongName;
        TextView mTxtSongPath;
        CheckBox mChkSelectMusic;
    }
}
