/*
 * Prints the text held in Genel.tempPrint on a thermal printer over a serial port, then closes
 * itself. onCreate sets up the printer and registers this activity as an observer, then starts the
 * connection and powers the printer on. Printing happens only in the observer callback once state
 * 1 (connected) arrives. yazdi stops a second print if that state is reported again. onDestroy
 * unregisters the observer, disconnects and powers the printer off.
 */
package calvoTro.afandaAp02;

import Utils.Genel;

import android.os.Bundle;
import android.view.View;

import com.sytavex.araclasatis.R;
import com.rt.printerlibrary.bean.SerialPortConfigBean;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.factory.connect.SerailPortFactory;
import com.rt.printerlibrary.factory.printer.ThermalPrinterFactory;
import com.rt.printerlibrary.observer.PrinterObserver;
import com.rt.printerlibrary.observer.PrinterObserverManager;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.TextSetting;
import com.rt.printerlibrary.utils.PrinterPowerUtil;

import java.io.UnsupportedEncodingException;

public class AfandaAp02Printer extends AfandaAp02PrinterBaseActivity implements PrinterObserver
{
    private RTPrinter rtPrinter = null;
    private Object configObj;
    private PrinterPowerUtil printerPowerUtil;
    /**
     * Set to true after the first write so that a repeated state-1 callback does not print again.
     */
    private boolean yazdi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sompy_terminal_yazici);

        initView();
        init();
        addListener();
        doConnect();
    }

    @Override
    public void init(){
        // instance is assigned only in AfandaAp02PrinterBaseApplication.onCreate, so this line
        // needs that class to be the running Application or it throws NullPointerException.
        AfandaAp02PrinterBaseApplication.instance.setCurrentCmdType(1);
        rtPrinter = new ThermalPrinterFactory().create();
        // Registration is what makes printerObserverCallback run; it is undone first in onDestroy.
        PrinterObserverManager.getInstance().add(this);
        SerialPortConfigBean serialPortConfigBean = new SerialPortConfigBean();
        configObj = serialPortConfigBean.getDefaultConfig();
        printerPowerUtil = new PrinterPowerUtil(this);
    }

    @Override
    public void initView()  {

    }

    @Override
    public void addListener() {

    }

    private void doConnect()
    {
        connectSerialPort((SerialPortConfigBean) configObj);
        // Power is switched on after the connect call has been made, not before.
        printerPowerUtil.setPrinterPower(true);
    }

    public void baglanClick(View view)
    {
        // Lets the user retry the connection and power-on, for example after a failed connect.
        doConnect();
    }

    private void connectSerialPort(SerialPortConfigBean configObj)
    {
        try
        {
            PrinterInterface printerInterface = new SerailPortFactory().create();// 创建串口接口
            printerInterface.setConfigObject(configObj);// 设置串口参数
            rtPrinter.setPrinterInterface(printerInterface);//设置连接接口
            rtPrinter.connect(configObj);//连接
        }
        catch (Exception e)
        {
            // Connection errors are only logged here, so the screen stays open without printing
            // until a retry.
            e.printStackTrace();
        }
    }

    private void escPrint() throws UnsupportedEncodingException
    {
        if (rtPrinter != null)
        {
            // The shared text is read and cleared at once, so a later launch of this screen does
            // not print the same text again unless new text is set.
            String printText = Genel.tempPrint;
            Genel.tempPrint = "";

            TextSetting te = new TextSetting();
            te.setIsEscSmallCharactor(SettingEnum.Enable);
            Cmd escCmd = new EscFactory().create();
            escCmd.append(escCmd.getHeaderCmd());
            // The charset is set before the text command is built so the text is encoded as UTF-8.
            escCmd.setChartsetName("UTF-8");
            escCmd.append(escCmd.getTextCmd(te, printText));
            // Five line feeds, a second header and one more feed follow the text to move the paper
            // on after it.
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getHeaderCmd());
            escCmd.append(escCmd.getLFCRCmd());
            rtPrinter.writeMsg(escCmd.getAppendCmds());

            yazdi = true;
            // finish() triggers onDestroy, which disconnects and turns printer power off right
            // after the write.
            finish();
        }
    }

    @Override
    public void printerObserverCallback(final PrinterInterface printerInterface, final int state)
    {

        // The switch is posted to the UI thread, so escPrint and its finish() call run there.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 0: bağlantı koptu, 1: bağlandı
                switch (state)
                {
                    case 0:
                        // On disconnect the shared printer reference is cleared so other code does
                        // not use a dead connection.
                        AfandaAp02PrinterBaseApplication.getInstance().setRtPrinter(null);

                        break;
                    case 1:
                        if(!yazdi)
                        {
                            // The interface reported by the callback is attached before printing
                            // and stored on the shared application object.
                            rtPrinter.setPrinterInterface(printerInterface);
                            AfandaAp02PrinterBaseApplication.getInstance().setRtPrinter(rtPrinter);
                            try
                            {
                                escPrint();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        // The observer is removed before disconnecting so the disconnect state change is not
        // handled by this closing activity.
        PrinterObserverManager.getInstance().remove(this);
        doDisConnect();
        super.onDestroy();
    }

    private void doDisConnect()
    {
        // The interface is null if creating the serial interface failed before it was attached,
        // and then disconnect is skipped.
        if (rtPrinter != null && rtPrinter.getPrinterInterface() != null)
        {
            rtPrinter.disConnect();
        }
        // Power is turned off even when no connection was made.
        printerPowerUtil.setPrinterPower(false);
    }
}
