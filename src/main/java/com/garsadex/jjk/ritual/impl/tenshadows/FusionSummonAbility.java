package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1309;

/**
 * A Ten Shadows fusion: one summon built from several shikigami parts. Summoning it sends its parts
 * back to the shadow; parts may need to be tamed first. Reuses {@link BeastSummonAbility}'s
 * toggle and upkeep handling.
 */
public abstract class FusionSummonAbility extends BeastSummonAbility {

    /**
     * One shikigami part of a fusion. {@code needsTaming} = the part must be tamed first
     * ({@link ShikigamiRitual#isTamed}); {@code ability} is the part's own ability, if any.
     */
    public record Part(String key, String name, TechniqueAbility ability, boolean needsTaming) {}

    protected FusionSummonAbility(String name, String key, float cost, int grade, int mastery, int cooldown) {
        super(name, key, cost, grade, mastery, cooldown);
    }

    /** The fixed parts the fusion is built from. */
    protected abstract List<Part> parts();

    /** Part names joined with " + ", for descriptions. */
    protected String partsText() {
        StringBuilder sb = new StringBuilder();
        for (Part p : parts()) {
            // The separator goes only between names, so an empty parts list gives "".
            if (!sb.isEmpty()) sb.append(" + ");
            sb.append(p.name());
        }
        return sb.toString();
    }

    /** Suffix for a fusion's {@link #getDescription()}. */
    protected static String fusionNote() {
        return " Al invocarla, los shikigamis que la forman vuelven a tu sombra; si muere, todos quedan destruidos.";
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Parts are checked in list order and the first problem is returned. For each part the
        // order is taming, then lost, then destroyed.
        for (Part p : parts()) {
            if (p.needsTaming() && !ShikigamiRitual.isTamed(caster, p.key())) {
                return "\u00a77" + getName() + ": antes tienes que domar a \u00a7f" + p.name() + "\u00a77.";
            }
            //a lost part blocks the fusion, unless its heir is a part of this same fusion and isn't lost itself
            if (TenShadowsCanon.isLost(caster, p.key())) {
                String heir = TenShadowsCanon.heirOf(caster, p.key());
                // Example: a lost part whose heir is listed in this same fusion and is not lost
                // passes. The heir gets its own checks when the loop reaches it.
                boolean inFusion = heir != null && !TenShadowsCanon.isLost(caster, heir)
                        && parts().stream().anyMatch(q -> q.key().equals(heir));
                if (!inFusion) return "\u00a77" + getName() + ": " + TenShadowsCanon.lostText(p.name());
                continue; //the heir covers this slot now
            }
            long left = SummonTracker.destroyedRemaining(caster, p.key());
            if (left > 0) return "\u00a77" + getName() + ": \u00a7f" + p.name()
                    + " \u00a77est\u00e1 destruido \u00a78(vuelve en " + left / 20 + " s)";
        }
        // The fusion's own destroyed timer is checked only after every part has passed.
        long left = SummonTracker.destroyedRemaining(caster, key);
        return left > 0 ? "\u00a77" + getName() + " fue destruido \u00a78(vuelve en " + left / 20 + " s)" : null;
    }

    @Override
    public boolean interceptUse(JjkCaster caster) { return false; }

    //the AI keeps one fusion out at a time, and skips this one while a stronger fusion is ready to be built
    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        List<FusionSummonAbility> fusions = TenShadowsTechnique.FUSIONS;
        // Any other live fusion blocks this one, not just fusions that share parts with it.
        for (FusionSummonAbility f : fusions) if (f != this && !SummonTracker.alive(caster, f.key).isEmpty()) return false;
        List<TechniqueAbility> unlocked = caster.unlockedAbilities();
        // Only entries after this one in FUSIONS count as stronger, so that list is read as
        // weakest to strongest.
        for (int i = fusions.indexOf(this) + 1; i < fusions.size(); i++) {
            FusionSummonAbility stronger = fusions.get(i);
            if (unlocked.contains(stronger) && caster.cooldownRemaining(stronger) == 0
                    && caster.currentCE() >= caster.abilityCost(stronger)
                    && stronger.getUseBlockReason(caster) == null) return false; //leave the parts free for the stronger one
        }
        return true;
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        if (on) {
            //switch off any other active fusion that shares a part with this one
            for (FusionSummonAbility f : TenShadowsTechnique.FUSIONS) {
                if (f != this && caster.data().technique().isToggleActive(f.getName())) {
                    boolean shares = false;
                    for (Part a : f.parts()) for (Part b : parts()) if (a.key().equals(b.key())) shares = true;
                    // Sharing fusions are switched off before this fusion's parts are dismissed.
                    if (shares) TechniqueRuntime.toggleOff(caster, f);
                }
            }
            //the parts go back to the shadow: toggle off their abilities and dismiss their summons
            for (Part p : parts()) {
                // A part with a null ability is only dismissed. Otherwise its active ability is
                // switched off first.
                if (p.ability() != null && caster.data().technique().isToggleActive(p.ability().getName())) TechniqueRuntime.toggleOff(caster, p.ability());
                SummonTracker.dismiss(caster, p.key());
            }
        }
        // Runs for both on and off. When turning on, it runs after the parts have been cleared.
        super.onToggle(caster, on);
    }

    /**
     * Name of the live fusion that contains the part {@code partKey}, or {@code null} if none does.
     */
    public static String partInUse(JjkCaster caster, String partKey) {
        for (FusionSummonAbility f : TenShadowsTechnique.FUSIONS) {
            // Liveness, not toggle state, decides this, so a fusion counts only while its summon
            // exists.
            if (SummonTracker.alive(caster, f.key).isEmpty()) continue;
            for (Part p : f.parts()) if (p.key().equals(partKey)) return f.getName();
        }
        return null;
    }

    @Override
    protected void configure(class_1308 entity, JjkCaster caster) { } //nothing to configure
}
