// Stand-in for the game's command source.
package net.minecraft;

import java.util.function.*;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final int level;
    private final Consumer<String> output;

    public class_2168(MinecraftServer server, int level, Consumer<String> output) {
        this.server = server;
        this.level = level;
        this.output = output;
    }

    public boolean method_9259(int level) { return this.level >= level; }
    public MinecraftServer method_9211() { return server; }
    /**
     * The broadcast flag is ignored; the game's command source also relays such feedback to
     * operators.
     */
    public void method_9226(Supplier<class_2561> message, boolean broadcast) { output.accept(message.get().toString()); }
    public void method_9213(class_2561 message) { output.accept(message.toString()); }
}
