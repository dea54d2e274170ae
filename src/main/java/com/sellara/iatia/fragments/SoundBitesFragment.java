/*
 * Shows a list of audio clips grouped under category headers, fetched from a remote API through
 * Retrofit. The fetch is enqueued in onCreateView. Its callback flattens each category into a
 * header Result followed by that category's Result items, all in the shared dataSet list that the
 * SoundBitesAdapter displays. A Lottie loader plays from onViewCreated until the call succeeds or
 * fails. A local broadcast with action PREMIUM, or an OK activity result for request code 202,
 * makes the adapter refresh its lock state; the receiver is registered in onCreateView and removed
 * in onDestroy.
 */
package com.sellara.iatia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.aml.veronica.activity.R;
import com.sellara.iatia.App;
import com.sellara.iatia.adapter.RecyclerSectionItemDecoration;
import com.sellara.iatia.adapter.SoundBitesAdapter;
import com.sellara.iatia.netio.entity.RHTRetroClient;
import com.sellara.iatia.netio.entity.audios.GetAudioEntity;
import com.sellara.iatia.netio.entity.audios.Result;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoundBitesFragment extends Fragment {
    /**
     * Flat list shared with the adapter and the section decoration, holding header entries
     * interleaved with the audio items that follow them.
     */
    private List<Result> dataSet = new ArrayList<>();
    private LottieAnimationView lottieAnimationView;
    private RecyclerView recyclerView;
    private SoundBitesAdapter adapter;

    public SoundBitesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The call starts before the view exists, and its callback uses the adapter and loader
        // that onViewCreated assigns.
        getDataAPI();
        // Registered here and unregistered in onDestroy, so it stays active for the life of the
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPremiumReciever, new IntentFilter("PREMIUM"));

        View view = inflater.inflate(R.layout.fragment_soundbites, container ,false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lottieAnimationView = view.findViewById(R.id.soundByteLoader);
        recyclerView = view.findViewById(R.id.soundbitesList);

        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter gets the same list object the fetch callback fills, plus a reference to this
        // fragment.
        adapter = new SoundBitesAdapter(dataSet, getActivity(), this);

        recyclerView.setAdapter(adapter);

        // Being offline does not stop setup: the dialog only informs the user, and the list stays
        // attached to its adapter.
        if(!App.hasNetwork())
        {
            customDialog("Please check your internet connection and try again. You can listen to downloaded content offline.");
        }
    }

    private void getDataAPI()
    {
        // Each response replaces the contents of dataSet, so a new view's fetch does not repeat
        // the sections.
        RHTRetroClient.getInstance().getAPIInterfaceProvider().getAudios().enqueue(new Callback<List<GetAudioEntity>>() {
            @Override
            public void onResponse(Call<List<GetAudioEntity>> call, Response<List<GetAudioEntity>> response) {
                // Error responses carry no body
                if (response.body() == null) {
                    return;
                }
                dataSet.clear();
                for(GetAudioEntity entity : response.body())
                {
                    // Reads the raw OkHttp response to log whether this body came from the network
                    // or from the HTTP cache; it runs once per category.
                    if (response.raw().networkResponse() != null) {
                        Log.d("rht", "onResponse: response is from NETWORK...");
                    } else if (response.raw().cacheResponse() != null && response.raw().networkResponse() == null) {
                        Log.d("rht", "onResponse: response is from CACHE...");
                    }

                    // Synthetic header row: only its title and header flag are set, marking where
                    // a category starts.
                    Result section = new Result();

                    section.setTitle(entity.getCategoryName());
                    section.setHeader(true);

                    dataSet.add(section);

                    List<Result> tempAudios = entity.getResult();

                    // With category A holding two clips and B holding one, the list becomes [A
                    // header, a1, a2, B header, b1].
                    dataSet.addAll(tempAudios);
                }
                // The adapter is handed the refilled list, and only then is the loader stopped and
                // hidden.
                adapter.notifyChanges(dataSet);
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<GetAudioEntity>> call, Throwable t) {
                t.printStackTrace();
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setVisibility(View.INVISIBLE);
            }

        });
    }

    /**
     * Sections are detected by each item's header flag and labelled with its title, so for [A
     * header, a1, a2, B header, b1] positions 0 and 3 are sections labelled A and B. The header
     * height comes from a dimension resource.
     */
    private void createItemDecoration() {
        RecyclerSectionItemDecoration sectionItemDecoration =
                new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height),
                        true,
                        new RecyclerSectionItemDecoration.SectionCallback() {
                            @Override
                            public boolean isSection(int position) {
                                return dataSet.get(position).isHeader();
                            }

                            @Override
                            public CharSequence getSectionHeader(int position) {
                                return dataSet.get(position).getTitle();
                            }
                        });
        recyclerView.addItemDecoration(sectionItemDecoration);
    }

    /**
     * The dialog is not cancelable, so it closes only through one of its two buttons, each of
     * which just dismisses it. Its window gets a transparent background and is laid out at full
     * width and centred.
     */
    public void customDialog(String message) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.error_layout);
        TextView txt_title = dialog.findViewById(R.id.txt_title);
        TextView alertType = dialog.findViewById(R.id.alertType);

        alertType.setText("Streaming Not Available!");

        txt_title.setText(message);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        dialog.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.findViewById(R.id.genratepdf_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private BroadcastReceiver mPremiumReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches do the same work, so any PREMIUM broadcast refreshes the locks whether
            // or not it carries isPurchase. The null checks cover broadcasts that arrive before
            // onViewCreated has created the adapter.
            if(intent.hasExtra("isPurchase"))
            {
                Log.d("mn13wehere", "Hie");
                if(adapter != null)
                {
                    adapter.updateLock();
                    adapter.notifyChanges();
                }
            }
            else
            {
                if(adapter != null)
                {
                    adapter.updateLock();
                    adapter.notifyChanges();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 202 is handled here; any other result is passed to
        // the superclass and otherwise ignored.
        if(resultCode == Activity.RESULT_OK && requestCode == 202)
        {
            if(adapter != null)
            {
                adapter.updateLock();
                adapter.notifyChanges();
            }

            // A refetch happens only when nothing has loaded yet.
            if(dataSet == null || dataSet.isEmpty())
            {
                // The field now points to a new list, which the fetch callback fills and hands to
                // the adapter through notifyChanges.
                dataSet = new ArrayList<>();
                getDataAPI();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView and runs while the fragment is still
        // attached to its activity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPremiumReciever);
        super.onDestroy();
    }

}
