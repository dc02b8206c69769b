/*
 * Lets the user draw a signature for one document, saves it as a JPEG under the external storage
 * folder ERP12, and records the file path in the local RESIM_GONDER table before closing. onCreate
 * copies the document id, company title and document type from the intent extras into fields, and
 * kaydetClick later reads those fields to pick the file name and build the inserted row.
 */
package com.sytavex.araclasatis;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;

import data.Sqlite;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BelgeImzala extends AppCompatActivity {
    String belgeID = "0";

    int belgeTuru = 0;

    SignaturePad mSignaturePad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belge_imzala);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            belgeID = b.getString("BELGEID");
            ((TextView) findViewById(R.id.firmaBaslik)).setText(b.getString("FIRMA"));
            // The type arrives as a string and is parsed here, so a missing or non-numeric TUR
            // extra throws; without any extras belgeTuru stays 0 and belgeID stays "0".
            belgeTuru = Integer.valueOf(b.getString("TUR"));
        }
    }

    public void kaydetClick(View view) {
        try {
            String myDir = Environment.getExternalStorageDirectory().toString() + "/ERP12";
            File dir = new File(myDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // Type 2 gets the prefix S and every other type gets B, so id "15" with type 2 gives
            // S15.jpg; saving again for the same id and type overwrites the earlier file.
            String fname = "B" + belgeID + ".jpg";
            if (belgeTuru == 2) {
                fname = "S" + belgeID + ".jpg";
            }
            File file = new File(myDir, fname);
            OutputStream fOut = new BufferedOutputStream(new FileOutputStream(file));
            mSignaturePad.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            Sqlite s = new Sqlite();
            s.connect();
            // belgeID is placed in the statement without quotes, so it must be numeric text for
            // the insert to parse.
            s.execSQL("INSERT INTO RESIM_GONDER(EVRAKID,RESIM_AD,GONDERILDI,BELGETURU) VALUES(" + belgeID + ",'" + file.getPath() + "',2," + belgeTuru + ")");
            s.disconnect();
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
