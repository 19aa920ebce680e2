// Stand-in for the Fabric Loader client entry point.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
