/*
 * Tracks and spends the throat strain behind Cursed Speech commands, and holds the helpers that
 * every command ability shares. Strain is a float and the silence end is an absolute world time,
 * both kept in the caster's technique-state compound. A command ability asks blockReason whether
 * it may run, picks targets with commandTargets, and weighs each target with levelsAbove and
 * resistance. It then announces itself through speak and stamp, and pays with addStrain and
 * backlash. Reaching STRAIN_MAX silences the caster, and recover drains strain over time. The
 * static domainCarried flag is shared by all casters and switches off silencing, strain, tearing
 * and backlash while it is set.
 */
package com.garsadex.jjk.ritual.impl.cursedspeech;

import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7260;

public final class CursedSpeech {
    private CursedSpeech() {
    }

    private static final String STRAIN = "Strain";
    private static final String SILENCED_UNTIL = "SilencedUntil";

    /**
     * A single static flag for the whole game, not per caster, so setting it affects every Cursed
     * Speech user at once.
     */
    private static boolean domainCarried = false;

    public static void setDomainCarried(boolean v) {
        domainCarried = v;
    }

    private static class_2487 state(JjkCaster caster) {
        return caster.data().technique().getTechniqueState();
    }

    public static float strain(JjkCaster caster) {
        return state(caster).method_10583(STRAIN);
    }

    public static long silencedTicks(JjkCaster caster) {
        // SILENCED_UNTIL stores an absolute world time, so the remaining ticks are that time minus
        // now, clamped at 0 once it has passed.
        return Math.max(0, state(caster).method_10537(SILENCED_UNTIL) - caster.worldTime());
    }

    public static String blockReason(JjkCaster caster) {
        if (domainCarried)
            return null;

        long silenced = silencedTicks(caster);
        // The seconds shown are silenced / 20 + 1, so a remaining 19 ticks shows 1 s instead of 0,
        // and a fresh 300-tick silence shows 16 s.
        if (silenced > 0)
            return "§cTu garganta está desgarrada §7(mudo " + (silenced / 20 + 1) + " s)";
        return null;
    }

    public static void addStrain(JjkCaster caster, float amount) {
        // Strain does not build while the caster is silenced, so the stored value stays where the
        // overflow left it until recover or soothe lowers it.
        if (domainCarried || silencedTicks(caster) > 0)
            return;

        // The multipliers stack. For example, 35 strain with the trained throat and inside the
        // caster's own Maw becomes 35 × 0.75 × 0.5 = 13.125.
        if (isTrained(caster))
            amount *= CursedSpeechConfig.TRAINED_STRAIN_MULT;
        if (inOwnMaw(caster))
            amount *= CursedSpeechConfig.MAW_STRAIN_MULT;

        class_1309 self = caster.entity();
        float value = strain(caster) + amount;
        // On overflow, strain is pinned at STRAIN_MAX and the silence is set to run SILENCE_TICKS
        // from now. SILENCE_BACKLASH is applied to the caster's own entity, and a message and
        // sound follow.
        if (value >= CursedSpeechConfig.STRAIN_MAX) {
            value = CursedSpeechConfig.STRAIN_MAX;
            state(caster).method_10544(SILENCED_UNTIL, caster.worldTime() + CursedSpeechConfig.SILENCE_TICKS);
            self.method_5643(self.method_48923().method_48830(), CursedSpeechConfig.SILENCE_BACKLASH);
            caster.message(class_2561.method_43470(
                    "§4§l¡Tu garganta se desgarra! §7Quedas mudo " + CursedSpeechConfig.SILENCE_TICKS / 20 + " s."));
            self.method_37908().method_8396(null, self.method_24515(), class_3417.field_15115,
                    class_3419.field_15248, 1.0f, 0.6f);
        }
        state(caster).method_10548(STRAIN, value);
        caster.markDirty();
    }

    public static void soothe(JjkCaster caster, float strain, float silenceCut) {
        state(caster).method_10548(STRAIN, Math.max(0, strain(caster) - strain));

        long left = silencedTicks(caster);
        if (left > 0)
            state(caster).method_10544(SILENCED_UNTIL, caster.worldTime() + Math.round(left * (1 - silenceCut)));

        caster.markDirty();
    }

    public static void recover(JjkCaster caster) {
        float value = strain(caster);
        if (value <= 0)
            return;

        // Called once per 20-tick cycle from CursedSpeechTechnique.onTick, so the per-second rate
        // is subtracted in one step and clamped at 0.
        state(caster).method_10548(STRAIN, Math.max(0, value - recoveryPerSecond(caster)));
        caster.markDirty();
    }

    public static float recoveryPerSecond(JjkCaster caster) {
        // With the default values, the base rate of 2 becomes 6 with RCT active and 9 with RCT and
        // the trained throat together.
        float rate = CursedSpeechConfig.RECOVERY_PER_SECOND;
        if (caster.data().combat().isRctActive())
            rate *= CursedSpeechConfig.RECOVERY_RCT_MULT;
        if (isTrained(caster))
            rate *= CursedSpeechConfig.TRAINED_RECOVERY_MULT;
        return rate;
    }

    public static boolean isTrained(JjkCaster caster) {
        return caster.hasUnlocked(CursedSpeechTechnique.TRAINED);
    }

    /**
     * Forces the full overflow outcome whatever the current strain is. It does not check for an
     * existing silence, so it restarts the timer at a full SILENCE_TICKS.
     */
    public static void tear(JjkCaster caster) {
        if (domainCarried)
            return;

        class_1309 self = caster.entity();
        state(caster).method_10548(STRAIN, CursedSpeechConfig.STRAIN_MAX);
        state(caster).method_10544(SILENCED_UNTIL, caster.worldTime() + CursedSpeechConfig.SILENCE_TICKS);
        self.method_5643(self.method_48923().method_48830(), CursedSpeechConfig.SILENCE_BACKLASH);
        caster.message(class_2561.method_43470(
                "§4§l¡Tu garganta se desgarra! §7Quedas mudo " + CursedSpeechConfig.SILENCE_TICKS / 20 + " s."));
        self.method_37908().method_8396(null, self.method_24515(), class_3417.field_15115,
                class_3419.field_15248, 1.0f, 0.6f);
        caster.markDirty();
    }

    public static boolean inOwnMaw(JjkCaster caster) {
        DomainInstance d = DomainManager.ownActiveDomain(caster.entity());
        return d != null && d.ability() instanceof SerpentMawAbility;
    }

    public static List<class_1309> commandTargets(JjkCaster caster, double range, double angle) {
        DomainInstance d = DomainManager.ownActiveDomain(caster.entity());
        // Inside the caster's own Serpent Maw domain, every domain victim is commanded at once,
        // ignoring range and angle. An empty victim list falls through to the normal single look
        // target.
        if (d != null && d.ability() instanceof SerpentMawAbility) {
            List<class_1309> victims = d.victims();
            if (!victims.isEmpty())
                return victims;
        }

        class_1309 target = TechniqueCombat.lookTarget(caster, range, angle);
        return target == null ? List.of() : List.of(target);
    }

    /**
     * Puts every target on one scale that is compared with the caster's sorcererGrade. Curses
     * score 5 minus their spirit grade, other casters score their sorcerer grade, and three
     * specific entity classes score 5. Everything else is ranked by method_6063: 100 or more gives
     * 3, 40–99 gives 2, 20–39 gives 1, and below 20 gives 0.
     */
    public static int powerLevel(class_1309 target) {
        if (target instanceof CurseEntity curse)
            return 5 - curse.getSpiritGrade();
        JjkCaster other = JjkCaster.of(target);
        if (other != null)
            return other.sorcererGrade();

        if ((Object) target instanceof class_1528 || (Object) target instanceof class_1510
                || (Object) target instanceof class_7260)
            return 5;

        float hp = target.method_6063();
        if (hp >= 100)
            return 3;
        if (hp >= 40)
            return 2;
        if (hp >= 20)
            return 1;
        return 0;
    }

    public static int levelsAbove(JjkCaster caster, class_1309 target) {
        // Only targets stronger than the caster count. For example, a level-4 target against a
        // grade-1 caster gives 3, and a weaker target gives 0.
        return Math.max(0, powerLevel(target) - caster.sorcererGrade());
    }

    public static float resistance(int levelsAbove) {
        // Used as a divisor for effect and a multiplier for strain. Two levels above gives 1 +
        // 0.75 × 2 = 2.5.
        return 1 + CursedSpeechConfig.RESIST_PER_LEVEL * levelsAbove;
    }

    public static void backlash(JjkCaster caster, int levelsAbove) {
        if (levelsAbove <= 0 || domainCarried)
            return;
        class_1309 self = caster.entity();
        // Self-damage grows linearly with the level gap, so a gap of 2 deals 3 × 2 = 6.
        self.method_5643(self.method_48923().method_48830(), CursedSpeechConfig.BACKLASH_PER_LEVEL * levelsAbove);
        caster.feedback(class_2561.method_43470("§c¡Tu orden rebota! §7El objetivo es más fuerte que tú."));
    }

    public static void speak(JjkCaster caster, String words) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();

        class_2561 line = class_2561.method_43470("§8«§5§l" + words + "§8» §7— " + self.method_5477().getString());
        // Compares squared distance against the squared radius (24² = 576) to skip a square root.
        // Only players inside that radius get the chat line.
        for (class_3222 listener : world.method_18766(p -> p.method_5858(self) <= CursedSpeechConfig.SPEECH_RADIUS
                * CursedSpeechConfig.SPEECH_RADIUS))
            listener.method_7353(line, false);

        world.method_8396(null, self.method_24515(), class_3417.field_38831, class_3419.field_15248, 0.7f, 1.7f);
        // The rings start 0.15 below eye level and 0.4 blocks ahead along the aim, so they appear
        // to leave the mouth.
        voiceRings(world, caster.eyePos().method_1023(0, 0.15, 0).method_1019(caster.aimDirection().method_1021(0.4)),
                caster.aimDirection(), 3, 5.0, 0.9, caster.energyColor());
    }

    public static void voiceRings(class_3218 world, class_243 mouth, class_243 dir, int count, double travel,
            double radius, int color) {
        for (int i = 0; i < count; i++) {
            // Each later ring is 25% larger and starts 2 ticks later: scales 1, 1.25 and 1.5 at
            // delays 0, 2 and 4 ticks for a count of 3.
            double k = 1 + 0.25 * i;
            JjkScheduler.later(world, i * 2,
                    () -> TechniqueBeamEntity.spawnSoundRing(world, mouth, dir, travel * k, radius * k, color, 10));
        }
    }

    public static void stamp(JjkCaster caster, List<class_1309> targets, String kanji) {
        int n = 0;
        for (class_1309 t : targets) {
            // The check happens before the increment takes effect, so exactly the first 6 targets
            // get a word and the loop stops at the seventh.
            if (n++ >= 6)
                break;
            InkWord.show(caster.serverWorld(),
                    new class_243(t.method_23317(), t.method_23318() + t.method_17682() + 0.9, t.method_23321()), kanji,
                    caster.energyColor(), 26);
        }
    }
}
