/*
 * Presents a menu of buttons that each open a fixed external web address through an ACTION_VIEW
 * intent, plus a back button that closes the screen. onCreate looks up every button and registers
 * the activity as their shared click listener. onClick then dispatches on the clicked view's id.
 */
package com.sellara.iatia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.aml.veronica.activity.R;

public class AdditionalProductsActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Each field is assigned once in onCreate and used there only to attach the listener.
     */
    Button back;
    Button subscribe;
    Button findPodcasts;
    Button paidEmailCoaching;
    Button viewForum;
    Button freeLectures;
    Button freeEbooks;
    Button skypeLessons;
    Button enterRaffle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_products);
        // The lookups must follow setContentView; otherwise findViewById finds no views and the
        // setOnClickListener calls below fail.
        subscribe = findViewById(R.id.subscribe);
        findPodcasts = findViewById(R.id.find_my_podcasts);
        paidEmailCoaching = findViewById(R.id.paid_email_coaching);
        viewForum = findViewById(R.id.view_forum);
        freeLectures = findViewById(R.id.free_lectures);
        freeEbooks = findViewById(R.id.free_e_books);
        skypeLessons = findViewById(R.id.skype_sessions);
        enterRaffle = findViewById(R.id.enter_raffle);
        back = findViewById(R.id.tv_back);
        subscribe.setOnClickListener(this);
        findPodcasts.setOnClickListener(this);
        paidEmailCoaching.setOnClickListener(this);
        viewForum.setOnClickListener(this);
        freeLectures.setOnClickListener(this);
        freeEbooks.setOnClickListener(this);
        skypeLessons.setOnClickListener(this);
        enterRaffle.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // An id with no matching case falls through the switch and does nothing. Each intent goes
        // to whatever app handles the URL, usually a browser, and if none can, startActivity
        // throws ActivityNotFoundException, which is not caught here.
        switch (view.getId()){
            case R.id.subscribe:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://tinyurl.com/example-app")));
                break;
            case R.id.find_my_podcasts:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://anchor.fm/example-app")));
                break;
            case R.id.paid_email_coaching:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://coaching.example/html/03_coachingPackages.html")));
                break;
            case R.id.view_forum:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://forum.example")));
                break;
            case R.id.free_lectures:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://freeneville.com")));
                break;
            case R.id.free_e_books:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://imaginationandfaith.com/neville-goddard-free-pdf-epub-books")));
                break;
            case R.id.skype_sessions:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/U1E1Uxi9Bss")));
                break;
            case R.id.enter_raffle:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/GMoEVdN8d8s")));
                break;
            case R.id.tv_back:
                System.out.println("going back");
                // finish is followed by overridePendingTransition so the exit uses the custom
                // slide-out animation instead of the platform default; the print goes to standard
                // output, which Android routes to the log.
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_out_info_1);
                break;
        }

    }
}
