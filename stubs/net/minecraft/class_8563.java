// Stand-in for the game's chunk level rules.
package net.minecraft;

public class class_8563 {
    public static class_2806 method_60438(int radius) { return radius <= 0 ? class_2806.FULL : class_2806.EMPTY; }
}
