// Stand-in for the Sunmi printer demo helper com.test.printertestdemo.BitmapUtils: the app only
// constructs it.
package com.test.printertestdemo;

import android.content.Context;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }
}
