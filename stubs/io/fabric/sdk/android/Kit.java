// Stand-in for Fabric's Kit (io.fabric:fabric is not served): the type of what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
