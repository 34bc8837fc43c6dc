/*
 * Toggles one kind of domain defense on or off for a caster in a single instant activation.
 * execute reads the current state from JjkDomainDefense, writes the inverse back and tells the
 * caster the new state in green or grey text. The predicate given at construction decides who may
 * use it, so one class serves every defense kind and every way of learning it.
 */
package com.garsadex.jjk.ritual.arts.defense;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.ritual.arts.ArtAbility;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.function.Predicate;

import net.minecraft.class_1309;
import net.minecraft.class_2561;

/**
 * Toggle instantáneo de una defensa de dominio. El estado vive en
 * {@link JjkDomainDefense}; aquí van el tipo, quién la conoce y la descripción.
 * La IA nunca la usa.
 */
public class DomainDefenseArt extends ArtAbility {
    private final JjkDomainDefense.Kind kind;
    /**
     * Availability rule supplied by whoever builds the art; isAvailableFor defers to it entirely.
     */
    private final Predicate<JjkCaster> knows;
    private final String description;

    public DomainDefenseArt(String name, JjkDomainDefense.Kind kind,
                             Predicate<JjkCaster> knows, String description) {
        // Energy cost is zero, so only the shared toggle cooldown from JjkConfig limits how often
        // a defense can be flipped.
        super(name, 0f, JjkConfig.DomainDefense.TOGGLE_COOLDOWN);
        this.kind = kind;
        this.knows = knows;
        this.description = description;
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public boolean isAvailableFor(JjkCaster caster) {
        return knows.test(caster);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // The new state is always the inverse of the stored one, so two activations in a row leave
        // the defense where it started.
        boolean on = !JjkDomainDefense.isActive(caster, kind);
        JjkDomainDefense.set(caster, kind, on);
        caster.feedback(class_2561.method_43470((on ? "§a" : "§7") + getName() + (on ? " §7activada" : " desactivada")));
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // Returns false for every caster and target, so AI casters never toggle a defense.
        return false;
    }
}
