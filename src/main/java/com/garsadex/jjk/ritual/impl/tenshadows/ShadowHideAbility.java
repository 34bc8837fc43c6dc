package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.FxBatch;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8103;

public class ShadowHideAbility extends TechniqueAbility {

    public static final String NAME = "Ocultarse en la Sombra";
    /** Clave del estado de la técnica que guarda cuándo empezó a esconderse. */
    private static final String SINCE = "ShadowHideSince";

    public ShadowHideAbility() {
        super(NAME, TenShadowsConfig.HIDE_COST, TenShadowsConfig.HIDE_GRADE,
                TenShadowsConfig.HIDE_MASTERY, TenShadowsConfig.HIDE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.TOGGLE;
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Turning it off is never blocked, so a player can always leave the shadow, even during a
        // ritual.
        if (caster.data().technique().isToggleActive(getName())) return null;
        if (ShikigamiRitual.inRitual(caster)) {
            return "§7Durante un ritual de domado no puedes ocultarte en la sombra.";
        }
        return null;
    }

    @Override
    public String getDescription() {
        return "Te hundes en tu sombra y te mueves dentro de ella: nadie te ve ni puede dañarte, pero "
                + "tampoco puedes atacar ni usar técnicas (salvo el Almacén). Tu sombra sigue viéndose "
                + "en el suelo. Como mucho " + (TenShadowsConfig.HIDE_MAX_TICKS / 20) + " s seguidos, y "
                + "un dominio enemigo te saca al instante. Gasta CE por segundo.";
    }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        // El coste depende del control del invocador.
        return TenShadowsConfig.HIDE_UPKEEP
                * ShikigamiUpkeep.controlFactor(caster.data().stats().get(JjkStat.CONTROL));
    }

    /** ¿Está esta entidad ocultándose en la sombra? Para jugadores vale en cliente y servidor; para el resto, solo en servidor. */
    public static boolean isHidden(class_1297 e) {
        // Players read the component, which works on both sides. Other living entities are checked
        // only when field_9236 is false, the server case in the doc comment.
        if (e instanceof class_1657 player) {
            PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.getNullable(player);
            return data != null && data.getCasterData().technique().isToggleActive(NAME);
        }
        if (e instanceof class_1309 living && !e.method_37908().field_9236) {
            JjkCaster c = JjkCaster.of(living);
            return c != null && c.data().technique().isToggleActive(NAME);
        }
        return false;
    }

    /** ¿Se bloquea este daño porque {@code entity} está ocultándose en la sombra? */
    public static boolean blocksDamage(class_1309 entity, class_1282 source) {
        // All three must hold: hidden, the source is not in tag field_42242, and no enemy domain
        // covers the entity.
        return isHidden(entity)
                && !source.method_48789(class_8103.field_42242)
                && DomainManager.enemyDomainAt(entity) == null;
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        // Charco de sombra y partículas al entrar y al salir.
        TechniqueBeamEntity.spawnPool(world, self.method_19538(), 1.3, 24);
        FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.5f),
                self.method_23317(), self.method_23318() + 0.1, self.method_23321(), 14, 0.4, 0.05, 0.4, 0.03);
        world.method_8396(null, self.method_24515(), class_3417.field_38066, class_3419.field_15248, 0.8f,
                on ? 1.3f : 1.7f);
        if (on) {
            // tickActive measures the time limit from this stored world time.
            caster.data().technique().getTechniqueState().method_10544(SINCE, caster.worldTime());
            // Clears mob targets on entry, so they don't keep it until the first one-second
            // refresh.
            loseTrack(caster);
        } else {
            // Al salir se quitan al instante la invisibilidad y la velocidad.
            self.method_6016(class_1294.field_5905);
            self.method_6016(class_1294.field_5904);
        }
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        // Charco de sombra mientras te ocultas.
        if (self.field_6012 % 8 == 0) {
            TechniqueBeamEntity.spawnPool(caster.serverWorld(), self.method_19538(), 0.9, 12);
        }
        // Un dominio enemigo te saca de la sombra.
        if (DomainManager.enemyDomainAt(self) != null) {
            caster.feedback(class_2561.method_43470("§5El dominio enemigo te arranca de tu sombra."));
            TechniqueRuntime.toggleOff(caster, this);
            return;
        }
        // Aguanta un máximo de tiempo: al agotarlo, sales.
        long heldFor = caster.worldTime()
                - caster.data().technique().getTechniqueState().method_10537(SINCE);
        // HIDE_MAX_TICKS is in ticks; the description divides it by 20, so 200 shows as 10 s.
        if (heldFor >= TenShadowsConfig.HIDE_MAX_TICKS) {
            caster.feedback(class_2561.method_43470("§5No aguantas más en tu sombra: sales."));
            TechniqueRuntime.toggleOff(caster, this);
            return;
        }
        // Effects last 40 ticks and are renewed every 20, which leaves 20 ticks of overlap so they
        // never lapse.
        if (self.field_6012 % 20 != 0) return; // refresca sigilo cada segundo
        // Efectos de 2 s que se renuevan cada segundo para que parezcan continuos.
        self.method_6092(new class_1293(class_1294.field_5905, 40, 0, false, false, false));
        // Muy rápido mientras sigilas en la sombra.
        self.method_6092(new class_1293(class_1294.field_5904, 40,
                TenShadowsConfig.HIDE_SPEED_AMPLIFIER, false, false, false));
        self.method_5646(); // apaga el fuego
        // Cleared once a second, so a long fall while hidden does no damage on leaving.
        self.field_6017 = 0; // sin daño de caída acumulado
        // Los enemigos te pierden de objetivo.
        loseTrack(caster);
    }

    /** Quita el objetivo a los mobs cercanos que te tenían fijado. */
    private static void loseTrack(JjkCaster caster) {
        class_1309 self = caster.entity();
        // Box grown by 48 around the caster; only mobs whose current target is the caster are
        // touched.
        for (class_1308 mob : caster.serverWorld().method_8390(class_1308.class,
                self.method_5829().method_1014(48), m -> m.method_5968() == self)) {
            mob.method_5980(null);
        }
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        return false; // ocultarse lo decide el jugador, no el bot
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Sin efecto: la técnica actúa al alternarla.
    }
}
