// Stand-in for the game's distance manager.
package net.minecraft;

import java.util.*;

public class class_3204 {
    private final class_3898 chunkMap;

    class_3204(class_3898 chunkMap) { this.chunkMap = chunkMap; }

    /**
     * Sets levels from player distance and drops other holders at once; the game propagates ticket
     * levels and unloads gradually.
     */
    public void method_14049(int viewDistance) {
        Map<Long, Integer> levels = new HashMap<>();
        for (class_3222 player : chunkMap.field_17214.method_18456()) {
            class_1923 center = player.method_31476();
            for (int dx = -viewDistance; dx <= viewDistance; dx++) {
                for (int dz = -viewDistance; dz <= viewDistance; dz++) {
                    int level = 33 + Math.max(0, Math.max(Math.abs(dx), Math.abs(dz)) - chunkMap.field_18243);
                    levels.merge((long) (center.field_9181 + dx) << 32 | (center.field_9180 + dz) & 0xFFFFFFFFL, level, Math::min);
                }
            }
        }
        chunkMap.field_17213.keySet().retainAll(levels.keySet());
        levels.forEach((key, level) -> chunkMap.field_17213
                .computeIfAbsent(key, k -> new class_3193(new class_1923((int) (k >> 32), k.intValue()))).level = level);
    }
}
