// Stand-in for Brigadier's bool argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.CommandSyntaxException;
import com.mojang.brigadier.CommandDispatcher.*;

public class BoolArgumentType {
    public static ArgumentType<Boolean> bool() {
        // Quoted "true" fails here, though Brigadier's reader unquotes and accepts it.
        return word -> switch (word) {
            case "true" -> true;
            case "false" -> false;
            default -> throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + word + "'");
        };
    }

    public static boolean getBool(CommandContext<?> context, String name) { return context.getArgument(name, Boolean.class); }
}
