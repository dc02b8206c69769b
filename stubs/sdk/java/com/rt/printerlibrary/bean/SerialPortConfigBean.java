// Stand-in for the Rongta RTPrinter SDK (com.rt.printerlibrary), used by the Afanda AP02 terminal
// printer over its serial port: the members the app calls. Serial port settings of the built-in printer.
package com.rt.printerlibrary.bean;

public class SerialPortConfigBean {
    public String serialPortName = "/dev/ttyS1";
    public int baudrate = 115200;

    public SerialPortConfigBean getDefaultConfig() {
        SerialPortConfigBean bean = new SerialPortConfigBean();
        bean.serialPortName = "/dev/ttyS1";
        bean.baudrate = 115200;
        return bean;
    }
}
