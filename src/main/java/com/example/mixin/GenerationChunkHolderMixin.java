/*
 * Makes two injections into class_9761. One counts each method_60459 call whose status is
 * field_12804 into ExampleMod.GLOBAL_NOISE_CHUNKS_FINISHED, which the tick handler turns into
 * currentNCPS. The other runs after method_60454 and raises the shadowed field_51870 to
 * field_12804 for holders in the extended ring. When noise culling is on, that raise also needs at
 * least one player to pass the distance and direction check.
 */
package com.example.mixin;

import com.example.ExampleMod;

import net.minecraft.class_1923;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3898;
import net.minecraft.class_9761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_9761.class)
public abstract class GenerationChunkHolderMixin {

    @Shadow
    private volatile class_2806 field_51870;

    @Shadow
    public abstract int method_14005();

    @Shadow
    public abstract class_1923 method_60473();

    @Inject(method = "method_60459(Lnet/minecraft/class_2806;Lnet/minecraft/class_2791;)V", at = @At("HEAD"))
    private void prenoise$trackNoiseGeneration(class_2806 status, class_2791 chunk, CallbackInfo ci) {
        // Counts only when the passed status is field_12804 itself, compared by reference.
        if (status == class_2806.field_12804) {
            ExampleMod.GLOBAL_NOISE_CHUNKS_FINISHED.incrementAndGet();
        }
    }

    @Inject(method = "method_60454(Lnet/minecraft/class_3898;)V", at = @At("TAIL"))
    private void prenoise$overrideHighestStatus(class_3898 chunkMap, CallbackInfo ci) {
        int extendRange = ExampleMod.CONFIG_EXTEND_RANGE;
        // A range of 0 disables the override entirely.
        if (extendRange <= 0) return;

        int level = this.method_14005();

        // Only chunks in the extended ring just outside the normally loaded area (level 33)
        if (level > 33 && level <= 33 + extendRange) {
            boolean shouldForce = true;

            if (ExampleMod.CONFIG_NOISE_CULLING) {
                // With culling on, the chunk is forced only if some player qualifies; with no
                // players it is left alone.
                shouldForce = false;
                class_1923 chunkPos = this.method_60473();

                for (class_3222 player : chunkMap.field_17214.method_18456()) {
                    class_1923 playerChunk = player.method_31476();
                    int dx = chunkPos.field_9181 - playerChunk.field_9181;
                    int dz = chunkPos.field_9180 - playerChunk.field_9180;

                    // Square distance in chunks. radiusOffset is how far the chunk lies beyond
                    // field_18243, and zero or less means it is inside and always forced.
                    int dist = Math.max(Math.abs(dx), Math.abs(dz));
                    int radiusOffset = dist - chunkMap.field_18243;

                    if (radiusOffset <= 0) {
                        shouldForce = true;
                        break;
                    }

                    float yaw = player.method_36454();

                    float fx = -class_3532.method_15374(yaw * 0.017453292f);
                    float fz =  class_3532.method_15362(yaw * 0.017453292f);

                    float vx = dx;
                    float vz = dz;
                    float vLen = class_3532.method_15355(vx * vx + vz * vz);

                    if (vLen > 0) { vx /= vLen; vz /= vLen; }
                    // How closely the chunk lies in the player's facing direction
                    float dot = fx * vx + fz * vz;

                    // Example with range 8: FRONT allows 8 when dot exceeds 0.5, else 0; SPLIT
                    // allows 4 above 0.5, 2 above -0.2, else 0. Under SPLIT, a chunk 4 beyond
                    // field_18243 with dot 0.7 is forced.
                    int allowedExtension = 0;

                    if (ExampleMod.CONFIG_CULLING_TYPE == ExampleMod.CullingType.FRONT) {
                        if (dot > 0.5f) allowedExtension = extendRange;
                    } else {
                        if (dot > 0.5f) {
                            allowedExtension = extendRange / 2;
                        } else if (dot > -0.2f) {
                            allowedExtension = extendRange / 4;
                        }
                    }

                    if (radiusOffset <= allowedExtension) {
                        shouldForce = true;
                        break;
                    }
                }
            }

            if (shouldForce) {
                // Only raises the status: a value that already passes method_12165(field_12804) is
                // kept.
                if (this.field_51870 == null || !this.field_51870.method_12165(class_2806.field_12804)) {
                    this.field_51870 = class_2806.field_12804;
                }
            }
        }
    }
}
