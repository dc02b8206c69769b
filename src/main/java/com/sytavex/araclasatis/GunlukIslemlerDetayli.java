/*
 * Shows the activity_gunluk_islemler_detayli layout and adds no behavior of its own.
 */
package com.sytavex.araclasatis;

import android.app.Activity;
import android.os.Bundle;

public class GunlukIslemlerDetayli extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gunluk_islemler_detayli);
    }
}
