// Stand-in for the game's server chunk manager.
package net.minecraft;

public class class_3215 {
    public final class_3898 field_17254;

    class_3215(class_3218 level) { field_17254 = new class_3898(level); }
}
