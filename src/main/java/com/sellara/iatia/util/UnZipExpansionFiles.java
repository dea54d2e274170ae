/*
 * Extracts the app's main expansion archive from external storage's Android/obb/<package> folder
 * into an IamThatIam folder under the internal files directory. extractResourceFiles builds both
 * paths from the package name and version code, then hands them to the static unzip, which streams
 * each entry out and rejects entries resolving outside the target. unzip also records, in
 * currentPathPackage, the name of a top-level extracted directory whose path ends with the package
 * name. A constructor call must come first, because unzip reads the static context it stores.
 */
package com.sellara.iatia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipExpansionFiles {

	File listFile[];
	/**
	 * Stays empty unless unzip finds a directory directly under the target whose path ends with
	 * the package name.
	 */
	static String currentPathPackage = "";
	private boolean flag = true;
	static String targetDirtory = "";
	private static SharedPreferences.Editor mEditor;

	private static Context mContext;

	private SharedPreferences mSharedPreferences = null;

	public UnZipExpansionFiles(Context contextValue) {

		// Held statically, so unzip uses the context from the most recently constructed instance.
		mContext = contextValue;

	}

	/**
	 * Returns false only when unzip throws or the package lookup fails; a missing obb folder
	 * returns true without extracting anything.
	 */
	public boolean extractResourceFiles() {

		String packageName = mContext.getPackageName();
		// // Expansion file folder
		File mainFolder = Environment.getExternalStorageDirectory();
		String expPath = mainFolder.toString() + "/Android/obb/" + packageName;

		// // Extraction target folder
		File tarFolder = mContext.getApplicationContext().getFilesDir();
		String tarPath = tarFolder.getAbsolutePath() + "/IamThatIam";

			Log.v("rht", "expPath : "+expPath);
			Log.v("rht", "tarPath : "+tarPath);
		String filePath = "";
		try {
			// // main.<versionCode>.<packageName>.obb
			filePath = expPath
					+ File.separator
					+ "main."
					+ mContext.getPackageManager().getPackageInfo(
							mContext.getPackageName(), 0).versionCode + "."
					+ packageName + ".obb";
			System.out.println("expPath==>" + filePath);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		File expPathFolder = new File(expPath);
		File tarPathFolder = new File(tarPath);

		Log.v("rht", "Does expPath exists : "+expPathFolder.exists());
		Log.v("rht", "Does target Path exists : "+tarPathFolder.exists());
		if (expPathFolder.exists()) {
			try {

				// Archive names follow main.<versionCode>.<package>.obb, so version code 3 gives
				// main.3.com.sellara.iatia.obb.
				String expPathZip = expPath
						+ File.separator
						+ "main."
						+ mContext.getPackageManager().getPackageInfo(
								mContext.getPackageName(), 0).versionCode + "."
						+ packageName + ".obb";
				Log.e("rht", "Extract Source Filepath :" + expPathZip);

				File source = new File(expPathZip);
				// Only logs; a missing archive still reaches unzip, where FileInputStream throws
				// FileNotFoundException and this method returns false.
				if (source.exists()) {
					Log.e("Extract From File path", "===> exist");
				} else {
					Log.e("Extract From File path", "===> not exist");
				}
				try {
					unzip(source, tarPathFolder);

				} catch (Exception exc) {
					exc.printStackTrace();
					return false;
				}

				Log.e("After Extract Zip", "===>" + flag);

			} catch (PackageManager.NameNotFoundException e) {
				Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	public static void unzip(File zipFile, File targetDirectory)
			throws IOException {

		targetDirtory = targetDirectory.toString();
		Log.v("rht", "Zip File path : " + zipFile.getAbsolutePath());
		Log.v("rht", "targetDirtory path : " + targetDirectory.getAbsolutePath());
		BufferedInputStream bis = new BufferedInputStream(
				new java.io.FileInputStream(zipFile));
		ZipInputStream zis = new ZipInputStream(bis);
		try {
			ZipEntry ze;
			int count;
			byte[] buffer = new byte[8192];
			// Canonical paths resolve ".." and symlinks, so an entry such as "../x" falls outside
			// the target and the check below throws before anything is written.
			String canonicalTarget = targetDirectory.getCanonicalPath();
			while ((ze = zis.getNextEntry()) != null) {

				File file = new File(targetDirectory, ze.getName());
				String canonicalFile = file.getCanonicalPath();
				if (!canonicalFile.equals(canonicalTarget)
						&& !canonicalFile.startsWith(canonicalTarget + File.separator))
					throw new IOException(
							"Entry is outside of the target directory: "
									+ ze.getName());
				// Parent folders are made for file entries too, because an archive need not list a
				// directory entry before its files.
				File dir = ze.isDirectory() ? file : file.getParentFile();
				if (!dir.isDirectory() && !dir.mkdirs())
					throw new FileNotFoundException(
							"Failed to ensure directory: "
									+ dir.getAbsolutePath());
				Log.v("rht", "Extracting File Name : " + file.getAbsolutePath());
				if (ze.isDirectory())
					continue;

				FileOutputStream fout = new FileOutputStream(file);
				try {
					// Reads return -1 at the end of the current entry, so only that entry's bytes
					// go into this file.
					while ((count = zis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
				} finally {
					fout.close();
				}
				// Rescans the target's immediate children after every file entry; when several
				// match, the last in listing order wins.
				File extractFile[] = targetDirectory.listFiles();

				// Remember the extracted folder named after the package
				int i = 0;
				while (i < extractFile.length) {

					if (extractFile[i].isDirectory()) {
						if (extractFile[i].getAbsolutePath().endsWith(mContext.getPackageName())) {
							currentPathPackage = extractFile[i]
									.getName();
							System.out.println(currentPathPackage);
						}
					}
					i++;
				}
			}
		} finally {
			// Closing the zip stream also closes the buffered and file streams beneath it.
			zis.close();
		}
	}

}
