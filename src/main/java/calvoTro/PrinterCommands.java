/*
 * Fixed printer command byte sequences shared by the printing code.
 */
package calvoTro;

/**
 * ESC/POS komutlari. Yazdirma sirasinda OutputStream'e oldugu gibi yazilir.
 */
public class PrinterCommands {
    /**
     * The arrays are public and mutable, so a write by any caller changes them for every later
     * print.
     */
    public static final byte[] ESC_ALIGN_LEFT = new byte[]{0x1B, 0x61, 0x00};
    public static final byte[] ESC_ALIGN_CENTER = new byte[]{0x1B, 0x61, 0x01};
    public static final byte[] FEED_LINE = new byte[]{0x0A};

    // Barkod komutlari: yukseklik (GS h), cizgi genisligi (GS w), tip (GS k m); uzunluk bayti cagiran tarafindan yazilir.
    public static final byte[] SET_BAR_CODE_HEIGHT = new byte[]{0x1D, 0x68, 0x64};
    public static final byte[] SET_BAR_CODE_WIDTH1 = new byte[]{0x1D, 0x77, 0x02};
    public static final byte[] SET_BAR_CODE_WIDTH2 = new byte[]{0x1D, 0x77, 0x03};
    public static final byte[] PRINT_BAR_CODE_EAN13 = new byte[]{0x1D, 0x6B, 0x43};
    public static final byte[] PRINT_BAR_CODE_EAN8 = new byte[]{0x1D, 0x6B, 0x44};
    public static final byte[] PRINT_BAR_CODE_CODE128 = new byte[]{0x1D, 0x6B, 0x49};
}
