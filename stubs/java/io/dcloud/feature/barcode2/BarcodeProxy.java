// Stand-in for DCloud's barcode feature: the application context it keeps (set by DCUniMPSDK.initialize).
package io.dcloud.feature.barcode2;

import android.content.Context;

public class BarcodeProxy {
    public static Context context;
}
