/*
 * Calls StokMiktarYenile.guncelle on an AsyncTask background thread and returns its boolean result
 * unchanged.
 */
package com.sytavex.araclasatis;

import android.os.AsyncTask;

import data.StokMiktarYenile;

class stokMiktarYenile extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... strings) {
        StokMiktarYenile yenile = new StokMiktarYenile();
        return yenile.guncelle();
    }
}
