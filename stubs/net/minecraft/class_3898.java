// Stand-in for the game's chunk map: holders, distance manager, generation steps.
package net.minecraft;

import java.util.*;

public class class_3898 {
    public final class_3218 field_17214;
    public int field_18243 = 10;
    public final Map<Long, class_3193> field_17213 = new HashMap<>();
    private final class_3204 distanceManager = new class_3204(this);

    class_3898(class_3218 level) {
        field_17214 = level;
        distanceManager.method_14049(field_18243);
    }

    public class_3204 method_17263() { return distanceManager; }

    /**
     * Synchronously advances at most 20 holders by one status per tick; the game generates chunks
     * on worker threads.
     */
    public void tick() {
        int steps = 20;
        for (class_3193 holder : field_17213.values()) {
            holder.method_60454(this);
            if (steps > 0 && holder.generateStep()) steps--;
        }
    }
}
