// Stand-in for the game's server player: at chunk (0, 0), facing yaw 0.
package net.minecraft;

public class class_3222 {
    public class_1923 method_31476() { return new class_1923(0, 0); }
    public float method_36454() { return 0; }
}
