/*
 * An instant ability that turns a pending body record into the caster's active body. It reads the
 * record's spot, copies the record without its "Until" and "Spot" keys, and clears the pending
 * record. It then adds the copy to the body list, switches to the last list entry, and takes the
 * copy's traits. Effects are drawn at a point in front of the caster's brow, plus a thread from
 * the corpse when the spot is near. Use, AI use and execution all depend on pending(c) being
 * non-null.
 */
package com.garsadex.jjk.ritual.impl.bodytransfer;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * El sello de la técnica: tras matar a alguien con técnica (jugador, hechicero
 * o jefe) durante PENDING_TICKS puedes pasar a SU cuerpo. Tomas sus rasgos
 * innatos (pierdes los del cuerpo anterior) y su técnica se suma al repertorio
 * con el grado y la maestría que tenía.
 *
 * Si no hay cuerpo pendiente, no se puede usar.
 */
public class TakeBodyAbility extends TechniqueAbility {

    public TakeBodyAbility() {
        super("Tomar Cuerpo", BodyTransferConfig.TAKE_COST,
                BodyTransferConfig.TAKE_GRADE, BodyTransferConfig.TAKE_MASTERY,
                BodyTransferConfig.TAKE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        // PENDING_TICKS / 20 is integer division at 20 ticks per second, so the seconds are
        // truncated; for example, 610 ticks would show as "30 s".
        return "Tras matar a alguien con técnica (jugador, hechicero o jefe), " +
                "durante " + BodyTransferConfig.PENDING_TICKS / 20 + " s tu cerebro " +
                "puede pasar a su cuerpo: tus rasgos innatos pasan a ser los suyos " +
                "(pierdes los del cuerpo anterior) y su técnica entra en tu repertorio " +
                "con el grado y la Maestría que tenía. Repertorio: 1 técnica + 1 por " +
                "cada " + BodyTransferConfig.RCT_PER_TECHNIQUE + " de RCT (máx. " +
                BodyTransferConfig.TECHNIQUES_MAX + "); si no cabe, pierdes la más antigua.";
    }

    @Override
    public String getUseBlockReason(JjkCaster c) {
        // A null return means the ability may be used; any pending record is enough.
        return BodyTransferTechnique.pending(c) == null
                ? "§7No hay ningún cuerpo que tomar: mata a alguien con técnica." : null;
    }

    @Override
    public boolean aiShouldUse(JjkCaster c, class_1309 t) {
        return BodyTransferTechnique.pending(c) != null;
    }

    @Override public double getAiRange() { return 64.0; }

    @Override
    public void execute(JjkCaster c, PowerContext ctx) {
        class_2487 pending = BodyTransferTechnique.pending(c);
        if (pending == null) return;
        // The spot has to be read here, because clearPending a few lines below erases the pending
        // record.
        class_243 spot = BodyTransferTechnique.spot(c, pending);

        // The body entry is a copy with the timing and location keys removed, so only the copy is
        // stored and later read for the name, traits and technique.
        class_2487 inherit = pending.method_10553();
        inherit.method_10551("Until");
        inherit.method_10551("Spot");
        BodyTransferTechnique.clearPending(c);
        // A non-null result is shown in the feedback as the earlier body whose technique is
        // forgotten.
        String lost = BodyTransferTechnique.addBody(c, inherit);
        // This activates the last list entry, so the new body becomes active only if addBody
        // leaves it at the end of the list.
        BodyTransferTechnique.switchTo(c, BodyTransferTechnique.bodies(c).size() - 1);
        BodyTransferTechnique.takeTraits(c, inherit);

        class_1309 self = c.entity();
        class_3218 world = c.serverWorld();
        // La marca en su rostro, el haz cerebro-cadáver y la absorción.
        class_243 dir = class_243.method_1030(0.0F, self.method_36454());
        // The brow point is the eye position raised 0.22 and pushed 0.3 along the horizontal
        // facing.
        class_243 brow = self.method_33571().method_1031(0.0, 0.22, 0.0).method_1019(dir.method_1021(0.3));
        // Forward crossed with world up gives a horizontal sideways axis, which sets the
        // orientation of the mark across the face.
        class_243 right = dir.method_1036(new class_243(0.0, 1.0, 0.0));
        TechniqueBeamEntity.spawnRatioMark(world, brow, right, 0.5,
                BodyTransferConfig.BODY_COLOR, 14);
        TechniqueBeamEntity.spawnRing(world, self.method_5829().method_1005(),
                1.6, BodyTransferConfig.BODY_COLOR, 10);
        TechniqueBeamEntity.spawnRing(world, self.method_5829().method_1005(),
                1.3, 0x140B1C, 9);                        // anillo oscuro
        FxBatch.spawn(world, JjkParticles.spark(BodyTransferConfig.BODY_COLOR, 0.9f),
                brow.field_1352, brow.field_1351, brow.field_1350, 10, 0.15, 0.05, 0.15, 0.08);
        // Squared distances avoid a square root; 96 * 96 = 9216. The corpse effects are skipped
        // when there is no spot or it is 96 blocks away or more.
        if (spot != null && spot.method_1025(brow) < 96 * 96) {
            class_243 corpse = spot.method_1031(0.0, 0.3, 0.0);
            TechniqueBeamEntity.spawnThread(world, corpse, brow,
                    BodyTransferConfig.BODY_COLOR, 14);
            // De cerca se absorbe; de lejos, salpica en el cadáver.
            if (spot.method_1025(brow) < 32 * 32) {
                // Below 32 blocks (squared distance 1024), particles are drawn from the corpse to
                // the brow; from 32 to 96 blocks, they only splash at the corpse.
                CurseFx.absorb(world, corpse, brow, BodyTransferConfig.BODY_COLOR, 0.9);
            } else {
                CurseFx.splat(world, corpse, BodyTransferConfig.BODY_COLOR);
            }
        }
        world.method_8396(null, self.method_24515(), class_3417.field_14905,
                class_3419.field_15248, 0.8f, 0.6f);

        c.feedback(class_2561.method_43470("§6Trasplante de Cerebro: §fusas el cuerpo de "
                + inherit.method_10558("Name") + " §7(rasgos: "
                + BodyTransferTechnique.traitNames(inherit) + "§7) y sumas "
                + TechniqueRegistry.getTechniqueName(inherit.method_10558("Tech"))
                + (lost != null ? " §8(olvidas la técnica del cuerpo de " + lost + ")" : "")));
    }
}
