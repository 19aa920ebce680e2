// Stand-in for the game's chunk.
package net.minecraft;

public class class_2791 {
}
