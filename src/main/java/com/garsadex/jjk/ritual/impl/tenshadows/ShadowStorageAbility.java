/*
 * Opens a chest screen over a per-player item list kept in the cursed-data component, outside the
 * normal inventory. execute sizes the screen with rows() and puts one-time sword gifts into free
 * slots of the list. It then wraps the list in a temporary inventory whose markDirty and close
 * handlers copy each slot back. Gifts go in before the snapshot that fills the view; otherwise the
 * first copy-back would overwrite them.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkMenuTitles;

import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1707;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_747;

/**
 * Almacén de Sombras — abres tu sombra como almacén: un inventario de 9 espacios por fila (más filas
 * con la Maestría) que NO se pierde al morir (vive fuera del inventario normal).
 */
public class ShadowStorageAbility extends TechniqueAbility {

    public ShadowStorageAbility() {
        super("Almacén de Sombras", TenShadowsConfig.STORAGE_COST,
                TenShadowsConfig.STORAGE_GRADE, TenShadowsConfig.STORAGE_MASTERY,
                TenShadowsConfig.STORAGE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /**
     * Adds one row for each STORAGE_RANKS_PER_ROW ranks past rank 1, clamped to
     * 1..STORAGE_MAX_ROWS. With 3 per row, rank 1 gives 1 row and rank 4 gives 2. Rank 0 also
     * gives 1, because (0-1)/3 truncates to 0.
     */
    public static int rows(int masteryRank) {
        return Math.max(1, Math.min(TenShadowsConfig.STORAGE_MAX_ROWS,
                1 + (masteryRank - 1) / TenShadowsConfig.STORAGE_RANKS_PER_ROW));
    }

    @Override
    public String getDescription() {
        return "Abres tu sombra como almacén: guardas objetos que no se pierden al morir. "
                + "9 espacios, +9 con Maestría 4, 7 y 10.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of(
                "Espacios", "", c -> rows(c.masteryRank()) * 9));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Only server players qualify, because the list lives in the player's component and the
        // screen is opened through a server player.
        return caster.entity() instanceof class_3222 ? null : "§7Solo los jugadores tienen Almacén de Sombras.";
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        return false; // utilidad personal
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        if (!(caster.entity() instanceof class_3222 player)) return;
        int rows = rows(caster.masteryRank());
        class_2371<class_1799> storage = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).getShadowStorage();
        int size = rows * 9;
        giveMegumiSwords(player, caster, storage, size);
        // Vista volátil sobre la lista persistente: cada cambio y el cierre se copian de vuelta.
        class_1277 view = new class_1277(size) {
            @Override
            public void method_5431() {
                // Only the first size slots are copied back, so list entries past the current row
                // count stay untouched.
                super.method_5431();
                for (int i = 0; i < size; i++) storage.set(i, method_5438(i));
            }

            @Override
            public void method_5432(class_1657 p) {
                super.method_5432(p);
                // Runs one last copy-back when the screen closes, so the list matches the view as
                // it was left.
                method_5431();
                if (p.method_37908() instanceof class_3218 sw)
                    sw.method_8396(null, p.method_24515(), class_3417.field_38066,
                            class_3419.field_15248, 0.4f, 1.8f);
            }
        };
        // Filled from a snapshot: each set copies the whole view back into the list.
        class_1799[] saved = storage.toArray(new class_1799[0]);
        // Without the snapshot, setting slot 0 would write the view's still-empty slots over the
        // stored items before they are read. The list must have at least size entries, or the
        // array index fails.
        for (int i = 0; i < size; i++) view.method_5447(i, saved[i]);
        // Any row count above 3 uses the four-row container type.
        class_3917<class_1707> handlerType = switch (rows) {
            case 1 -> class_3917.field_18664;
            case 2 -> class_3917.field_18665;
            case 3 -> class_3917.field_17326;
            default -> class_3917.field_18666;
        };
        // The container is built around the view, so every slot change goes through its markDirty
        // override and reaches the list.
        player.method_17355(new class_747(
                (syncId, inv, p) -> new class_1707(handlerType, syncId, inv, view, rows),
                JjkMenuTitles.mark(class_2561.method_43470("Almacén de Sombras"))));
        class_3218 world = caster.serverWorld();
        TechniqueBeamEntity.spawnPool(world, player.method_19538(), 0.9, 14);
        FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.5f), player.method_23317(), player.method_23318() + 0.1, player.method_23321(), 8, 0.3, 0.02, 0.3, 0.02);
        world.method_8396(null, player.method_24515(), class_3417.field_38066, class_3419.field_15248, 0.4f, 1.5f);
    }

    /** Regala las espadas de Megumi una sola vez por jugador (la hoja corta, según grado) en el primer espacio libre. */
    private static void giveMegumiSwords(class_3222 player, JjkCaster caster,
                                         class_2371<class_1799> storage, int size) {
        gift(player, storage, size, "jjk_shadow_black_sword", JjkItems.MEGUMI_BLACK_SWORD);
        // The short blade also requires the caster's sorcerer grade to reach the configured
        // threshold.
        if (caster.sorcererGrade() >= JjkConfig.Weapons.SHADOW_SHORT_BLADE_GRADE)
            gift(player, storage, size, "jjk_shadow_short_blade", JjkItems.MEGUMI_SHADOW_BLADE);
    }

    private static void gift(class_3222 player, class_2371<class_1799> storage, int size,
                             String tag, class_1792 item) {
        // A command tag on the player records the gift, so it is given only once even if the item
        // is later removed.
        if (player.method_5752().contains(tag)) return;
        // The search covers only unlocked slots that the list actually has. If none is empty, the
        // tag stays unset and the gift is tried again on the next use.
        for (int i = 0; i < size && i < storage.size(); i++) {
            if (storage.get(i).method_7960()) {
                storage.set(i, new class_1799(item));
                player.method_5780(tag);
                player.method_7353(class_2561.method_43470("§8En tu sombra hay algo: ").method_10852(new class_1799(item).method_7964()), false);
                return;
            }
        }
    }
}
