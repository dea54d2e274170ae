package com.sellara.iatia.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.aml.veronica.activity.R;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sellara.iatia.adapter.AffirmationTabLayoutAdapter;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.Database;
import com.sellara.iatia.util.GlobalMessage;
import com.sellara.iatia.util.SharedPreference;
import com.sellara.iatia.util.ShowcaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen a logged-in user lands on: the side menu and two tabs, sound bites (0) and my
 * affirmations (1). When it comes back from another app with a passcode set, it asks for the
 * passcode through PromtPasscodeActivity.
 */
public class AffirmationsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Delay in milliseconds before the passcode screen opens after the switch is turned on.
     */
    private static int SCREEN_TIME_OUT = 200;
    private Context mContext;
    private Database database;
    private SlidingMenu slidingMenu;
    private RelativeLayout lytSideMenuIcon;
    private ViewPager viewPager;
    private TextView tabSoundBites, tabMyAffirmations;
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor mEditor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affirmations);
        mContext = this;
        database = new Database(mContext);
        mSharedPreferences = mContext.getSharedPreferences(GlobalMessage.PREFERENCE_NAME, MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        lytSideMenuIcon = (RelativeLayout) findViewById(R.id.lyt_side_menu_icon);
        lytSideMenuIcon.setOnClickListener(this);
        tabSoundBites = (TextView) findViewById(R.id.tab_sound_bites);
        tabSoundBites.setOnClickListener(this);
        tabMyAffirmations = (TextView) findViewById(R.id.tab_my_affirmations);
        tabMyAffirmations.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new AffirmationTabLayoutAdapter(this, getSupportFragmentManager(), 2));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);

        // Must follow setContentView: attachToActivity wraps the inflated content.
        setUpSideMenu();
    }

    /**
     * Marks the tab header of the page shown.
     */
    private void selectTab(int position) {
        tabSoundBites.setSelected(position == 0);
        tabMyAffirmations.setSelected(position == 1);
    }

    /**
     * The menu rows are looked up only after setMenu() inflates the menu layout into this
     * activity.
     */
    public void setUpSideMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidth(5);
        slidingMenu.setFadeDegree(0.0f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindWidth(getScreenWidth());
        slidingMenu.setMenu(R.layout.activity_slidemenu_list);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_affirmations)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_about)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_share_the_love)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_logout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_gopremium)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_record_new)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_useful_app_tips)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_program)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lyt_side_menu_upgrade)).setOnClickListener(this);

        Switch btnTogglePasscode = (Switch) findViewById(R.id.btn_toggle_passcode);
        // On only when a passcode is flagged as set and the stored code is non-empty.
        btnTogglePasscode.setChecked(database.isPasswordSet() && !database.getPasscode().equals(""));

        TextView appVersionName = (TextView) findViewById(R.id.version_name);
        appVersionName.setText("Version " + CommonUtils.getVersionName(this));
    }

    /**
     * Width in pixels minus 80, so 80 px of content stay visible while the menu is open.
     */
    @SuppressWarnings("deprecation")
    public int getScreenWidth() {
        return getWindowManager().getDefaultDisplay().getWidth() - 80;
    }

    /**
     * Handles the tab headers and the side-menu rows registered in setUpSideMenu().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_side_menu_icon:
                slidingMenu.toggle();
                break;
            case R.id.tab_sound_bites:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_my_affirmations:
                viewPager.setCurrentItem(1);
                break;
            // This screen is already showing, so the item only closes the menu.
            case R.id.lyt_side_menu_affirmations:
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_share_the_love:
                Intent shareIntent = new Intent(mContext, ShareTheLoveActivity.class);
                shareIntent.putExtra("share", "");
                startActivity(shareIntent);
                overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_logout:
                customDialog();
                break;
            case R.id.lyt_side_menu_program:
                startActivity(new Intent(mContext, ProgramActivity.class));
                slidingMenu.toggle();
                break;
            // GoPremium opens this screen again when it closes (nav_flag), so this one finishes.
            case R.id.lyt_side_menu_gopremium:
                finish();
                Intent toPremium = new Intent(mContext, GoPremium.class);
                toPremium.putExtra("nav_flag", true);
                startActivity(toPremium);
                break;
            case R.id.lyt_side_menu_record_new:
                startActivity(new Intent(mContext, RecordNewActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_useful_app_tips:
                startActivity(new Intent(mContext, UsefulAppTipsActivity.class));
                slidingMenu.toggle();
                break;
            case R.id.lyt_side_menu_upgrade:
                startActivity(new Intent(mContext, UpgradeActivity.class));
                slidingMenu.toggle();
                break;
            default:
                break;
        }
    }

    /**
     * Called from the passcode switch (android:onClick). On opens PasscodeActivity after a short
     * delay to set a passcode; off opens it at once to clear the stored one.
     */
    public void onToggleClicked(View view) {
        boolean on = ((Switch) view).isChecked();

        if (on) {
            passcodeScreenNavigation();
        } else {
            Intent toPass = new Intent(mContext, PasscodeActivity.class);
            toPass.putExtra("passcodeStatus", false);
            startActivity(toPass);
            slidingMenu.toggle();
        }
    }

    public void passcodeScreenNavigation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent toPass = new Intent(mContext, PasscodeActivity.class);
                toPass.putExtra("passcodeStatus", true);
                startActivity(toPass);
                slidingMenu.toggle();
            }
        }, SCREEN_TIME_OUT);
    }

    /**
     * Coming back from another app (flag written in onStop) with a non-empty passcode, the
     * passcode is asked through PromtPasscodeActivity and the flag is cleared. Opened by
     * PasscodeActivity right after the passcode was set or cleared, nothing is asked, and both
     * flags are cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSharedPreferences.getBoolean("isFromPasscodeAcitivity", false)) {
            mEditor.putBoolean("isFromPasscodeAcitivity", false);
            mEditor.putBoolean("isAffirmationsActivitySentToBackground", false);
            mEditor.commit();
        } else if (mSharedPreferences.getBoolean("isAffirmationsActivitySentToBackground", false)) {
            database = new Database(mContext);
            if (database.isPasswordSet() && !database.getPasscode().equals("")) {
                mEditor.putBoolean("isAffirmationsActivitySentToBackground", false);
                mEditor.commit();
                startActivity(new Intent(mContext, PromtPasscodeActivity.class));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Until the first-record tour is done, the sound-bites list posts this for each row's download
     * button: the bubble points at the first one, and the tour is marked done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowcaseEvent(ShowcaseEvent event) {
        if (!SharedPreference.getInstance().getFirstTimeCompleteRecord(mContext)) {
            SharedPreference.getInstance().setFirstTimeCompleteRecord(mContext, true);
            new BubbleShowCaseBuilder(this).description("Download sound bites to listen offline\n")
                    .targetView(event.getImageButton()).backgroundColor(R.color.toolbarColor)
                    .textColor(Color.WHITE).listener(CommonUtils.bubbleShowCaseListener).show();
        }
    }

    /**
     * The flag is written before super.onStop(), from whether the app is still in front.
     */
    @Override
    protected void onStop() {
        if (isApplicationSentToBackground(this)) {
            mEditor.putBoolean("isAffirmationsActivitySentToBackground", true);
            mEditor.commit();
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * True only when this app's process has left the foreground, as when the user switches to
     * another app; moving to another screen of this app keeps it in front.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * A flexible update has downloaded: offers to restart the app into it.
     */
    @Override
    void appUpdatedRestartRequire(final AppUpdateManager appUpdateManager) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.update_downloaded)
                .setCancelable(false)
                .setPositiveButton(R.string.label_restart, (dialog, which) -> appUpdateManager.completeUpdate())
                .show();
    }

    /**
     * The log-out confirmation; not cancelable, so only its two buttons close it.
     */
    public void customDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.logout_dialog);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        TextView dialogCancel = (TextView) dialog.findViewById(R.id.cancel_action);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView dialogOk = (TextView) dialog.findViewById(R.id.genratepdf_action);
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Revoke Facebook, clear the stored login flag, open LoginActivity, then
                // finishAffinity() so Back cannot return here.
                dialog.dismiss();
                disconnectFromFacebook();
                SharedPreference.getInstance().saveBoolean(AffirmationsActivity.this, "LOGED_IN_STATUS", false);
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finishAffinity();
            }
        });
        dialog.show();
    }

    /**
     * Without a current token there is nothing to revoke. Otherwise a DELETE on /me/permissions/
     * is sent, and its callback logs out of LoginManager.
     */
    public void disconnectFromFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }
}
