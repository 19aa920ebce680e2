// Stand-in for the dedicated server: entry points, one level, console, ticks.
package net.minecraft.server;

import com.mojang.brigadier.*;
import java.io.*;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.api.*;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

public class MinecraftServer {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final List<class_3218> levels = List.of(new class_3218());
    private final Queue<String> console = new ConcurrentLinkedQueue<>();

    public MinecraftServer() {
        CommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null, null));
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = start(args.length > 0 && args[0].equals("client"));
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(server.console::add));
        reader.start();
        // Keeps ticking every 50 ms until standard input closes and queued lines have run; the
        // game keeps going until stopped.
        while (reader.isAlive() || !server.console.isEmpty()) {
            server.tick();
            Thread.sleep(50);
        }
    }

    public static MinecraftServer start(boolean client) throws ReflectiveOperationException {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // The game's dedicated server never runs client entrypoints; here they run when asked.
        if (client) FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        return new MinecraftServer();
    }

    public Iterable<class_3218> method_3738() { return levels; }

    public void tick() {
        for (String line; (line = console.poll()) != null; ) {
            try {
                dispatcher.execute(line, new class_2168(this, 4, System.out::println));
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        }
        levels.forEach(level -> level.method_14178().field_17254.tick());
        ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.onEndTick(this));
    }
}
