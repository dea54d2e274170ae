/*
 * Fills a ListView of songs with cover art, title, path and a selection checkbox, keeping each
 * checkbox's state in the MusicAffirmation items. Rows are recycled through a ViewHolder stored as
 * the view's tag. The checkbox listener is attached once per inflated row and finds its item by a
 * position tag that getView refreshes on every call.
 */
package com.sellara.iatia.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.model.MusicAffirmation;

import java.util.List;

public class MusicListAdapter extends ArrayAdapter<MusicAffirmation> {

    boolean checkAll_flag = false;
    boolean checkItem_flag = false;
    private final Activity context;
    private final List<MusicAffirmation> list;

    public MusicListAdapter(Activity context, List<MusicAffirmation> list) {
        super(context, R.layout.music_list_item, list);
        this.context = context;
        this.list = list;
    }

    static class ViewHolder {
        protected TextView txtSongPath;
        protected Button btnCoverArt;
        protected TextView txtSongName;
        protected CheckBox chkSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.music_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.btnCoverArt = (Button) view
                    .findViewById(R.id.img_cover_art);
            viewHolder.txtSongName = (TextView) view
                    .findViewById(R.id.txt_song_title);
            viewHolder.txtSongPath = (TextView) view
                    .findViewById(R.id.txt_song_path);
            viewHolder.chkSelect = (CheckBox) view
                    .findViewById(R.id.chk_select_songs);
            // One listener per inflated row; since the row may later show another item, it reads
            // the position from the checkbox tag instead of capturing one.
            viewHolder.chkSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int getPosition = (Integer) buttonView.getTag();
                    // Set the value of checkbox to maintain its state.
                    list.get(getPosition).setSelected(buttonView.isChecked());


                }
            });
            view.setTag(viewHolder);
            // These keyed tags store the child views again; getView itself reads only the holder
            // from the plain tag.
            view.setTag(R.id.img_cover_art, viewHolder.btnCoverArt);
            view.setTag(R.id.txt_song_title, viewHolder.txtSongName);
            view.setTag(R.id.txt_song_path, viewHolder.txtSongPath);
            view.setTag(R.id.chk_select_songs, viewHolder.chkSelect);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Must run before setChecked below, which can fire the listener. For example, when a row
        // is reused from item 2 for item 9 and tag 9 is set first, the listener copies item 9's
        // flag onto item 9. If the tag were set later, item 2 would get item 9's flag.
        viewHolder.chkSelect.setTag(position); // This line is important.
        viewHolder.btnCoverArt.setTag(position);

        // With cover art bytes, the whole array is decoded into a drawable for the button's
        // background; without them the ic_music icon is used, so a reused row never shows the last
        // song's art.
        if (list.get(position).getCoverArt() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(list.get(position).getCoverArt(), 0, list.get(position).getCoverArt().length);
            Drawable drawable = new BitmapDrawable(bitmap);
            viewHolder.btnCoverArt.setBackgroundDrawable(drawable);
        } else {
            viewHolder.btnCoverArt.setBackgroundResource(R.drawable.ic_music);
        }
        viewHolder.txtSongName.setText(list.get(position).getSongTitle());
        viewHolder.txtSongPath.setText(list.get(position).getSongPath());
        viewHolder.chkSelect.setChecked(list.get(position).isSelected());

        return view;
    }

}
