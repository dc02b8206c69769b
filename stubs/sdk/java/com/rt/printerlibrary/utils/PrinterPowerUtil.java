// Stand-in for the Rongta RTPrinter SDK (com.rt.printerlibrary), used by the Afanda AP02 terminal
// printer over its serial port: the members the app calls. Switches the built-in printer's power; POWER_ON holds the last state.
package com.rt.printerlibrary.utils;

import android.content.Context;

public class PrinterPowerUtil {
    public static boolean POWER_ON;
    private final Context context;

    public PrinterPowerUtil(Context context) {
        this.context = context;
    }

    /**
     * Only POWER_ON changes here, while the SDK switches the printer's power.
     */
    public void setPrinterPower(boolean on) {
        POWER_ON = on;
    }
}
