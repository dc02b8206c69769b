/*
 * A short-lived screen that prints the shared Genel.tempPrint text on the built-in printer.
 * onCreate reads the optional document-type title and binds to the woyou printer service. All
 * printing happens in the connection callback. That callback empties the shared text, prints it
 * line by line and logs any failure, then unbinds and closes the screen. If binding fails, the
 * screen closes without printing and tempPrint is left as it was.
 */
package calvoTro.afandaQ2;

import Utils.Genel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import data.ErrorLog;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Afanda Q2 el terminalinin dahili yazicisi. Genel.tempPrint'teki (karakterleri duzeltilmis, satirlari
 * "\r" ile ayrilmis) metni cihazin yazici servisine (woyou AIDL) gonderir, GIB_LOGO satirinin yerine
 * belge tipini basar ve kendini kapatir.
 */
public class AfandaQ2Printer extends Activity {

    /**
     * Printed in place of the GIB_LOGO marker line; with no extra it stays empty, so the marker
     * prints as a blank line.
     */
    private String eBelgeTipi = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The " Yazdır" suffix is removed from the extra, so "X Yazdır" becomes "X".
        if (getIntent().getStringExtra("E_BELGE_TIPI") != null)
            eBelgeTipi = getIntent().getStringExtra("E_BELGE_TIPI").replace(" Yazdır", "").trim();

        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        // bindService returns false when no matching service exists, and then the screen closes at
        // once with nothing printed.
        if (!bindService(intent, baglanti, Context.BIND_AUTO_CREATE)) {
            finish();
        }
    }

    private final ServiceConnection baglanti = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String metin = Genel.tempPrint;
            // Tekrar gelen baglantida ikinci kez basilmasin.
            Genel.tempPrint = "";
            try {
                IWoyouService yazici = IWoyouService.Stub.asInterface(service);
                // Alignment is set to 0 before the loop and set back to 0 after each title, so
                // only the title uses the alignment set below.
                yazici.setAlignment(0, null);
                for (String satir : metin.split("\r")) {
                    if (satir.trim().equals("GIB_LOGO")) {
                        yazici.setAlignment(1, null);
                        yazici.printTextWithFont(eBelgeTipi + "\n", "", 24, null);
                        yazici.setAlignment(0, null);
                    } else {
                        // Trailing whitespace is stripped, so "Toplam   " prints as "Toplam". Body
                        // lines use size 20 and the title uses 24.
                        yazici.printTextWithFont(satir.replaceAll("\\s+$", "") + "\n", "", 20, null);
                    }
                }
                yazici.lineWrap(3, null);
            } catch (Exception ex) {
                ErrorLog.write("AfandaQ2Printer", "onServiceConnected", ex.getClass().getName(), ex.getMessage());
            }
            // Unbinding and finishing run whether printing succeeded or threw, so the screen never
            // stays open after one connection.
            unbindService(baglanti);
            finish();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
