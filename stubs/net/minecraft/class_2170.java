// Stand-in for the game's command manager.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher.*;

public class class_2170 {
    /**
     * Literal and argument nodes share one builder type here; Brigadier has LiteralArgumentBuilder
     * and RequiredArgumentBuilder.
     */
    public static ArgumentBuilder<class_2168> method_9247(String name) { return new ArgumentBuilder<>(name, null); }

    public static ArgumentBuilder<class_2168> method_9244(String name, ArgumentType<?> type) {
        return new ArgumentBuilder<>(name, type);
    }
}
