// Stand-in for the native EMV kernel libJNIEMV, which can't be had. As a Robolectric shadow
// (@Config(shadows = ShadowEMVHandler.class)) it replaces EMVHandler's static initializer, whose
// System.loadLibrary("JNIEMV") would throw; Robolectric turns the native methods of a shadowed
// class into methods that do nothing and return 0, false or null. So this kernel keeps nothing:
// kernelInit and the add calls do nothing, getTLVData gives null, and process() ends at
// application selection, returning the handler's first status (255).
package com.symevan.emv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EMVHandler.class)
public class ShadowEMVHandler {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
