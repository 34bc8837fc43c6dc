package com.garsadex.jjk.mixin;

import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Sets the "floating" ticks counter so a server-applied launch isn't kicked for flying. */
@Mixin(class_3244.class)
public interface ServerPlayNetworkHandlerAccessor {
    /**
     * Writes the counter directly; no read accessor is generated.
     */
    @Accessor("field_14138") void jjk$setFloatingTicks(int v);
}
