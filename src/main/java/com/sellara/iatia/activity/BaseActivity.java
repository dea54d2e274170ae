/*
 * Base for activities that check for a Play in-app update when created and check again on resume.
 * onCreate builds the AppUpdateManager and calls checkUpdate. checkUpdate registers an
 * install-state listener and starts a flexible update flow when one is available and allowed, or
 * else an immediate one. When a download finishes, whether the listener reports it or onResume
 * finds it, control passes to the subclass's appUpdatedRestartRequire with the same manager.
 * onResume also resumes an immediate flow already in progress, onActivityResult shows a toast when
 * either flow returns a non-OK result, and onDestroy unregisters the listener.
 */
package com.sellara.iatia.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * These request codes are passed to startUpdateFlowForResult and matched in onActivityResult
     * to tell the flexible flow from the immediate one.
     */
    private static final int MY_UPDATE_REQUEST_CODE = 9875;
    private static final int MY_UPDATE_REQUEST_CODE_IMMEDIATE = 9876;

    private AppUpdateManager appUpdateManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // The manager must be created before this call, because checkUpdate uses it to register
        // the listener and query update info.
        checkUpdate();

    }

    private void checkUpdate() {
        appUpdateManager.registerListener(installStateUpdatedListener);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Checks that the platform will allow the specified type of update.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, BaseActivity.this, MY_UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, BaseActivity.this, MY_UPDATE_REQUEST_CODE_IMMEDIATE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // A failed info query is ignored, so the screen carries on without any update prompt.
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    /**
     * A field initializer, so the same instance exists before onCreate registers it and is the one
     * onDestroy unregisters.
     */
    private final InstallStateUpdatedListener installStateUpdatedListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateCompleted();
        }
    };

    private void appUpdateCompleted() {
        appUpdatedRestartRequire(appUpdateManager);
    }

    /**
     * This is package-private, so subclasses must be in com.sellara.iatia.activity.
     */
    abstract void appUpdatedRestartRequire(AppUpdateManager appUpdateManager);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled the same way: a cancelled or failed flow only shows a
        // toast and is not restarted here.
        if (requestCode == MY_UPDATE_REQUEST_CODE_IMMEDIATE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update Failed", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MY_UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume runs two separate info queries. The first catches a download that has
        // already completed. The second resumes an immediate flow that the platform reports as
        // developer-triggered and in progress.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateCompleted();
            }
        });
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, BaseActivity.this, MY_UPDATE_REQUEST_CODE_IMMEDIATE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy so the manager stops delivering install
        // states to this activity.
        appUpdateManager.unregisterListener(installStateUpdatedListener);
        super.onDestroy();
    }

}
