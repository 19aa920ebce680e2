/*
 * Raises the status returned by class_8563.method_60438 to field_12804 for radii 1 through
 * CONFIG_EXTEND_RANGE. Other radii are left unchanged, as are statuses for which
 * method_12165(field_12804) already holds.
 */
package com.example.mixin;

import com.example.ExampleMod;

import net.minecraft.class_2806;
import net.minecraft.class_8563;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_8563.class)
public class ChunkLevelMixin {

    @Inject(method = "method_60438(I)Lnet/minecraft/class_2806;", at = @At("RETURN"), cancellable = true)
    private static void prenoise$forceNoiseStatus(int radius, CallbackInfoReturnable<class_2806> cir) {
        int extendRange = ExampleMod.CONFIG_EXTEND_RANGE;
        // Example with range 8: radius 5 is forced, while radius 9 or radius 0 is not.
        if (extendRange <= 0 || radius <= 0 || radius > extendRange) return;

        class_2806 original = cir.getReturnValue();
        if (original != null && original.method_12165(class_2806.field_12804)) return;

        cir.setReturnValue(class_2806.field_12804);
    }
}
