// Stand-in for the Fabric Loader API.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import java.io.File;
import java.nio.file.Path;
import java.util.*;
import net.fabricmc.loader.launch.Launcher;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { new File("config").mkdirs(); return Path.of("config"); }

    /**
     * Builds a fresh instance per listed class name on each call; Fabric Loader also accepts
     * method and field references.
     */
    public <T> List<T> getEntrypoints(String key, Class<T> type) throws ReflectiveOperationException {
        List<T> entrypoints = new ArrayList<>();
        for (JsonElement name : Launcher.metadata().getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            entrypoints.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
        }
        return entrypoints;
    }
}
