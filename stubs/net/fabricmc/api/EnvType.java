// Stand-in for the Fabric Loader side.
package net.fabricmc.api;

public enum EnvType {
    CLIENT
}
