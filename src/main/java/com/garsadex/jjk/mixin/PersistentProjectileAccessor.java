package com.garsadex.jjk.mixin;

import net.minecraft.class_1665;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for the projectile's pierce level setter, so fired arrows can pass
 * through several targets.
 */
@Mixin(class_1665.class)
public interface PersistentProjectileAccessor {
    /**
     * Takes a byte, so the level is limited to 127.
     */
    @Invoker("method_7451")
    void jjk$setPierceLevel(byte level);
}
