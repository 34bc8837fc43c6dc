/*
 * Casting a mob to this interface lets callers read its field_6185 through a Mixin-generated
 * getter, with no setter.
 */
package com.garsadex.jjk.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a mob's private target selector. */
@Mixin(class_1308.class)
public interface MobEntityGoalsAccessor {
    @Accessor("field_6185")
    class_1355 jjk$getTargetSelector();
}
