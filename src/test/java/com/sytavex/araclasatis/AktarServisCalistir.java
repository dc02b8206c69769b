/*
 * Runs exactly one pass of the upload service's timer under the test runner, then reads a value
 * from the server database, so upload tests can assert on what arrived.
 */
package com.sytavex.araclasatis;

import org.robolectric.Robolectric;

import Utils.Genel;
import data.Datalayer;

/** Test helper: one cycle of the upload service (its own timer thread), then a look at the server stand-in. */
public final class AktarServisCalistir {
    private AktarServisCalistir() {
    }

    /** Runs one upload cycle and returns column X of the first row of sunucuSorgusu on the server. */
    public static String calistir(String sunucuSorgusu) throws Exception {
        // Any timer left by an earlier call is cancelled first, so only the timer of the freshly
        // created service runs.
        if (AktarServis.timer != null) AktarServis.timer.cancel();
        AktarServis.timer = null;
        Genel.setAktarServisTimer(true);
        Robolectric.buildService(AktarServis.class).create();
        Thread.sleep(200);
        // Polls up to 300 times at 100 ms, about 30 s, until Genel reports that the timer may
        // continue; this is treated as the cycle having ended. If the wait times out, the method
        // goes on anyway.
        for (int i = 0; i < 300 && !Genel.getAktarServisTimerDevamEdebilirMi(); i++) Thread.sleep(100);
        // Cancelling here stops a second cycle from changing the data while the caller asserts.
        AktarServis.timer.cancel();
        AktarServis.timer = null;
        return new Datalayer().getString(sunucuSorgusu, "X");
    }
}
