// Stand-in for Brigadier's word argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.CommandDispatcher.*;

public class StringArgumentType {
    /**
     * Takes the whole token as is; Brigadier's word stops at characters not allowed unquoted.
     */
    public static ArgumentType<String> word() { return word -> word; }
    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }
}
