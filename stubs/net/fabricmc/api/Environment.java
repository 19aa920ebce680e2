// Stand-in for the Fabric Loader side marker.
package net.fabricmc.api;

public @interface Environment {
    EnvType value();
}
