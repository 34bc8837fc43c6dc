package com.garsadex.jjk.ritual.impl.bodytransfer;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import net.minecraft.class_1309;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Técnica común: sin agacharte, un jugador abre el menú del repertorio y
 * elige qué cuerpo —o el Trasplante— fluye; agachado (o siendo NPC), pasa al
 * siguiente en ciclo Trasplante → a → b → Trasplante. El cerebro no cambia de
 * cuerpo.
 */
public class SwitchBodyAbility extends TechniqueAbility {

    public SwitchBodyAbility() {
        super("Cambiar de Técnica", BodyTransferConfig.SWITCH_COST,
                BodyTransferConfig.SWITCH_GRADE, BodyTransferConfig.SWITCH_MASTERY,
                BodyTransferConfig.SWITCH_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Abre el menú de tu repertorio y eliges qué técnica de tus cuerpos " +
                "anteriores usas (o solo el Trasplante); agachado, pasas a la siguiente " +
                "sin menú. Sus habilidades entran en tu lista; lo que tenías encendido " +
                "se apaga. No cambias de cuerpo.";
    }

    /** Sin cuerpos tomados solo sirve el Trasplante; no se puede "cambiar". */
    @Override
    public String getUseBlockReason(JjkCaster c) {
        return BodyTransferTechnique.bodies(c).isEmpty()
                ? "§7Tu repertorio está vacío: toma el cuerpo de alguien con técnica." : null;
    }

    @Override
    public boolean aiShouldUse(JjkCaster c, class_1309 t) {
        // The AI only switches while on the Transplant alone (index -1) with bodies stored. An NPC
        // therefore moves to the first body and then stops cycling.
        return BodyTransferTechnique.activeIndex(c) < 0 && !BodyTransferTechnique.bodies(c).isEmpty();
    }

    @Override
    public void execute(JjkCaster c, PowerContext ctx) {
        class_2499 bodies = BodyTransferTechnique.bodies(c);
        // Repeats the block-reason check, so an empty repertoire makes this a no-op.
        if (bodies.isEmpty()) return;
        // cur moves the active index from -1..size-1 to 0..size-1, so the modulo below only sees
        // non-negative values.
        int total = bodies.size() + 1;                 // incluye el Trasplante como índice -1
        int cur = BodyTransferTechnique.activeIndex(c) + 1;
        // Activación de verdad: el menú del repertorio; NPCs y agachados
        // cambian en ciclo sin menú.
        if (!c.altAction() && c.entity() instanceof class_3222 sp) {
            BodyNet.send(sp, c);
            return;
        }
        // Step forward, wrap, then shift back. With two bodies (total 3): index -1 goes to 0, 0
        // goes to 1, and 1 wraps to -1 (Transplant alone).
        int idx = (cur + 1) % total - 1;
        switchWithFx(c, idx);
    }

    /** Cambio con su FX, compartido por el ciclo y el menú. */
    public static void switchWithFx(JjkCaster c, int idx) {
        // Read for the label at the end; idx must be -1 or a valid position in this list.
        class_2499 bodies = BodyTransferTechnique.bodies(c);
        // Picking the body that is already active returns before the switch, FX and feedback.
        if (idx == BodyTransferTechnique.activeIndex(c)) return;
        BodyTransferTechnique.switchTo(c, idx);

        class_1309 self = c.entity();
        TechniqueBeamEntity.spawnRing(c.serverWorld(), self.method_5829().method_1005(),
                1.5, c.energyColor(), 9);
        TechniqueBeamEntity.spawnRing(c.serverWorld(), self.method_5829().method_1005(),
                1.2, 0x140B1C, 8);                        // anillo oscuro
        FxBatch.spawn(c.serverWorld(), JjkParticles.spark(BodyTransferConfig.BODY_COLOR, 0.8f),
                self.method_23317(), self.method_23323(0.8), self.method_23321(), 8, 0.3, 0.3, 0.3, 0.06);
        c.serverWorld().method_8396(null, self.method_24515(), class_3417.field_38060,
                class_3419.field_15248, 0.4f, 1.6f);

        // A negative idx always means the Transplant alone, so no list entry is read.
        c.feedback(class_2561.method_43470(idx < 0
                ? "§6Trasplante de Cerebro: §fsolo usas el Trasplante"
                : "§6Trasplante de Cerebro: §fusas " + BodyTransferTechnique.bodyLabel(
                bodies.method_10602(idx))));
    }
}
