// Stand-in for Brigadier's syntax exception.
package com.mojang.brigadier;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
