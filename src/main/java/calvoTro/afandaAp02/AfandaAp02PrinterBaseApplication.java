/*
 * Keeps app-wide printer state in a static singleton that is set when the application starts.
 * AfandaAp02Printer stores the connected RTPrinter here on connect and clears it on disconnect.
 */
package calvoTro.afandaAp02;

import android.app.Application;

import com.rt.printerlibrary.printer.RTPrinter;

public class AfandaAp02PrinterBaseApplication extends Application {

    public static AfandaAp02PrinterBaseApplication instance;

    private RTPrinter rtPrinter;

    /**
     * Command type starts at 1, the same value AfandaAp02Printer sets; connect type stays -1 until
     * its setter is called.
     */
    private int currentCmdType = 1;
    private int currentConnectType = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
    }

    public static AfandaAp02PrinterBaseApplication getInstance(){
        return instance;
    }

    public RTPrinter getRtPrinter() {
        return rtPrinter;
    }

    public void setRtPrinter(RTPrinter rtPrinter) {
        this.rtPrinter = rtPrinter;
    }

    public int getCurrentCmdType() {
        return currentCmdType;
    }

    public void setCurrentCmdType(int currentCmdType) {
        this.currentCmdType = currentCmdType;
    }

    public int getCurrentConnectType() {
        return currentConnectType;
    }

    public void setCurrentConnectType(int currentConnectType) {
        this.currentConnectType = currentConnectType;
    }

}
