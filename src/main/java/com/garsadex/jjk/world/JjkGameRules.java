package com.garsadex.jjk.world;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleFactory;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleRegistry;
import net.minecraft.class_1928;

/**
 * Gamerules de JJK. Van por Fabric API (GameRuleRegistry): registro integrado con
 * la pantalla de gamerules del vanilla y el comando /gamerule.
 *
 * <p>{@link #TERRAIN_DAMAGE} controla todo el daño al terreno de las tecnicas; el
 * chequeo vive en {@link TerrainDamage}.</p>
 */
public final class JjkGameRules {
    /**
     * The class has no instances. Its static field registers jjkTerrainDamage once, on first class
     * load, so calling register() more than once never registers the rule twice.
     */
    private JjkGameRules() {
    }

    /**
     * Una sola regla (booleana, default true): controla el daño al terreno.
     */
    public static final class_1928.class_4313<class_1928.class_4310> TERRAIN_DAMAGE =
            GameRuleRegistry.register("jjkTerrainDamage", class_1928.class_5198.field_24100,
                    GameRuleFactory.createBooleanRule(true));

    /** Fuerza la carga de la clase, lo que registra la regla. */
    public static void register() {
        // Sin cuerpo: la inicializacion del campo de arriba ya registra la regla.
    }
}
