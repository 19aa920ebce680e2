// Stand-in for the game's generation chunk holder.
package net.minecraft;

public abstract class class_9761 {
    private final class_1923 pos;
    private final class_2791 chunk = new class_2791();
    int level;
    private volatile class_2806 field_51870;
    private class_2806 latest;

    class_9761(class_1923 pos) { this.pos = pos; }
    public int method_14005() { return level; }
    public class_1923 method_60473() { return pos; }
    public class_2806 method_60476() { return latest; }
    /**
     * Uses only the level, ignoring the chunk map, and yields FULL or null; the game's holder also
     * targets intermediate statuses for levels above 33.
     */
    public void method_60454(class_3898 chunkMap) { field_51870 = level <= 33 ? class_2806.FULL : null; }
    public void method_60459(class_2806 status, class_2791 chunk) { latest = status; }

    boolean generateStep() {
        int next = latest == null ? 0 : latest.ordinal() + 1;
        if (field_51870 == null || next > field_51870.ordinal()) return false;
        method_60459(class_2806.values()[next], chunk);
        return true;
    }
}
