/*
 * Extracts bundled sound files in the background while a modal spinner is shown, then reports
 * success or failure to the Context that started it. onPreExecute shows the dialog on the UI
 * thread, doInBackground runs the unzip and turns its boolean into 1 or 0, and onPostExecute
 * dismisses the dialog and calls the listener with a boolean. The dialog must come from
 * onPreExecute, since onPostExecute reads it.
 */
package com.sellara.iatia.asyncprocesses;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.sellara.iatia.listener.ExtractMusicFilesListener;
import com.sellara.iatia.util.UnZipExpansionFiles;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ExtractMusicFiles extends AsyncTask<Void, Void, Integer> {
    /*Module Name*/
    public static final String MODULE = "ExtractMusicFiles";
    /**
     * Static and shared by every instance; each method overwrites it with its own name.
     */
    public static String TAG = "";

    ProgressDialog mProgressDialog;
    /*Interfaces*/
    ExtractMusicFilesListener mCallBack;
    Fragment mFragment;
    ProgressDialog dialog = null;

    String Str_Status = "";
    String Str_Code = "";
    String Str_ErrorMsg = "";
    String Str_Msg = "";
    String Str_Response = "";
    String Str_Url = "";

    Context mContext;

    List<NameValuePair> params = new ArrayList<NameValuePair>(2);

    public ExtractMusicFiles(Context context, List<NameValuePair> params, String url) {
        this.mContext = context;
        this.params = params;
        this.Str_Url = url;
        // The Context must implement ExtractMusicFilesListener, or this cast throws
        // ClassCastException when the task is built.
        mCallBack = (ExtractMusicFilesListener) context;
    }

    @Override
    protected void onPreExecute() {
        /*start spin progress dialog*/
        dialog = ProgressDialog.show(mContext, "", "Extracting Sound Files... Please Wait", true);
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        TAG = "doInBackground";

        /*extract music files*/
        boolean result = new UnZipExpansionFiles(mContext).extractResourceFiles();

        // Maps the unzip result to the task's Integer: true becomes 1 and false becomes 0.
        return (result) ? 1 : 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        System.out.println("result" + " : " + result);
        /*Stoping dialog*/
        if (dialog.isShowing())
            dialog.dismiss();

        // Only 1 counts as success, so a 0 from doInBackground reports false.
        if (result == 1) {
            mCallBack.onMusicFilesExtracted(true);
        } else {
            mCallBack.onMusicFilesExtracted(false);
        }
    }
}
