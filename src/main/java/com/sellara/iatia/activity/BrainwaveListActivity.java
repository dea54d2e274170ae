/*
 * Shows a fixed list of brainwave presets in a vertical RecyclerView and hands the one the user
 * picks back to the screen that opened it. onCreate inflates the layout and calls init, which
 * wires the views and binds the adapter to listModelArrayList before addData fills that list and
 * notifies the adapter. setOnItemSelect puts the chosen title under "result" with RESULT_OK and
 * closes the screen. The Done view goes back through onBackPressed instead, and the subscription
 * button opens GoPremium.
 */
package com.sellara.iatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.adapter.BrainwaveListAdapter;
import com.sellara.iatia.model.BrainwaveListModel;

import java.util.ArrayList;

public class BrainwaveListActivity extends AppCompatActivity implements View.OnClickListener {
    TextView done;
    RecyclerView recyclerView;
    Button btnViewSubscription;
    /**
     * The adapter is given this same list object, so the rows addData appends are the ones the
     * adapter shows; assigning a new list to this field would leave the adapter on the old one.
     */
    ArrayList<BrainwaveListModel> listModelArrayList = new ArrayList<>();
    BrainwaveListAdapter brainwaveListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brainwave_list);
        init();
    }

    private void init() {
        done = findViewById(R.id.done);
        recyclerView = findViewById(R.id.recyclerView);
        btnViewSubscription = findViewById(R.id.btn_view_subscription);
        // The adapter is built while the list is still empty; rows only appear once addData calls
        // notifyDataSetChanged.
        brainwaveListAdapter = new BrainwaveListAdapter(this, listModelArrayList);
        LinearLayoutManager lLayout = new LinearLayoutManager(BrainwaveListActivity.this);
        recyclerView.setLayoutManager(lLayout);
        recyclerView.setAdapter(brainwaveListAdapter);
        done.setOnClickListener(this);
        btnViewSubscription.setOnClickListener(this);
        addData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_view_subscription:
                startActivity(new Intent(this, GoPremium.class));
                break;
            case R.id.done:
                // As the last case this needs no break; clicks from any other view fall out of the
                // switch and do nothing.
                onBackPressed();
        }
    }

    private void addData() {
        listModelArrayList.add(new BrainwaveListModel("Problem Solving Gamma", "Gamma 40Hz ", "Use Gamma for high focus and dissolving mental blocks", false));
        listModelArrayList.add(new BrainwaveListModel("Wakefulness", "Beta 20 Hz ", "This frequency induces awareness and concentration", false));
        listModelArrayList.add(new BrainwaveListModel("Relaxation", "Mid Alpha 10 Hz ", "This helps you calm your active mind down to a relaxed state", false));
        listModelArrayList.add(new BrainwaveListModel("Pre-Sleep", "Low Alpha 8 Hz", "Stimulate the pre and post-sleep state of the brain", true));
        listModelArrayList.add(new BrainwaveListModel("Deep Meditation", "Mid Theta 5 Hz ", "Helps you get into a deeper state of meditation", true));
        listModelArrayList.add(new BrainwaveListModel("Dreams", "Low Theta 4 Hz", "Guides your mind to achieve pleasant", true));
        listModelArrayList.add(new BrainwaveListModel("Deep Sleep", "Delta 2.5 Hz", "Takes you into a deep dreamless sleep", true));
        // The "\n" in these titles makes them render on two lines, and their second argument is
        // empty, unlike the seven entries above.
        listModelArrayList.add(new BrainwaveListModel("Subconscious\nAwakening", "", "Mind frequencies to help your tap into your subconscious mind", true));
        listModelArrayList.add(new BrainwaveListModel("Enlightened\nMind", "", "Mixed frequencies to help you tap into your subconscious mind", true));
        listModelArrayList.add(new BrainwaveListModel("Frequency Sleep\nProgram", "", "Guides your mind from wakefulness to Deep Sleep", true));
        brainwaveListAdapter.notifyDataSetChanged();
    }

    /**
     * Only the title string is returned, so the caller gets, for example, "Deep Sleep", or
     * "Frequency Sleep\nProgram" with its line break included.
     */
    public void setOnItemSelect(BrainwaveListModel brainwaveListModel) {
        Intent intent = new Intent();
        intent.putExtra("result", brainwaveListModel.getTitle());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
