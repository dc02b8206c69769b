/*
 * Prints a given text on the MaxPay P8 built-in printer through the woyou printer service, then
 * closes the calling activity. printContent binds the caller to the service. The connection
 * callback splits the text on carriage returns and prints each line, putting the centred title in
 * place of the GIB_LOGO marker. It logs any failure, then unbinds and finishes the caller.
 * GetInstance hands out one shared instance, which holds no per-print state.
 */
package calvoTro.maxpayp8;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import data.ErrorLog;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * MaxPay P8 terminalinin dahili yazicisi (cihazin woyou AIDL yazici servisi). printContent metni
 * basar; baski bitince cagiran ekrani kapatir (o ekranda geri tusu kapalidir).
 */
public class MaxPayP8Printer {

    private static MaxPayP8Printer instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static MaxPayP8Printer GetInstance() {
        if (instance == null)
            instance = new MaxPayP8Printer();
        return instance;
    }

    /**
     * Returns as soon as the bind request is accepted, and printing happens later in the callback,
     * so the text is not yet printed when this returns. If no service can be bound it throws and
     * leaves the activity open.
     */
    public void printContent(final Activity activity, final String metin, final String baslik) throws Exception {
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        ServiceConnection baglanti = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    IWoyouService yazici = IWoyouService.Stub.asInterface(service);
                    yazici.setAlignment(0, null);
                    for (String satir : metin.split("\r")) {
                        if (satir.trim().equals("GIB_LOGO")) {
                            yazici.setAlignment(1, null);
                            yazici.printTextWithFont(baslik + "\n", "", 24, null);
                            yazici.setAlignment(0, null);
                        } else {
                            // Each line is right-trimmed and ended with a newline, so a blank
                            // input line still prints as an empty line.
                            yazici.printTextWithFont(satir.replaceAll("\\s+$", "") + "\n", "", 20, null);
                        }
                    }
                    yazici.lineWrap(3, null);
                } catch (Exception ex) {
                    ErrorLog.write("MaxPayP8", "printContent", ex.getClass().getName(), ex.getMessage());
                }
                // Unbinds this same connection and closes the caller even after a print error, so
                // a failed print still ends the screen.
                activity.unbindService(this);
                activity.finish();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!activity.bindService(intent, baglanti, Context.BIND_AUTO_CREATE)) {
            throw new Exception("MaxPay P8 yazici servisi bulunamadi");
        }
    }
}
