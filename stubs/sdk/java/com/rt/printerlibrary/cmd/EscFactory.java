// Stand-in for the Rongta RTPrinter SDK (com.rt.printerlibrary), used by the Afanda AP02 terminal
// printer over its serial port: the members the app calls.
package com.rt.printerlibrary.cmd;

public class EscFactory {
    public Cmd create() {
        return new Cmd();
    }
}
