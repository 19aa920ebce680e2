// Stand-in for the game's chunk statuses, in generation order.
package net.minecraft;

public enum class_2806 {
    EMPTY, field_12804, FULL;

    public boolean method_12165(class_2806 status) { return compareTo(status) >= 0; }
}
