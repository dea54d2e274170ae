/*
 * Lists affirmations by name and date and tracks a multi-selection by list position in a
 * SparseBooleanArray. toggleSelection and selectView change the selection and refresh the list.
 * getView colours each row from it, and getSelectedCount and getSelectedIds expose it to the
 * caller.
 */
package com.sellara.iatia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.model.Affirmation;

import java.util.List;

public class MyIAmsAffirmationsAdapter extends ArrayAdapter<Affirmation> {

    /**
     * Holds only selected positions, as true entries, since deselecting deletes the key; so size()
     * is the selected count.
     */
    private SparseBooleanArray mSelectedItemsIds;
    LayoutInflater inflater;
    List<Affirmation> affirmationList;
    Context context;

    public MyIAmsAffirmationsAdapter(Context context, int resourceId,
                                     List<Affirmation> items) {
        super(context, resourceId, items);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        this.affirmationList = items;
        inflater = LayoutInflater.from(context);
    }

    private class ViewHolder {
        TextView mTxtAffirmationName;
        TextView mTxtAffirmationDate;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.affirmations_list_item, null);
            // set up the ViewHolder
            holder.mTxtAffirmationName = (TextView) convertView
                    .findViewById(R.id.txt_affirmation_name);
            holder.mTxtAffirmationDate = (TextView) convertView
                    .findViewById(R.id.txt_affirmation_created_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Setting data
        holder.mTxtAffirmationName.setText(affirmationList.get(position).getAffirmationName());

        holder.mTxtAffirmationDate.setText(affirmationList.get(position).getAffirmationDate());
        // Positions missing from the array read as false and get the selector background.
        changeBackgroundColor(convertView, mSelectedItemsIds.get(position));

        return convertView;
    }

    /**
     * Removes the item from the list the adapter was given and redraws; selection keys are
     * positions, so they are not shifted by this.
     */
    @Override
    public void remove(Affirmation object) {
        affirmationList.remove(object);
        notifyDataSetChanged();
    }

    public List<Affirmation> getAffirmationList() {

        return affirmationList;
    }

    public void toggleSelection(int position) {
        // Flips the stored state: a missing key counts as false, so the first toggle selects.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A new empty array replaces the old one, so an array fetched earlier from getSelectedIds
        // keeps its old contents.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    private void changeBackgroundColor(View view, boolean value) {
        if (value)
            view.setBackgroundColor(Color.parseColor("#008AC6"));
        else
            view.setBackgroundResource(R.drawable.list_item_selector);
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy; selectView changes it in place.
        return mSelectedItemsIds;
    }
}
