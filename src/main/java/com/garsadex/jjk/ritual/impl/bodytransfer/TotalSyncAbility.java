/*
 * A Maximum Technique whose unleash step opens the synchronisation window through
 * BodyTransferTechnique.startSync. It then shows a flash and schedules coloured rings around the
 * caster, which stop once the caster is dead. Both the block reason and the AI check count the
 * stored bodies and require at least two.
 */
package com.garsadex.jjk.ritual.impl.bodytransfer;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/**
 * Técnica Máxima inventada: usas a la vez todas las técnicas del repertorio
 * durante SYNC_TICKS (ventana que abre BodyTransferTechnique.startSync).
 * Necesita al menos dos técnicas en el repertorio.
 */
public class TotalSyncAbility extends MaxTechniqueAbility {

    public TotalSyncAbility() {
        super("Sincronía Total", BodyTransferConfig.SYNC_COST,
                BodyTransferConfig.SYNC_GRADE, BodyTransferConfig.SYNC_MASTERY,
                BodyTransferConfig.SYNC_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    @Override public String getIncantation() { return "Trasplante de Cerebro: Sincronía Total"; }

    @Override
    public String getDescription() {
        // Integer division at 20 ticks per second, so the seconds shown are truncated.
        return "Técnica Máxima (inventada). Durante " + BodyTransferConfig.SYNC_TICKS / 20 +
                " s usas a la vez todas las técnicas de tu repertorio. Te deja en Burnout.";
    }

    @Override
    public String getUseBlockReason(JjkCaster c) {
        // Only the stored bodies are counted; the transplant itself, index -1 in the body list,
        // does not count toward the two.
        return BodyTransferTechnique.bodies(c).size() < 2
                ? "§7Necesitas al menos dos técnicas en tu repertorio." : null;
    }

    @Override
    public boolean aiShouldUse(JjkCaster c, class_1309 t) {
        return BodyTransferTechnique.bodies(c).size() >= 2;
    }

    @Override
    protected void unleash(JjkCaster c, PowerContext ctx) {
        // The window opens before any effect, so the flash and rings only decorate a sync that has
        // already started.
        BodyTransferTechnique.startSync(c);
        class_1309 self = c.entity();
        class_3218 world = c.serverWorld();
        TechniqueFlash.burst(world, self.method_19538(), 32.0, 0.45f,
                BodyTransferConfig.BODY_COLOR, self, "「完全同期」", getName());
        // La sincronía se siente: anillos de colores, repetidos mientras sigue vivo.
        int[] palette = {BodyTransferConfig.BODY_COLOR, c.energyColor(),
                0x6AA8FF, 0xD04A4A, 0x9AE0C8};
        // The callback gets a counter i. The radius cycles 1.4, 1.55, 1.7 through i % 3, and the
        // colour cycles the five palette entries through i % 5; for example, i = 4 gives radius
        // 1.55 with 0x9AE0C8.
        JjkScheduler.repeat(world, 0, 4, 10, i -> {
            // The callback returns false without drawing once the caster is dead, and true after
            // each ring drawn.
            if (!self.method_5805()) return false;
            TechniqueBeamEntity.spawnRing(world, self.method_5829().method_1005(),
                    1.4 + 0.15 * (i % 3), palette[i % palette.length], 8);
            return true;
        });
        c.feedback(class_2561.method_43470("§6§lSincronía Total: §fusas todas las técnicas de tu repertorio ("
                + BodyTransferConfig.SYNC_TICKS / 20 + " s)"));
    }
}
