/*
 * Launches the camera to photograph a record, then saves resized PNG copies under ERP12/big and
 * ERP12/small on external storage. It also queues the big copy's path in the local SQLite table
 * RESIM_GONDER. The caller passes ID, NEREDEN and BELGE_TURU extras. onCreate starts the capture
 * only on first creation. The output Uri, base path and file name go into the saved instance
 * state, so the result can still be handled if the activity is recreated while the camera is open.
 * onActivityResult sets RESULT_OK or RESULT_CANCELED, shows a toast, and finishes in every case.
 */
package com.sytavex.araclasatis;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import data.Sqlite;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResimCek extends Activity {
	/**
	 * The MediaStore entry the camera app writes the full image into. It is static and is also
	 * restored from the instance state.
	 */
	private static Uri fileUri;
	private String imageName = "";
	private String externalPath = "";
	/**
	 * Must parse as a long when the result arrives. Otherwise the capture ends as RESULT_CANCELED.
	 */
	private String ID = "";
	private String nereden = "";
	private String belgeTuru = "";

	private static final int CAMERA_IMAGE_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("ID") != null)
				ID = extras.getString("ID"); 
			if (extras.getString("NEREDEN") != null)
				nereden = extras.getString("NEREDEN");
			if (extras.getString("BELGE_TURU") != null)
				belgeTuru = extras.getString("BELGE_TURU");

		}
		// On recreation the extras are read again from the intent, and only the capture state is
		// restored, so the camera is not launched twice.
		if (savedInstanceState == null) {
			captureImage();
		} else {
			fileUri = savedInstanceState.getParcelable("fileUri");
			externalPath = savedInstanceState.getString("externalPath", "");
			imageName = savedInstanceState.getString("imageName", "");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
		outState.putString("externalPath", externalPath);
		outState.putString("imageName", imageName);
	}

	public void captureImage() {
		externalPath = Environment.getExternalStorageDirectory().toString();

		createFolder(externalPath + "/ERP12/big");
		createFolder(externalPath + "/ERP12/small");

		// The name depends only on belgeTuru and ID. For example, "3" and "15" give
		// Erp12-3-15.png, so a new photo for the same pair replaces the earlier files.
		imageName = "Erp12-" + belgeTuru + "-" + ID + ".png";

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE,
				"Erp12-" + belgeTuru + "-" + nereden + "-" + ID);
		values.put(MediaStore.Images.Media.DESCRIPTION,
				"Erp12-" + belgeTuru + "-" + nereden + "-" + ID);
		// Inserting an empty MediaStore row yields a content Uri the camera can write to, and the
		// bitmap is later read back from that Uri.
		fileUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, CAMERA_IMAGE_REQUEST);
	}

	private void createFolder(String path) {
		File folder = new File(path);
		if (!folder.exists())
			folder.mkdirs();
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal. For example, a'b
	 * becomes a''b.
	 */
	private static String sqlText(String value) {
		return value.replace("'", "''");
	}

	private void isFile_Remove(String path){
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA_IMAGE_REQUEST) {

				try {
					// Parsed before any file work, so a non-numeric ID fails without writing
					// images.
					long evrakId = Long.parseLong(ID);
					String resimAd = sqlText(externalPath + "/ERP12/big/" + imageName);

					Bitmap bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), fileUri);

					isFile_Remove(externalPath + "/ERP12/big/" + imageName );
					isFile_Remove(externalPath + "/ERP12/small/" + imageName);

					// The big copy fits within 960x720 and the small copy within 400x300. Both
					// come from the same full-size bitmap.
					createImage(getResizedBitmap(bitmap, 960, 720), "big");
					createImage(getResizedBitmap(bitmap, 400, 300), "small");

					Sqlite sqliteHelper = new Sqlite();
 
					sqliteHelper.connect();

					// For a CARI source with no document type, GONDERILDI is 4 when evrakId is
					// negative and 2 otherwise, and BELGETURU is 0. With a type, GONDERILDI is 4.
					// Every other source uses 2.
					if (nereden.equals("CARI")) {
						if (belgeTuru.equals(""))
							sqliteHelper.execSQL("INSERT INTO RESIM_GONDER(EVRAKID,RESIM_AD,GONDERILDI,BELGETURU) VALUES("
									+ evrakId + ",'"
									+ resimAd
									+ "'," + ((evrakId < 0) ? 4 : 2)
									+ ",0)");
						else
							sqliteHelper.execSQL("INSERT INTO RESIM_GONDER(EVRAKID,RESIM_AD,GONDERILDI,BELGETURU) VALUES("
									+ evrakId
									+ ",'"
									+ resimAd
									+ "',4," + Long.parseLong(belgeTuru) + ")");
					} else {
						if (belgeTuru == null || belgeTuru.isEmpty())
							sqliteHelper.execSQL("INSERT INTO RESIM_GONDER(EVRAKID,RESIM_AD,GONDERILDI) VALUES("
									+ evrakId
									+ ",'"
									+ resimAd
									+ "',2)");
						else
							sqliteHelper.execSQL("INSERT INTO RESIM_GONDER(EVRAKID,RESIM_AD,GONDERILDI,BELGETURU) VALUES("
									+ evrakId
									+ ",'"
									+ resimAd
									+ "',2," + Long.parseLong(belgeTuru) + ")");
					}

					sqliteHelper.disconnect();

					setResult(RESULT_OK);
					Toast.makeText(this,
							getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();

				} catch (Exception e) {
					// Catches failures from parsing, bitmap loading, the RuntimeException from
					// createImage, and the SQL calls.
					e.printStackTrace();
					setResult(RESULT_CANCELED);
					Toast.makeText(this,
							getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
				}
			} else {
				setResult(RESULT_CANCELED);
				Toast.makeText(this,
						getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
			}
		} else {
			setResult(RESULT_CANCELED);
			Toast.makeText(this,
					getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
		}
		// Every branch ends the activity, so one instance handles exactly one capture.
		finish();
	}

	/**
	 * For example, 4000x3000 with bounds 960 and 720 gives a height of 3000/(4000/960) = 720, so
	 * the result is 960x720. A portrait 3000x4000 gives a width of 3000/(4000/720) = 540, so
	 * 540x720. A square image keeps both bounds as given, and casts truncate fractions.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();

		// keep the aspect ratio, fitting the longer side
		if (width > height)
			newHeight = height / (float) (width / (float) newWidth);
		else if (height > width)
			newWidth = width / (float) (height / (float) newHeight);

		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, (int) newWidth,
				(int) newHeight, true);
		return resizedBitmap;
	}

	/**
	 * If either directory cannot be created, nothing is written and no error is raised. A missing
	 * target path is rethrown unchecked so the caller's catch reports failure.
	 */
	private void createImage(Bitmap bm, String folder) {
		File rootDir = new File(externalPath + "/ERP12/");
		if (rootDir.exists() || rootDir.mkdir()) {
			File folderDir = new File(externalPath + "/ERP12/" + folder);
			if (folderDir.exists() || folderDir.mkdir()) {

				String path = externalPath + "/ERP12/" + folder + "/"
						+ imageName;

				File imageFile = new File(path);

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(imageFile);

					bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
					// Errors while flushing or closing are only printed, so the capture can still
					// count as successful.
					try {
						fos.flush();
						fos.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}

	}

}
