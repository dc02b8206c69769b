// Stand-in for the Rongta RTPrinter SDK (com.rt.printerlibrary), used by the Afanda AP02 terminal
// printer over its serial port: the members the app calls. Text options of a print command.
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.enumerate.SettingEnum;

public class TextSetting {
    private SettingEnum isEscSmallCharactor = SettingEnum.Disable;

    public void setIsEscSmallCharactor(SettingEnum value) {
        isEscSmallCharactor = value;
    }

    public SettingEnum getIsEscSmallCharactor() {
        return isEscSmallCharactor;
    }
}
