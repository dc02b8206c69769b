/*
 * Prints the SPRT text on a Urovo device as one drawn page, on the IntentService worker thread,
 * and always broadcasts the resulting status. The steps run in order: open the printer, then draw,
 * then print. The printer is closed in every case before the result is sent.
 */
package calvoTro.urovo;

import android.app.IntentService;
import android.content.Intent;
import android.device.PrinterManager;

/**
 * Urovo cihazlarin dahili yazicisina SPRT metnini basar ve sonucu "action.printer.message"
 * yayini ile "ret" olarak (0 basarili, eksi degerler PrinterManager durum kodlari) bildirir.
 */
public class UrovoPrinterService extends IntentService {

    public UrovoPrinterService() {
        super("UrovoPrinterService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int ret;
        PrinterManager printer = new PrinterManager();
        try {
            String metin = intent.getStringExtra("SPRT");
            ret = printer.open();
            if (ret == PrinterManager.PRNSTS_OK) {
                String[] satirlar = metin.split("\r");
                int yukseklik = 24;
                // The page is 384 wide and tall enough for every line plus four spare line
                // heights. For example, 10 lines at 24 give 240 + 96 = 336.
                printer.setupPage(384, satirlar.length * yukseklik + 4 * yukseklik);
                printer.clearPage();
                int y = 0;
                for (String satir : satirlar) {
                    printer.drawTextEx(satir, 0, y, 384, yukseklik, "monospace", 20, 0, 0, 0);
                    y += yukseklik;
                }
                // ret takes printPage's status only when open succeeded; otherwise the open status
                // itself is broadcast.
                ret = printer.printPage(0);
            }
        } catch (Exception ex) {
            // Any exception, including a null from a missing SPRT extra reaching split, is
            // reported as the generic error status.
            ret = PrinterManager.PRNSTS_ERR;
        } finally {
            printer.close();
        }
        Intent sonuc = new Intent("action.printer.message");
        sonuc.putExtra("ret", ret);
        sendBroadcast(sonuc);
    }
}
