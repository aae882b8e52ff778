// Stand-in for Fabric (io.fabric:fabric is not served): there is no Fabric service to start, so
// with() only hands back a Fabric.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
