// Stand-in for the Urovo platform printer API android.device.PrinterManager (present on Urovo
// i9000S/i9100/i6200/i6310 devices only): status codes and the members the app calls. It lays the
// text of a page out line by line and, on printPage, appends it to KAGIT.
package android.device;

public class PrinterManager {
    public static final int PRNSTS_OK = 0;
    public static final int PRNSTS_OUT_OF_PAPER = -1;
    public static final int PRNSTS_OVER_HEAT = -2;
    public static final int PRNSTS_UNDER_VOLTAGE = -3;
    public static final int PRNSTS_BUSY = -4;
    public static final int PRNSTS_ERR = -256;
    public static final int PRNSTS_ERR_DRIVER = -257;

    public static final StringBuffer KAGIT = new StringBuffer();
    /** Status the next open() reports, e.g. PRNSTS_OUT_OF_PAPER for a device without paper. */
    public static int durum = PRNSTS_OK;
    private final java.util.TreeMap<Integer, String> sayfa = new java.util.TreeMap<>();
    private boolean acik;

    public int open() {
        acik = durum == PRNSTS_OK;
        return durum;
    }

    public int setupPage(int width, int height) {
        return acik ? PRNSTS_OK : PRNSTS_ERR;
    }

    public int clearPage() {
        sayfa.clear();
        return PRNSTS_OK;
    }

    /**
     * Only y and the text are kept, and a later text at the same y replaces the earlier one; the
     * device draws each text at x in its own font and size.
     */
    public int drawTextEx(String data, int x, int y, int width, int height, String fontname, int fontsize, int rotate, int style, int format) {
        if (!acik) return PRNSTS_ERR;
        sayfa.put(y, data);
        return data.length();
    }

    public int printPage(int rotate) {
        if (!acik) return PRNSTS_ERR;
        for (String satir : sayfa.values()) KAGIT.append(satir).append('\n');
        return PRNSTS_OK;
    }

    public int close() {
        acik = false;
        return PRNSTS_OK;
    }
}
