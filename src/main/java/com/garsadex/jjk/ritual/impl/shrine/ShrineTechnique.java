/*
 * Declares the Shrine technique, which groups six cutting abilities. Each ability is created once
 * as a public static instance. The same instances are passed through progression() into a fixed
 * list, and getAbilities returns that list. The technique also supplies its display name, id,
 * legendary rarity and description text.
 */
package com.garsadex.jjk.ritual.impl.shrine;

import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;

import java.util.List;

/**
 * Santuario, la técnica de cortes del Rey de las Maldiciones: contenedor de sus seis habilidades,
 * en orden de progresión.
 */
public class ShrineTechnique extends RitualTechnique {

    /**
     * These are public singletons, so other code can reach a specific ability directly, and they
     * are the same objects held in the list.
     */
    public static final DismantleAbility DISMANTLE = new DismantleAbility();
    public static final CleaveAbility CLEAVE = new CleaveAbility();
    public static final SpiderwebAbility SPIDERWEB = new SpiderwebAbility();
    public static final FugaAbility FUGA = new FugaAbility();
    public static final WorldSlashAbility WORLD_SLASH = new WorldSlashAbility();
    public static final MalevolentShrineAbility MALEVOLENT_SHRINE = new MalevolentShrineAbility();

    /**
     * The list order, from Dismantle to Malevolent Shrine, is the progression order. It is built
     * once when the class loads and the same list is returned on every call.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            DISMANTLE, CLEAVE, SPIDERWEB, FUGA, WORLD_SLASH, MALEVOLENT_SHRINE));

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Santuario";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:shrine";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.LEGENDARY;
    }

    @Override
    public String getDescription() {
        return "La técnica del Rey de las Maldiciones: cortes. Desmantelar corta a distancia, "
                + "Partir a la medida de lo que golpeas, la Telaraña destroza el suelo, Fuga lo "
                + "abrasa todo, el Corte que Divide el Mundo corta el espacio y el Santuario "
                + "Malévolo lo despedaza todo a tu alrededor.";
    }

}
