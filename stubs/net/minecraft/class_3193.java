// Stand-in for the game's chunk holder.
package net.minecraft;

public class class_3193 extends class_9761 {
    class_3193(class_1923 pos) { super(pos); }
}
