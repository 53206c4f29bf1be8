// Stand-in for DCloud's uni-app runtime (not served): the base class of a native module.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public class UniModule {
    /** Set by the host when it creates the module. */
    protected AbsSDKInstance mUniSDKInstance;

    public void onActivityCreate() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
