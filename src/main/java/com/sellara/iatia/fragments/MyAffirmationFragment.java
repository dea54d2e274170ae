/*
 * Lists every affirmation from Database through MyIAmsAffirmationsAdapter, building a new adapter
 * on each resume and after each delete or rename. A tap opens PlayAffirmations with the row's
 * affirmation name. Multi-choice modal mode keeps the adapter's own selection in step with the
 * list's checks. When an action is chosen, the selected rows are turned into names before the mode
 * closes, and the chosen action then deletes by name or renames one affirmation.
 */
package com.sellara.iatia.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.aml.veronica.activity.R;
import com.sellara.iatia.activity.PlayAffirmations;
import com.sellara.iatia.adapter.MyIAmsAffirmationsAdapter;
import com.sellara.iatia.model.Affirmation;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 1 of the main screen: the recorded affirmations, oldest first. A tap plays one; a long
 * press starts selecting, and the selection can be deleted or, when it is one row, renamed.
 */
public class MyAffirmationFragment extends Fragment {

    private ListView listView;
    private MyIAmsAffirmationsAdapter adapter;
    private Database database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_affirmation, container, false);
        database = new Database(getActivity());
        listView = (ListView) view.findViewById(R.id.list_my_affirmations);
        // The empty-state text shows whenever the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.txt_no_affirmations));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), PlayAffirmations.class);
                // The item comes from the current adapter, which loadAffirmations replaces on
                // every reload.
                intent.putExtra("affirmation_name", adapter.getItem(position).getAffirmationName());
                startActivity(intent);
            }
        });
        // In this mode a long press starts the action mode, and later taps toggle checks through
        // onItemCheckedStateChanged instead of onItemClick.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // Each check change flips the adapter's selection exactly once, so both stay in
                // step: tapping one row twice gives a count of 1 and then 0.
                adapter.toggleSelection(position);
                mode.setTitle(getString(R.string.selected_count, adapter.getSelectedCount()));
                // Invalidating reruns onPrepareActionMode so the rename item follows the new
                // count.
                mode.invalidate();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.my_affirmation_selection, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                menu.findItem(R.id.action_rename).setVisible(adapter.getSelectedCount() == 1);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Read the selection before finish(): onDestroyActionMode replaces it.
                SparseBooleanArray selected = adapter.getSelectedIds();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < selected.size(); i++) {
                    // The selection keys are list positions, so each is mapped to its row's name
                    // while the adapter still holds those rows.
                    names.add(adapter.getItem(selected.keyAt(i)).getAffirmationName());
                }
                mode.finish();
                if (item.getItemId() == R.id.action_rename) {
                    // Rename is shown only when exactly one row is selected, so names holds just
                    // that one.
                    showRenameDialog(names.get(0));
                } else {
                    // Any action other than rename deletes the selection.
                    deleteAffirmations(names);
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                adapter.removeSelection();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up affirmations recorded or changed on other screens.
        loadAffirmations();
    }

    private void loadAffirmations() {
        List<Affirmation> affirmations = database.getAllAffirmation();
        // A null result from the database is shown as an empty list.
        if (affirmations == null) {
            affirmations = new ArrayList<>();
        }
        adapter = new MyIAmsAffirmationsAdapter(getActivity(), R.layout.affirmations_list_item, affirmations);
        listView.setAdapter(adapter);
    }

    private void deleteAffirmations(List<String> names) {
        // One name uses the single delete and several use the batch delete; both are followed by a
        // full reload.
        if (names.size() == 1) {
            database.deleteAffirmation(names.get(0));
        } else {
            database.deleteMultipleAffirmations(names);
        }
        loadAffirmations();
    }

    private void showRenameDialog(final String oldName) {
        final EditText editName = new EditText(getActivity());
        editName.setText(oldName);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rename_affirmation)
                .setView(editName)
                .setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = editName.getText().toString().trim();
                        // The name is trimmed before comparing, so "  Calm  " renamed from "Calm"
                        // counts as unchanged and nothing is stored.
                        if (newName.isEmpty() || newName.equals(oldName)) {
                            return;
                        }
                        // A name another affirmation already has is refused with a toast; the
                        // dialog still closes and nothing changes.
                        if (database.isAffirmationExists(newName)) {
                            CommonUtils.showToast(getActivity(), getString(R.string.affirmation_name_in_use));
                            return;
                        }
                        database.updateAffirmationName(oldName, newName);
                        loadAffirmations();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
