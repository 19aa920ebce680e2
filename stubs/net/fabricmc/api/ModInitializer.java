// Stand-in for the Fabric Loader common entry point.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
