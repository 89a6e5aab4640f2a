/*
 * Holds popTag app-wide; the test expects "pop_5" after clickPopup with index "5".
 */
package com.daldaro.benito;

import android.app.Application;

public class ByappsApplication extends Application {
    public String popTag;
}
