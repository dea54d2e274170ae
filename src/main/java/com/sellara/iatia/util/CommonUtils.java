/*
 * Mostly stateless helpers, with one shared progress dialog as the exception. showProgressDialog
 * closes any open spinner before storing the new one in a static field, so at most one is tracked
 * and hideDialog can close it from any screen. The other helpers wrap platform calls and turn
 * failures into a fallback value instead of throwing: an empty version name, a null date, the
 * unrotated bitmap, or the uri's own path.
 */
package com.sellara.iatia.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Patterns;
import android.widget.Toast;

import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener;
import com.sellara.iatia.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: version, dialogs, toasts, checks, dates and images.
 */
public class CommonUtils {

    /**
     * Static, so it holds the dialog, and through it the Context it was shown in, until hideDialog
     * clears it.
     */
    private static ProgressDialog progressDialog;

    /**
     * For the guided tour's plain steps: any tap dismisses the bubble, so its sequence goes on.
     */
    public static BubbleShowCaseListener bubbleShowCaseListener = new BubbleShowCaseListener() {
        @Override
        public void onTargetClick(BubbleShowCase bubbleShowCase) {
            bubbleShowCase.dismiss();
        }

        @Override
        public void onCloseActionImageClick(BubbleShowCase bubbleShowCase) {
            bubbleShowCase.dismiss();
        }

        @Override
        public void onBackgroundDimClick(BubbleShowCase bubbleShowCase) {
            bubbleShowCase.dismiss();
        }

        @Override
        public void onBubbleClick(BubbleShowCase bubbleShowCase) {
            bubbleShowCase.dismiss();
        }
    };

    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for the basic package info only; if the lookup fails, the caller gets
            // "" instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Shows one modal spinner with the message; hideDialog closes it.
     */
    public static void showProgressDialog(Context context, String message) {
        // Closing the old dialog first stops a second call from leaving a spinner on screen that
        // no reference can dismiss anymore.
        hideDialog();
        // An empty title and indeterminate true give a bare spinner; this four-argument show makes
        // the dialog non-cancelable.
        progressDialog = ProgressDialog.show(context, "", message, true);
    }

    public static void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next call starts fresh and the
        // Context is released.
        progressDialog = null;
    }

    public static void customDialog(Context context, boolean cancelable, String message) {
        // The OK button has a null listener, so tapping it only closes the dialog; cancelable
        // decides whether the back key closes it too.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network at all, and this counts as
        // offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Parses the date in the given format; null when it is missing or malformed.
     */
    public static Date getStringToDate(String date, String format) {
        try {
            // A new SimpleDateFormat is made for each call, so the class is never shared between
            // threads. Locale.US keeps month names and digits fixed. parse reads from the start
            // and ignores trailing text, so only a start that does not fit the format gives null.
            // A null date string lands in the NullPointerException branch.
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Bitmap bitmapFromFilePath(String filePath) {
        // decodeFile returns null when the file is missing or is not a decodable image.
        return BitmapFactory.decodeFile(filePath);
    }

    public static Uri uriFromFilePath(String filePath) {
        // Builds a file uri for the path without checking that the file exists.
        return Uri.fromFile(new File(filePath));
    }

    /**
     * Turns the bitmap upright as the image's EXIF orientation says.
     */
    public static Bitmap rotateImageIfRequired(Context context, Bitmap bitmap, Uri uri) {
        // Stays 0 for normal, unknown, mirrored or transposed orientations, and those bitmaps are
        // returned unchanged.
        int degrees = 0;
        // The stream is closed on every path. RuntimeException is caught as well, so any failure
        // to read the EXIF data returns the bitmap as it came.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            switch (new ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException | RuntimeException e) {
            return bitmap;
        }
        // The null check on the bitmap comes after EXIF is read, so a null bitmap passes through
        // as null.
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap, and the input is left as it is. Width and height swap for 90 or
        // 270 degrees: a 4000x3000 image turned 90 degrees yields 3000x4000. Filtering is on to
        // smooth the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The file path behind a file or MediaStore uri.
     */
    public static String getRealPathFromUri(Uri uri, Context context) {
        // A file uri already carries the path, so no content query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the provider for the DATA column. The cursor is closed afterwards, and a null or
        // empty cursor falls through to the last line.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        // Fallback when no row was found: the uri's own path component.
        return uri.getPath();
    }

    /**
     * A new, empty JPEG file in the app's pictures folder, for the camera to write to.
     */
    public static File createImageFile() throws IOException {
        // A timestamp to the second, plus the random part createTempFile adds, keeps names
        // distinct even for two calls within one second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The app's own external files folder; if it is unavailable and null comes back,
        // createTempFile uses the default temporary directory instead.
        File storageDir = App.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }
}
