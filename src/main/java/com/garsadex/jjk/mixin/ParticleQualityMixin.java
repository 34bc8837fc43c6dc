package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.JjkClientSettings;

import net.minecraft.class_2675;
import net.minecraft.class_5819;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into the client network handler's particle packet handling.
 * When the player has dialed Quality below 100% we cancel the vanilla spawn
 * and emit a subsampled set of particles (O(quality × particles), not O(particles)).
 */
@Mixin(class_634 .class)
public abstract class ParticleQualityMixin {

    @Shadow private class_638  field_3699;
    @Shadow @Final private class_5819 field_3687;

    @Inject(method = "method_11077", at = @At(
            value = "INVOKE", shift = At.Shift.AFTER,
            target = "Lnet/minecraft/class_2600;method_11074(Lnet/minecraft/class_2596;Lnet/minecraft/class_2547;Lnet/minecraft/class_1255;)V"),
            cancellable = true)
    private void jjk$particleQuality(class_2675 packet, CallbackInfo ci) {
        float quality = JjkClientSettings.get().particleQuality.factor;
        // At full quality, or with no client world, vanilla spawning runs untouched.
        if (quality >= 1f || field_3699 == null) return;
        int requested = packet.method_11545();
        if (requested <= 1) {
            // Single-particle packets get dropped proportionally.
            if (field_3687.method_43057() >= quality) ci.cancel();
            return;
        }
        // Multi-particle packet: spawn requested × quality of them, rounding the fraction randomly.
        float fcount = requested * quality;
        // Example: 10 requested at quality 0.25 gives 2.5, so 2 or 3 spawn with equal odds,
        // averaging 2.5.
        int count = (int) fcount + (field_3687.method_43057() < fcount - (int) fcount ? 1 : 0);
        // Cancel vanilla's full-count spawn and do our own subset.
        ci.cancel();
        for (int i = 0; i < count; i++) {
            // Each axis offset is a random value times that axis's packet spread; velocity uses
            // one packet value for all three axes.
            double ox = field_3687.method_43059() * packet.method_11548();
            double oy = field_3687.method_43059() * packet.method_11549();
            double oz = field_3687.method_43059() * packet.method_11550();
            double vx = field_3687.method_43059() * packet.method_11543();
            double vy = field_3687.method_43059() * packet.method_11543();
            double vz = field_3687.method_43059() * packet.method_11543();
            // A failure ends this packet; the particles not yet spawned are dropped.
            try {
                field_3699.method_8466(packet.method_11551(),
                        packet.method_11552(),
                        packet.method_11544() + ox,
                        packet.method_11547() + oy,
                        packet.method_11546() + oz,
                        vx, vy, vz);
            } catch (Throwable ignored) {
                // Defensive: never let particle plumbing crash the network handler.
                return;
            }
        }
    }
}
