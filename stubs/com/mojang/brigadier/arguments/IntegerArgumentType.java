// Stand-in for Brigadier's integer argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.CommandSyntaxException;
import com.mojang.brigadier.CommandDispatcher.*;

public class IntegerArgumentType {
    public static ArgumentType<Integer> integer(int min, int max) {
        return word -> {
            int value;
            // Integer.parseInt accepts a leading plus sign, which Brigadier's reader rejects as
            // not an integer.
            try { value = Integer.parseInt(word); } catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid integer '" + word + "'"); }
            if (value < min) throw new CommandSyntaxException("Integer must not be less than " + min + ", found " + value);
            if (value > max) throw new CommandSyntaxException("Integer must not be more than " + max + ", found " + value);
            return value;
        };
    }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }
}
