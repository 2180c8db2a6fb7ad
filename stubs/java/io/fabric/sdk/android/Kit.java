// Stand-in for the Fabric SDK: base class of the kits passed to Fabric.with. It does nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
