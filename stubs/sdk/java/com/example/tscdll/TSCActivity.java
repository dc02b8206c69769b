// Stand-in for the TSC label printer library (tscdll jar) class com.example.tscdll.TSCActivity: the
// members the app calls. It builds the TSPL commands the library would send to the printer over
// Bluetooth and keeps them, per port, in GONDERILEN (bitmaps as a BITMAP line with their size).
package com.example.tscdll;

import android.graphics.Bitmap;

public class TSCActivity {
    public static final StringBuffer GONDERILEN = new StringBuffer();
    private String port;

    public String openport(String mac) {
        port = mac;
        GONDERILEN.append("OPEN ").append(mac).append("\r\n");
        return "1";
    }

    public String setup(int width, int height, int speed, int density, int sensor, int sensorDistance, int sensorOffset) {
        return gonder("SIZE " + width + " mm, " + height + " mm\r\nSPEED " + speed + "\r\nDENSITY " + density
                + "\r\n" + (sensor == 0 ? "GAP " : "BLINE ") + sensorDistance + " mm, " + sensorOffset + " mm");
    }

    public String clearbuffer() {
        return gonder("CLS");
    }

    public String qrcode(int x, int y, String ecc, String cell, String mode, String rotation, String model, String mask, String content) {
        return gonder("QRCODE " + x + "," + y + "," + ecc + "," + cell + "," + mode + "," + rotation + "," + model + "," + mask + ",\"" + content + "\"");
    }

    /**
     * Only the command line is recorded, while the library also sends the bitmap's pixel data
     * after it.
     */
    public String sendbitmap(int x, int y, Bitmap bitmap) {
        return gonder("BITMAP " + x + "," + y + "," + (bitmap.getWidth() + 7) / 8 + "," + bitmap.getHeight() + ",0");
    }

    public String printerfont(int x, int y, String font, int rotation, int xMul, int yMul, String text) {
        return gonder("TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + "," + xMul + "," + yMul + ",\"" + text + "\"");
    }

    public String printlabel(int sets, int copies) {
        return gonder("PRINT " + sets + "," + copies);
    }

    public String closeport(int timeout) {
        GONDERILEN.append("CLOSE ").append(port).append("\r\n");
        port = null;
        return "1";
    }

    private String gonder(String komut) {
        if (port == null) return "-1";
        GONDERILEN.append(komut).append("\r\n");
        return "1";
    }
}
