package com.garsadex.jjk.mixin;

import net.minecraft.class_1735;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mutable access to the slot's final position fields, so slots can be moved
 * after construction.
 */
@Mixin(class_1735.class)
public interface SlotPosAccessor {
    @Mutable @Accessor("field_7873") void jjk$setX(int x);
    @Mutable @Accessor("field_7872") void jjk$setY(int y);
}
