package com.garsadex.jjk.client.particle;

import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.minecraft.class_3532;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;

/**
 * Partícula del sistema JJK con sus propias físicas:
 *  - SLASH: se expande rápido y se desvanece.
 *  - SPARK: chispa que pierde velocidad rápido y cae.
 *  - EMBER : brasa sutil que flota despacio y se apaga.
 */
public class JjkParticle extends class_4003 {

    /**
     * One class serves all three particle types; Kind only selects the physics in the constructor
     * and the fade in the tick.
     */
    private enum Kind { SLASH, SPARK, EMBER }

    private final class_4002 sprites;
    private final Kind kind;
    private final float baseScale;

    private JjkParticle(Kind kind, class_638 world, double x, double y, double z,
                        double vx, double vy, double vz, JjkParticleEffect effect, class_4002 sprites) {
        // Velocity goes to super as zero. Each branch below sets field_3852/field_3869/field_3850
        // itself from the scaled incoming velocity.
        super(world, x, y, z, 0, 0, 0);
        this.kind = kind;
        this.sprites = sprites;

        int rgb = effect.rgb();
        // Unpacks 0xRRGGBB into 0..1 channels; for example, 0x3F8CFF gives r≈0.25, g≈0.55 and b=1.
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;

        switch (kind) {
            case SLASH -> {
                // Color aclarado hacia blanco, leve empuje, vida corta
                method_3084(class_3532.method_16439(0.55f, r, 1f),
                        class_3532.method_16439(0.55f, g, 1f),
                        class_3532.method_16439(0.55f, b, 1f));
                this.field_3847 = 6 + this.field_3840.method_43048(3);
                // With the random float in [0,1), the factor spans 0.85 to 1.15 of effect.scale.
                this.baseScale = effect.scale() * (0.85f + this.field_3840.method_43057() * 0.3f);
                // Both fields get the same random angle in 0..2π, so the first frame does not
                // blend between two different values.
                this.field_3839 = this.field_3857 = this.field_3840.method_43057() * (float) (Math.PI * 2);
                // Only a tenth of the incoming velocity is kept, so the slash barely drifts.
                this.field_3852 = vx * 0.1;
                this.field_3869 = vy * 0.1;
                this.field_3850 = vz * 0.1;
                this.field_28786 = 0.6f; // frena de golpe
                this.field_3844 = 0f;
            }
            case SPARK -> {
                method_3084(r, g, b);
                this.field_3847 = 6 + this.field_3840.method_43048(8);
                // Sparks are much smaller: 0.08 to 0.15 of effect.scale.
                this.baseScale = effect.scale() * (0.08f + this.field_3840.method_43057() * 0.07f);
                this.field_3852 = vx;
                this.field_3869 = vy;
                this.field_3850 = vz;
                this.field_28786 = 0.82f; // frena mucho en el aire
                this.field_3844 = 0.35f;    // y cae como chispa
                this.field_3839 = this.field_3857 = this.field_3840.method_43057() * (float) (Math.PI * 2);
            }
            default -> { // EMBER: flota despacio, se apaga
                method_3084(r, g, b);
                // Embers live longest, at least 18 and roughly twice that at most.
                this.field_3847 = 18 + this.field_3840.method_43048(18);
                this.baseScale = effect.scale() * (0.06f + this.field_3840.method_43057() * 0.06f);
                // Keeps 30% of the incoming horizontal velocity plus jitter of ±0.005.
                this.field_3852 = vx * 0.3 + (this.field_3840.method_43057() - 0.5f) * 0.01;
                // Always adds an upward bias of 0.015 to 0.03, so embers rise even when spawned
                // with zero velocity.
                this.field_3869 = vy * 0.3 + 0.015 + this.field_3840.method_43057() * 0.015;
                this.field_3850 = vz * 0.3 + (this.field_3840.method_43057() - 0.5f) * 0.01;
                this.field_28786 = 0.92f;
                this.field_3844 = 0f;
            }
        }
        // baseScale is kept separately because SLASH rescales field_17867 from it every tick.
        this.field_17867 = baseScale;
        // Solo las chispas chocan con los bloques.
        this.field_3862 = kind == Kind.SPARK;
        // Picks the initial sprite before the first tick runs.
        this.method_18142(sprites);
    }

    @Override
    public void method_3070() {
        super.method_3070();
        // Once the super tick sets field_3843, nothing below runs for this particle.
        if (this.field_3843) return;
        // The sprite is reselected every tick so it follows the particle's progress.
        this.method_18142(sprites);
        // The float cast avoids integer division, which would keep k at 0. For example, 3 of 6
        // gives k = 0.5.
        float k = (float) this.field_3866 / this.field_3847;

        switch (kind) {
            case SLASH -> {
                // Opaca la primera mitad y se apaga después; crece durante el primer cuarto
                this.field_3841 = k < 0.5f ? 1f : 1f - (k - 0.5f) * 2f;
                // The scale grows from 0.7 to 1.0 and meets 1.0 exactly at k = 0.25, so there is
                // no jump.
                this.field_17867 = baseScale * (k < 0.25f ? 0.7f + k * 1.2f : 1f);
            }
            // Quadratic fade stays bright early; at k = 0.5 alpha is still 0.75.
            case SPARK -> this.field_3841 = 1f - k * k;
            default -> {
                this.field_3841 = 1f - k;
                // brasa: deriva lateral suave (desfasada por partícula)
                this.field_3852 += class_3532.method_15374((this.field_3866 + (this.hashCode() % 7)) * 0.4f) * 0.0015;
            }
        }
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    /** Brillo máximo (no depende de la luz del mundo): se ve también de noche. */
    @Override
    protected int method_3068(float tint) {
        return 0xF000F0;
    }

    public static void registerFactories() {
        ParticleFactoryRegistry reg = ParticleFactoryRegistry.getInstance();
        // Each factory receives the sprite set once. Every spawn then builds a particle whose
        // colour and scale come from the effect p.
        reg.register(JjkParticles.SLASH, sprites -> (p, w, x, y, z, vx, vy, vz) ->
                new JjkParticle(Kind.SLASH, w, x, y, z, vx, vy, vz, p, sprites));
        reg.register(JjkParticles.SPARK, sprites -> (p, w, x, y, z, vx, vy, vz) ->
                new JjkParticle(Kind.SPARK, w, x, y, z, vx, vy, vz, p, sprites));
        reg.register(JjkParticles.EMBER, sprites -> (p, w, x, y, z, vx, vy, vz) ->
                new JjkParticle(Kind.EMBER, w, x, y, z, vx, vy, vz, p, sprites));
    }
}
