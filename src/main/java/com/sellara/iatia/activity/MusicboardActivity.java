/*
 * Shows a fixed set of eleven named tracks in a RecyclerView and returns the chosen label to the
 * calling screen. init binds the views and adapter, then setData fills the shared list and
 * notifies the adapter. When setOnItemSelect is called, it records the model's label and triggers
 * the done button, which finishes with result code 100 and the label in the "item" extra. With
 * nothing chosen, done just finishes without a result, and the subscription button opens
 * GoPremium.
 */
package com.sellara.iatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.adapter.MusicBoardAdapter;
import com.sellara.iatia.model.MusicboardModel;

import java.util.ArrayList;

public class MusicboardActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    TextView done,toolbar;
    /**
     * Backing list handed to the adapter; it is filled only by setData.
     */
    ArrayList<MusicboardModel> musicboardModelArrayList = new ArrayList<>();
    MusicBoardAdapter musicBoardAdapter;
    Button btnSubscription;
    /**
     * Label of the chosen track; the empty string means nothing has been chosen yet.
     */
    String itemClicked = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicboard);
        init();
    }

    private void init() {
        btnSubscription = findViewById(R.id.btn_view_subscription);
        done = findViewById(R.id.done);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        toolbar.setText(getString(R.string.musicboard));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before setData runs, so setData must call notifyDataSetChanged
        // for the rows to appear.
        musicBoardAdapter = new MusicBoardAdapter(this, musicboardModelArrayList);
        recyclerView.setAdapter(musicBoardAdapter);
        setData();
        done.setOnClickListener(this);
        btnSubscription.setOnClickListener(this);
    }

    private void setData() {
        // The second constructor argument is false for the first four tracks and true for the
        // remaining seven.
        musicboardModelArrayList.add(new MusicboardModel(getString(R.string.inspirational_emotions),false));
        musicboardModelArrayList.add(new MusicboardModel(getString(R.string.free_air),false));
        musicboardModelArrayList.add(new MusicboardModel(getString(R.string.yoga_relaxation),false));
        musicboardModelArrayList.add(new MusicboardModel(getString(R.string.serene_life),false));
        musicboardModelArrayList.add(new MusicboardModel(getString(R.string.happy_whistling),true));
        musicboardModelArrayList.add(new MusicboardModel(getString(R.string.successful_world),true));
        musicboardModelArrayList.add(new MusicboardModel(getString(R.string.inspirational_mind),true));
        musicboardModelArrayList.add(new MusicboardModel(getString(R.string.reborn_empowerment),true));
        musicboardModelArrayList.add(new MusicboardModel(getString(R.string.love_story),true));
        musicboardModelArrayList.add(new MusicboardModel(getString(R.string.ohm_meditation),true));
        musicboardModelArrayList.add(new MusicboardModel(getString(R.string.heroic_voyage),true));
        musicBoardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_view_subscription:
                startActivity(new Intent(MusicboardActivity.this,GoPremium.class));
                break;
            case R.id.done:
                // Without a selection the activity finishes with no result set, so the caller
                // receives RESULT_CANCELED.
                if (itemClicked.isEmpty()) finish();
                else {
                    Intent i = new Intent();
                    i.putExtra("item", itemClicked);
                    // Result code 100 is returned instead of RESULT_OK, so the caller has to check
                    // for 100 to read the "item" extra.
                    setResult(100, i);
                    finish();
                }
                break;
        }
    }

    /**
     * performClick runs onClick synchronously with the done view, so selecting an item closes the
     * screen right away and returns its label.
     */
    public void setOnItemSelect(MusicboardModel model) {
        itemClicked = model.getLabel();
        done.performClick();

    }
}
