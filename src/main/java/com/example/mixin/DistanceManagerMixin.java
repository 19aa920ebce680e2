/*
 * Adds CONFIG_EXTEND_RANGE to the int argument of class_3204.method_14049 before its body runs.
 * Example: 12 with range 8 becomes 20, and range 0 leaves it unchanged.
 */
package com.example.mixin;

import com.example.ExampleMod;

import net.minecraft.class_3204;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_3204.class)
public class DistanceManagerMixin {
    @ModifyVariable(method = "method_14049(I)V", at = @At("HEAD"), argsOnly = true)
    private int prenoise$extendViewDistance(int viewDistance) {
        return viewDistance + ExampleMod.CONFIG_EXTEND_RANGE;
    }
}
