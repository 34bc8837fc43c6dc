/*
 * Runs a soul shikigami that ends in a single burst, either when field_6012 reaches lifeTicks in
 * method_5773 or through method_6078 on the server. setup and makeIsomer replace the SoulConfig
 * defaults after construction, and the body form is kept in synced data under FORM. The burst flag
 * lets only the first of those two paths act. The burst always draws particles, a water sphere, a
 * ring, two floor waves and a sound. Area damage and terrain breaking follow only when
 * ShikigamiLogic finds an owner.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.soul.SoulConfig;
import com.garsadex.jjk.ritual.impl.soul.SoulTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.TerrainDamage;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1324;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

/** Humano transfigurado: estalla al agotar su vida o al morir */
public class TransfiguredHumanEntity extends GeoShikigamiEntity implements JjkShapeshifter {

    /**
     * Synced string key registered for this class. method_5693 gives it its default, and
     * getJjkForm and setJjkForm read and write it.
     */
    private static final class_2940<String> FORM =
            class_2945.method_12791(TransfiguredHumanEntity.class, class_2943.field_13326);
    /** formas de cuerpo posibles, elegidas al azar en setup */
    private static final String[] BODIES = {"a", "b", "c"};

    /**
     * These SoulConfig defaults apply until setup overwrites all three. makeIsomer overwrites only
     * burstRadius.
     */
    private int lifeTicks = SoulConfig.HUMANS_LIFE_TICKS;
    private float burstDamage = SoulConfig.HUMANS_BURST_DAMAGE;
    private double burstRadius = SoulConfig.HUMANS_BURST_RADIUS;
    /**
     * Set by the first burst and never cleared, so later burst calls return at once.
     */
    private boolean burst = false;

    public TransfiguredHumanEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(FORM, "");
    }

    @Override public String getJjkForm() { return field_6011.method_12789(FORM); }
    /**
     * The ticks argument is ignored, and a null form is stored as "" so the tracked value is never
     * null.
     */
    @Override public void setJjkForm(String form, int ticks) {
        field_6011.method_12778(FORM, form == null ? "" : form);
    }

    public void setup(int lifeTicks, float burstDamage, double burstRadius) {
        this.lifeTicks = lifeTicks;
        this.burstDamage = burstDamage;
        this.burstRadius = burstRadius;
        // The random index is below BODIES.length, so the form becomes "a", "b" or "c". Calling
        // setup after makeIsomer would replace the isomer form and reset burstRadius.
        setJjkForm(BODIES[field_5974.method_43048(BODIES.length)], 0);
    }

    /** Isómero: forma "isomer", escala indicada y radio de cráter de isómero */
    public void makeIsomer(int souls, double scale) {
        setJjkForm("isomer", 0);
        class_1324 scaleAttr = method_5996(class_5134.field_47760);
        // If the entity has no scale attribute, the scale is skipped, but the form and crater
        // radius still change.
        if (scaleAttr != null) scaleAttr.method_6192(scale);
        this.burstRadius = SoulConfig.ISOMER_CRATER;
    }

    @Override protected int destroyedTicks() { return 0; }
    @Override protected TechniqueAbility ability() { return SoulTechnique.HUMANS; }
    @Override public int getJjkTint() { return 0xFFFFFFFF; }
    @Override public int getJjkAuraColor() { return SoulConfig.SOUL_COLOR; }
    @Override public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) { return false; }

    @Override
    public void method_5773() {
        super.method_5773();
        // Everything below runs only in a class_3218 world.
        if (!(method_37908() instanceof class_3218 sw)) return;
        if (field_6012 % 15 == 0) {
            FxBatch.spawn(sw, JjkParticles.ember(0x7FB8C9, 1.0f), method_23317(), method_23323(0.6),
                    method_23321(), 1, 0.3, 0.3, 0.3, 0.01);
        }
        // burst runs before method_31472, so its effects use the entity's position and box at that
        // moment.
        if (field_6012 >= lifeTicks) { burst(); method_31472(); }
    }

    /** Al morir, el alma estalla */
    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        // Skipped on the client side. If the life timer already burst, the flag turns this call
        // into a no-op.
        if (!method_37908().field_9236) burst();
    }

    /** Estallido único: efectos, y con dueño daño en área y rotura de terreno */
    private void burst() {
        if (burst || !(method_37908() instanceof class_3218 sw)) return;
        burst = true;
        class_243 c = method_5829().method_1005();
        FxBatch.spawn(sw, JjkColors.dust(0xC8A0A0, 1.6f), c.field_1352, c.field_1351, c.field_1350,
                16, burstRadius * 0.4, 0.6, burstRadius * 0.4, 0.05);
        // The sphere size is 0.45 of burstRadius with a floor of 0.8. For example, a radius of 1
        // gives 0.8, and a radius of 4 gives 1.8.
        WaterJetEntity.once(sw, JjkEntities.WATER_JET, this, WaterJetEntity.SPHERE, c,
                Math.max(0.8, burstRadius * 0.45), 0, 9, true);
        TechniqueBeamEntity.spawnRing(sw, c, burstRadius * 1.1, 0xC8A0A0, 9);
        TechniqueBeamEntity.spawnFloorWave(sw, method_19538(), burstRadius, 0xB07884, 10);
        // The second, darker wave comes 2 later at 0.95 of the radius, and it reads method_19538
        // only when it runs.
        JjkScheduler.later(sw, 2, () -> TechniqueBeamEntity
                .spawnFloorWave(sw, method_19538(), burstRadius * 0.95, 0x140B1C, 14));
        FxBatch.spawn(sw, JjkParticles.ember(0x7FB8C9, 1.3f), c.field_1352, c.field_1351, c.field_1350,
                12, 0.5, 0.5, 0.5, 0.05);
        sw.method_8396(null, method_24515(), class_3417.field_14763, class_3419.field_15251, 1.5f, 0.5f);
        JjkCaster owner = ShikigamiLogic.ownerOf(this);
        // With no owner the burst stays visual and audible only.
        if (owner == null) return;
        // The filter keeps the entity itself out of its own area hit.
        TechniqueCombat.hitArea(owner, SoulTechnique.HUMANS, c, burstRadius, burstDamage,
                e -> e != this, null);
        TerrainDamage.breakSphere(owner, c, burstRadius, SoulConfig.HUMANS_BURST_HARDNESS,
                0.8f, 0.1f, 60, null);
    }
}
