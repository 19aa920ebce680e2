// Stand-in for the game's server level.
package net.minecraft;

import java.util.List;

public class class_3218 {
    /**
     * Always holds one fixed player; the game's level starts empty.
     */
    private final List<class_3222> players = List.of(new class_3222());
    private final class_3215 chunkManager = new class_3215(this);

    public List<class_3222> method_18456() { return players; }
    public class_3215 method_14178() { return chunkManager; }
}
