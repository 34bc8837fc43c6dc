package com.garsadex.jjk.mixin;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the last damage amount a living entity took. */
@Mixin(class_1309.class)
public interface LivingEntityAccessor {
    /**
     * The string must match the target field name or the mixin fails.
     */
    @Accessor("field_6253")
    float jjk$getLastDamageTaken();
}
