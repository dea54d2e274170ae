/*
 * Loads an affirmation library from the repository and shows it as a sticky-header list, with a
 * spinner that narrows the list to one category. init wires the spinner's ArrayAdapter and the
 * SectionAdapter to shared lists and starts affirmationAPI. Its RxJava subscription fetches on the
 * io scheduler and delivers on the main thread. A successful response is kept in affirmationData,
 * and setAllData flattens it into header and child rows. Spinner position 0 rebuilds every
 * category, while other positions rebuild one category through setSelectedData. onItemClicked
 * hands the chosen text back as the activity result, and onDestroy disposes a pending request.
 */
package com.sellara.iatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aml.veronica.activity.R;
import com.sellara.iatia.App;
import com.sellara.iatia.adapter.AffirmationLibraryAdapter;
import com.sellara.iatia.adapter.SectionAdapter;
import com.sellara.iatia.interfaces.Section;
import com.sellara.iatia.main.MainRepository;
import com.sellara.iatia.main.model.AffirmationData;
import com.sellara.iatia.main.model.AffirmationResponseHandle;
import com.sellara.iatia.model.ChildModel;
import com.sellara.iatia.model.HeaderModel;
import com.sellara.iatia.util.CommonUtils;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AffirmationLibraryActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Static and public, so every instance shares it and other classes can read it;
     * setSelectedData resets it to 0 whenever a single category is shown.
     */
    public static int stickPosition = 0;
    ArrayAdapter adapter;
    TextView done;
    Spinner spAffirmationLib;
    RecyclerView rvAffirationLib;
    /**
     * The adapters are built over these exact list instances, so the setters below clear and
     * refill them in place; assigning new lists instead would leave the adapters showing the old
     * data.
     */
    ArrayList<AffirmationData> affirmationDataModelArrayList = new ArrayList<>();
    List<AffirmationData> affirmationData;
    ArrayList<String> objects = new ArrayList<String>();
    SectionAdapter sectionAdapter;
    AffirmationLibraryAdapter affirmationLibraryAdapter;
    private String[] categoryNames;
    private ArrayList<Section> sectionArrayList = new ArrayList<>();
    private ArrayList<String> childnames = new ArrayList<>();
    private MainRepository mainRepository;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affirmation_library);
        init();
    }

    private void notifyData() {
        sectionAdapter.notifyDataSetChanged();
    }

    private void init() {
        done = findViewById(R.id.done);
        spAffirmationLib = findViewById(R.id.sp_affirmation_lib);
        rvAffirationLib = findViewById(R.id.rv_affiration_lib);
        rvAffirationLib.setLayoutManager(new LinearLayoutManager(this));
        // objects backs the spinner, and setAllData fills it through adapter.clear and
        // adapter.add, which also notify the spinner of the change.
        adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_spinner, objects);
        spAffirmationLib.setAdapter(adapter);
        sectionAdapter = new SectionAdapter(this, sectionArrayList);
        rvAffirationLib.setAdapter(sectionAdapter);
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(sectionAdapter);
        decorator.attachToRecyclerView(rvAffirationLib);
        affirmationAPI();
        spAffirmationLib.setOnItemSelectedListener(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Rebuilds every row from items. The spinner gets a "Select Category" prompt followed by each
     * category in order, and sectionArrayList gets one HeaderModel per category followed by one
     * ChildModel per entry in its data. For example, categories A with two entries and B with one
     * give spinner [Select Category, A, B] and rows [A, a1, a2, B, b1], so spinner position p maps
     * to category p-1. An empty items list leaves the spinner with no entries, because the prompt
     * is added only when i is 0.
     */
    private void setAllData(List<AffirmationData> items) {
        adapter.clear();
        affirmationDataModelArrayList.clear();
        childnames.clear();
        sectionArrayList.clear();
        affirmationDataModelArrayList.addAll(items);
        // One slot more than the category count is allocated, and j advances in step with i, so
        // only indexes 0 to size-1 are written.
        categoryNames = new String[affirmationDataModelArrayList.size() + 1];
        int i, j = 0, k = 0;
        for (i = 0; i < affirmationDataModelArrayList.size(); i++) {
            if (i == 0) {
                adapter.add("Select Category");
            }
            categoryNames[i] = affirmationDataModelArrayList.get(i).getCategory();
            adapter.add(affirmationDataModelArrayList.get(i).getCategory());
            HeaderModel modelHeader = new HeaderModel(0);
            modelHeader.setheader(categoryNames[j]);
            sectionArrayList.add(modelHeader);
            j++;
            for (k = 0; k < affirmationDataModelArrayList.get(i).getData().size(); k++) {
                // add(k, ...) inserts at index k and shifts earlier categories' entries right, so
                // get(k) on the next line still returns the entry just inserted.
                childnames.add(k, affirmationDataModelArrayList.get(i).getData().get(k));
                ChildModel childModel = new ChildModel(1);
                childModel.setChild(childnames.get(k));
                sectionArrayList.add(childModel);
            }
        }
        notifyData();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        spAffirmationLib.getItemAtPosition(position);

        // Both branches read the full affirmationData kept from the last response, so choosing one
        // category never drops the others from later selections.
        if (position == 0) {
            setAllData(affirmationData);
        } else {
            setSelectedData(affirmationData, position);
        }
    }

    /**
     * position is the spinner position, so category position-1 is shown. For example, position=2
     * shows category 1. The spinner entries are left unchanged so other categories stay
     * selectable.
     */
    private void setSelectedData(List<AffirmationData> items, int position) {
        affirmationDataModelArrayList.clear();
        childnames.clear();
        sectionArrayList.clear();
        int j = 0, k = 0;
        affirmationDataModelArrayList.addAll(items);
        // n - (n - 1) is 1 for any size, even an empty list, so the array holds just the selected
        // category's name.
        categoryNames = new String[affirmationDataModelArrayList.size() - (affirmationDataModelArrayList.size() - 1)];
        for (j = 0; j < affirmationDataModelArrayList.size(); j++) {

            // Only the entry at index position-1 is expanded, and the loop stops after it. A
            // position past the end of the list leaves sectionArrayList empty, so no rows are
            // shown.
            if (j == (position - 1)) {
                categoryNames[0] = affirmationDataModelArrayList.get(j).getCategory();
                HeaderModel modelHeader = new HeaderModel(0);
                modelHeader.setheader(categoryNames[0]);
                sectionArrayList.add(modelHeader);
                for (k = 0; k < affirmationDataModelArrayList.get(j).getData().size(); k++) {
                    childnames.add(k, affirmationDataModelArrayList.get(j).getData().get(k));
                    ChildModel childModel = new ChildModel(1);
                    childModel.setChild(childnames.get(k));
                    sectionArrayList.add(childModel);
                }
                break;
            }
        }
        // The sticky position returns to 0 because, after the rebuild, the single header is row 0.
        stickPosition = 0;
        notifyData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void affirmationAPI() {
        // The progress dialog shown here is hidden in both onNext and onError, so it closes
        // whether or not the request succeeds.
        CommonUtils.showProgressDialog(AffirmationLibraryActivity.this,"Please wait while fetching data....");
        mainRepository = App.getApp().getMainRepository();
        mainRepository.affirmationLibraryApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<AffirmationResponseHandle>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is kept so onDestroy can cancel the request if the screen
                        // closes before a response arrives, which stops callbacks into a destroyed
                        // activity.
                        disposable = d;
                    }

                    @Override
                    public void onNext(AffirmationResponseHandle response) {
                        CommonUtils.hideDialog();
                        // A false result shows a "No Internet" dialog. A true result with null
                        // affirmations changes nothing, so any earlier rows stay on screen.
                        if (response.getResult()) {
                            if (response.getAffirmations() != null) {
                                if (affirmationData != null) {
                                    affirmationData.clear();
                                }
                                affirmationData = response.getAffirmations();
                                setAllData(affirmationData);
                            }
                        } else {
                            CommonUtils.customDialog(AffirmationLibraryActivity.this, false, "No Internet");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.hideDialog();
                        // String.valueOf guards the log call, since a throwable may carry a null
                        // message.
                        Log.e("aff_Lib", String.valueOf(e.getMessage()));
                        CommonUtils.showToast(AffirmationLibraryActivity.this, "No Internet");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Packs the chosen category, the count and the message text into a RESULT_OK intent under the
     * keys result, count and txtMsg. It then finishes, so the calling activity receives them in
     * its result callback.
     */
    public void onItemClicked(String category, int count, String txtMsg) {
        Log.i("msg-->", "value -->" + category + "---Position--" + count);
        Intent intent = new Intent();
        intent.putExtra("result", category);
        intent.putExtra("count", count);
        intent.putExtra("txtMsg", txtMsg);
        setResult(RESULT_OK, intent);
        finish();
    }
}
