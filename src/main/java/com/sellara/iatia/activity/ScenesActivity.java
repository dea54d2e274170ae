/*
 * Fills a list of six scene entries and shows them in a horizontal RecyclerView through
 * ScenesAdapter. The boolean given to the last four entries depends on the premium state read from
 * SharedPreference. The Done view finishes the activity, and goPremium opens GoPremium with a
 * slide-up animation.
 */
package com.sellara.iatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.adapter.ScenesAdapter;
import com.sellara.iatia.model.ScenesModel;
import com.sellara.iatia.util.SharedPreference;

import java.util.ArrayList;

public class ScenesActivity extends AppCompatActivity implements View.OnClickListener {


    TextView done;
    RecyclerView rvScene;
    /**
     * Filled once in onCreate; addScenesContent appends, so a second call would add duplicate
     * entries.
     */
    ArrayList<ScenesModel> scenesModelArrayList = new ArrayList<ScenesModel>();
    ScenesAdapter scenesAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenes);
        done=findViewById(R.id.done);
        rvScene=findViewById(R.id.rv_scene);

        // Passes true when the user is not premium, or when the subscription upgrade date equals
        // -2; any other premium state passes false.
        if(!SharedPreference.getInstance().isPremium(this))
        {
            addScenesContent(true);
        }
        else if(SharedPreference.getInstance().getSubscriptionUpgradeDate(this)== -2)
        {
            addScenesContent(true);
        }
        else

          addScenesContent(false);

        rvScene.setLayoutManager(new LinearLayoutManager(ScenesActivity.this,RecyclerView.HORIZONTAL,false));
        scenesAdapter=new ScenesAdapter(scenesModelArrayList,ScenesActivity.this);
        rvScene.setAdapter(scenesAdapter);
        // The list is already full before the adapter is built, so this refresh draws the same six
        // entries.
        scenesAdapter.notifyDataSetChanged();

        done.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.done :
              setFinished();
              break;

        }

    }

    public void setFinished()
    {
        finish();
    }


    private void addScenesContent(boolean value) {

     // The first entry uses 0 in place of a drawable id. The first two entries always get false,
     // whatever value is passed in.
     scenesModelArrayList.add(new ScenesModel(0,false));
     scenesModelArrayList.add(new ScenesModel(R.drawable.appskin_holdinghands,false));
     scenesModelArrayList.add(new ScenesModel(R.drawable.appskin_happycouple,value));
     scenesModelArrayList.add(new ScenesModel(R.drawable.appskin_girlinfield,value));
     scenesModelArrayList.add(new ScenesModel(R.drawable.appskin_coupleinlove,value));
     scenesModelArrayList.add(new ScenesModel(R.drawable.appskin_handsoflove,value));

    }


    public void goPremium()
    {
        this.startActivity(new Intent(this, GoPremium.class));
        // overridePendingTransition must follow startActivity for the slide-up enter animation to
        // apply to that launch.
        this.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
    }

}
