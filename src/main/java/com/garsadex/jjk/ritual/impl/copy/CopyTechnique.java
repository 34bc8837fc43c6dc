package com.garsadex.jjk.ritual.impl.copy;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.shikigami.RikaEntity;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_5819;

/**
 * Copia: Rika acompaña al usuario y le deja copiar técnicas de otros hechiceros.
 * Las copias se guardan en una biblioteca ilimitada y un repertorio equipado limitado,
 * con usos por manifestación de Rika.
 */
public class CopyTechnique extends RitualTechnique {

    public static final String ID = "jjk:copy";

    public static final RikaArmAbility RIKA_ARM = new RikaArmAbility();
    public static final RikaManifestAbility RIKA = new RikaManifestAbility();
    public static final ImbuedSwordAbility SWORD = new ImbuedSwordAbility();
    public static final PureLoveAbility PURE_LOVE = new PureLoveAbility();
    public static final MutualLoveDomain DOMAIN = new MutualLoveDomain();
    public static final RikaGrabAbility RIKA_GRAB = new RikaGrabAbility();
    public static final CursedSlashAbility CURSED_SLASH = new CursedSlashAbility();
    public static final AuraPushAbility AURA_PUSH = new AuraPushAbility();

    /** Habilidades propias; las copias llegan por extraAbilities. */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            RIKA, RIKA_ARM, RIKA_GRAB, AURA_PUSH, SWORD, CURSED_SLASH, PURE_LOVE, DOMAIN));

    private static final String LIBRARY = "Copies";      // ListTag "técnica|nombre"
    private static final String EQUIPPED = "Equipped";
    private static final String PHASE = "RikaPhase";     // 1 o 2
    private static final String IMBUED = "DomainImbue";  // key de la impregnada (dominio)
    private static final String USES = "CopyUses";       // CompoundTag key→usos gastados
    static final String STORE = "RikaStoreEmptied";      // worldTime del último vaciado de la reserva
    static final String LOVE_BREAK = "LovePhaseBreak";   // flag: el siguiente Amor Puro no aplica el cooldown de fase 2

    /** Técnicas cuyas habilidades no se copian. */
    private static final Set<String> NOT_COPYABLE = Set.of(ID, "jjk:ten_shadows",
            "jjk:curse_manipulation", "jjk:kenjaku", "jjk:body_transfer", "jjk:sukuna_vessel");

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }
    @Override public String getDisplayName() { return "Copia"; }
    @Override public String getTechniqueId() { return ID; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.LEGENDARY; }

    @Override
    public String getDescription() {
        return "La técnica de Yuta Okkotsu: Rika, la maldición de Grado Especial que te " +
                "acompaña, guarda tu enorme energía y te deja copiar las técnicas de otros " +
                "hechiceros. Copias ilimitadas, " + CopyConfig.EQUIPPED_MAX +
                " equipadas (clic derecho en Rika para elegirlas y abrir su almacén).";
    }

    // ======== accesores ========

    public static int phase(JjkCaster caster) {
        // Any stored value of 2 or more reads as phase 2 and anything lower as phase 1, so only
        // those two phases ever come back from here.
        return caster.data().technique().getTechniqueState().method_10550(PHASE) >= 2 ? 2 : 1;
    }

    public static void setPhase(JjkCaster caster, int phase) {
        caster.data().technique().getTechniqueState().method_10569(PHASE, phase);
        caster.markDirty();
    }

    /** Rika manifestada (solo en el servidor). */
    public static boolean rikaOut(JjkCaster caster) {
        // The summon lookup only runs when the world-side flag is false. Every copy gate built on
        // this (canUseCopies, artBonus, onKill, onHitBy) fails whenever that flag is set.
        return !caster.entity().method_37908().field_9236
                && !SummonTracker.alive(caster, "rika").isEmpty();
    }

    // ======== reserva de Rika ========

    /** Fracción recargada del almacén de Rika desde su último vaciado (lleno si nunca
     *  se vació). */
    public static float rikaStore(JjkCaster caster) {
        class_2487 s = caster.data().technique().getTechniqueState();
        // If the store has never been emptied, there is no timestamp, and the store counts as
        // full.
        if (!s.method_10545(STORE)) return 1f;
        // Worked example: recharge of 6000 ticks, emptied at tick 1000, now at 4000 gives
        // 3000/6000 = 0.5. Clamped to 0..1, and the divisor is at least 1 so a zero config value
        // cannot divide by zero.
        return Math.min(1f, Math.max(0f, (float) (caster.worldTime() - s.method_10537(STORE))
                / Math.max(1, CopyConfig.RIKA_STORE_RECHARGE_TICKS)));
    }

    /** Vacía el almacén y devuelve la fracción que tenía. */
    static float emptyRikaStore(JjkCaster caster) {
        // The fraction must be read before the timestamp is written; in the other order this would
        // always return 0.
        float f = rikaStore(caster);
        // Stamping the current world time makes rikaStore return 0 right after the store is
        // emptied.
        caster.data().technique().getTechniqueState().method_10544(STORE, caster.worldTime());
        caster.markDirty();
        return f;
    }

    /** Dentro de tu propio dominio del Amor Mutuo activo. */
    public static boolean inOwnDomain(JjkCaster caster) {
        com.garsadex.jjk.ritual.domain.DomainInstance di =
                com.garsadex.jjk.ritual.domain.DomainManager.ownActiveDomain(caster.entity());
        return di != null && di.ability() == DOMAIN;
    }

    /** Las copias solo se usan con Rika fuera o dentro de tu dominio. */
    public static boolean canUseCopies(JjkCaster caster) {
        return rikaOut(caster) || inOwnDomain(caster);
    }

    // ======== bonos ========

    /** Bono de arte: en fase 2 depende de si Rika está fuera. */
    public static float artBonus(JjkCaster caster) {
        if (!(caster.technique() instanceof CopyTechnique)) return 1f;
        return (phase(caster) == 2 && !rikaOut(caster))
                ? CopyConfig.ART_BONUS_NO_RIKA : CopyConfig.ART_BONUS;
    }

    public static float externalRctHeal(JjkCaster caster) {
        return caster.technique() instanceof CopyTechnique ? CopyConfig.YUTA_EXTERNAL_RCT_HEAL : 1f;
    }

    public static float externalRctCost(JjkCaster caster) {
        return caster.technique() instanceof CopyTechnique ? CopyConfig.YUTA_EXTERNAL_RCT_COST : 1f;
    }

    // ======== usos por copia ========

    /** Usos que le quedan a una copia. */
    public static int usesLeft(JjkCaster caster, TechniqueAbility a) {
        return Math.max(0, CopyConfig.COPY_USES - caster.data().technique()
                .getTechniqueState().method_10562(USES).method_10550(keyOf(a)));
    }

    /** Recarga los usos de todas las copias. */
    static void resetUses(JjkCaster caster) {
        caster.data().technique().getTechniqueState().method_10551(USES);
        caster.markDirty();
    }

    /**
     * Own abilities and library copies that are not equipped never spend uses. The count is raised
     * after the use, so the feedback shows what is left after this one.
     */
    @Override
    public void onAbilityUsed(JjkCaster caster, TechniqueAbility a) {
        // solo las copias equipadas gastan usos
        if (ABILITIES.contains(a) || !equipped(caster).contains(a)) return;
        class_2487 s = caster.data().technique().getTechniqueState();
        class_2487 uses = s.method_10562(USES);
        String k = keyOf(a);
        uses.method_10569(k, uses.method_10550(k) + 1);
        // The compound is stored back under USES after the increment so the new count lands in
        // technique state.
        s.method_10566(USES, uses);
        caster.markDirty();
        int left = usesLeft(caster, a);
        caster.feedback(net.minecraft.class_2561.method_43470("§d" + a.getName()
                + " §7— usos: §f" + left + "/" + CopyConfig.COPY_USES));
    }

    /** Amor Puro: cooldown propio en fase 2, salvo que esté marcado LOVE_BREAK (se consume). */
    @Override
    public int cooldownOverride(JjkCaster caster, TechniqueAbility a) {
        // -1 is returned for every ability except Pure Love, and whenever no special cooldown
        // applies.
        if (a != PURE_LOVE) return -1;
        class_2487 ts = caster.data().technique().getTechniqueState();
        // LOVE_BREAK is one-shot: it is removed on the first check, so only the next Pure Love
        // skips the phase-2 cooldown. Calling this twice for one use would spend the flag.
        if (ts.method_10577(LOVE_BREAK)) {
            ts.method_10551(LOVE_BREAK);
            return -1;
        }
        return phase(caster) == 2 ? CopyConfig.LOVE_PHASE2_COOLDOWN : -1;
    }

    /** Un golpe de Rika en fase 1 puede copiar una técnica del objetivo. */
    public static void onRikaHit(JjkCaster yuta, net.minecraft.class_1309 target) {
        if (yuta == null || target.method_37908().field_9236) return;
        if (phase(yuta) != 1) return; // solo en fase 1
        // The copy only happens when the target's roll is below COPY_ON_RIKA_HIT_CHANCE.
        if (target.method_59922().method_43057() >= CopyConfig.COPY_ON_RIKA_HIT_CHANCE) return;
        learnFrom(yuta, target);
    }

    /** Al morir una víctima de Yuta o de su Rika, con Rika fuera, se copia una técnica suya. */
    public static void onKill(net.minecraft.class_1309 dead, net.minecraft.class_1282 source) {
        // A kill by Rika is credited to her owner, so the owner's Rika-out check still applies.
        net.minecraft.class_1297 attacker = source.method_5529();
        // Rika también mata por ti: cuenta como si tú lo mataras.
        JjkCaster yuta = attacker instanceof com.garsadex.jjk.entity.shikigami.RikaEntity ri
                ? com.garsadex.jjk.entity.shikigami.ShikigamiLogic.ownerOf(ri)
                : JjkCaster.of(attacker);
        if (yuta == null || !(yuta.technique() instanceof CopyTechnique)) return;
        if (!rikaOut(yuta)) return;                       // sin Rika delante no copia nada
        learnFrom(yuta, dead);
    }

    /** La copia robada: una al azar de lo que ese hechicero tenía desbloqueado. */
    private static void learnFrom(JjkCaster yuta, net.minecraft.class_1309 victimEntity) {
        JjkCaster victim = JjkCaster.of(victimEntity);
        if (victim == null || victim.technique() == null) return;
        java.util.List<TechniqueAbility> known = library(yuta);
        // primero las que ese hechicero tenía desbloqueadas; si no hay ninguna nueva,
        // cualquiera de su técnica.
        java.util.List<TechniqueAbility> opciones = new java.util.ArrayList<>();
        // Abilities the victim had unlocked are tried first. Only if none of them is new and
        // copyable does the whole technique become the pool. If everything is already known,
        // nothing is learned.
        for (TechniqueAbility a : victim.unlockedAbilities())
            if (canCopy(a) && !known.contains(a)) opciones.add(a);
        if (opciones.isEmpty())
            for (TechniqueAbility a : victim.technique().getAbilities())
                if (canCopy(a) && !known.contains(a)) opciones.add(a);
        // The random pick uses the victim's random source. learn still re-checks canCopy and the
        // library.
        if (!opciones.isEmpty())
            learn(yuta, opciones.get(victimEntity.method_59922().method_43048(opciones.size())));
    }

    // ======== biblioteca / repertorio (NBT) ========

    private static java.util.List<String> read(JjkCaster caster, String key) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (net.minecraft.class_2520 t : caster.data().technique().getTechniqueState()
                .method_10554(key, 8)) out.add(t.method_10714());
        return out;
    }

    /**
     * This replaces the whole stored list under key, not single entries.
     */
    private static void write(JjkCaster caster, String key, java.util.List<String> list) {
        net.minecraft.class_2499 tag = new net.minecraft.class_2499();
        for (String s : list) tag.add(net.minecraft.class_2519.method_23256(s));
        caster.data().technique().getTechniqueState().method_10566(key, tag);
        caster.markDirty();
    }

    static TechniqueAbility resolve(String key) {
        // Keys are "techniqueId|abilityName", split at the first '|'. A key with no bar, an
        // unknown technique or an unknown ability resolves to null.
        int bar = key.indexOf('|');
        if (bar < 0) return null;
        RitualTechnique t = com.garsadex.jjk.ritual.TechniqueRegistry.get(key.substring(0, bar));
        return t == null ? null : t.findAbility(key.substring(bar + 1));
    }

    /**
     * If no registered technique owns a, the key starts with "null" and will not resolve back.
     */
    static String keyOf(TechniqueAbility a) { return sourceOf(a) + "|" + a.getName(); }

    public static java.util.List<TechniqueAbility> library(JjkCaster caster) {
        java.util.List<TechniqueAbility> out = new java.util.ArrayList<>();
        // Unresolvable or duplicate keys are skipped here but stay in storage.
        for (String k : read(caster, LIBRARY)) {
            TechniqueAbility a = resolve(k);
            if (a != null && !out.contains(a)) out.add(a);
        }
        return out;
    }

    public static java.util.List<TechniqueAbility> equipped(JjkCaster caster) {
        java.util.List<TechniqueAbility> out = new java.util.ArrayList<>();
        for (String k : read(caster, EQUIPPED)) {
            TechniqueAbility a = resolve(k);
            // A stored list longer than EQUIPPED_MAX is cut on read only; the extra keys stay
            // stored.
            if (a != null && !out.contains(a) && out.size() < CopyConfig.EQUIPPED_MAX) out.add(a);
        }
        return out;
    }

    /** Equipa/desequipa una copia del repertorio; devuelve el mensaje. */
    public static String toggleEquip(JjkCaster caster, TechniqueAbility a) {
        java.util.List<String> eq = read(caster, EQUIPPED);
        String k = keyOf(a);
        // Removing comes first, so a full repertoire can still unequip. The check works on raw
        // keys and does not test library membership.
        if (eq.remove(k)) { write(caster, EQUIPPED, eq); return "§7Quitas §f" + a.getName() + " §7del repertorio."; }
        if (eq.size() >= CopyConfig.EQUIPPED_MAX)
            return "§cRepertorio lleno (" + CopyConfig.EQUIPPED_MAX + "): quita una copia antes.";
        eq.add(k); write(caster, EQUIPPED, eq);
        return "§dEquipas §f" + a.getName() + "§d.";
    }

    /**
     * Order: library, repertoire, imbued choice, spent uses, then any running toggle. A forgotten
     * copy leaves nothing behind.
     */
    public static String forget(JjkCaster caster, TechniqueAbility a) {
        String k = keyOf(a);
        java.util.List<String> lib = read(caster, LIBRARY);
        if (!lib.remove(k)) return "§7No tienes esa copia.";
        write(caster, LIBRARY, lib);
        java.util.List<String> eq = read(caster, EQUIPPED);
        if (eq.remove(k)) write(caster, EQUIPPED, eq);
        // si era la impregnada, se suelta
        class_2487 ts = caster.data().technique().getTechniqueState();
        // The imbued choice is only cleared when it pointed at this copy.
        if (k.equals(ts.method_10558(IMBUED))) ts.method_10551(IMBUED);
        // borra sus usos y apaga su toggle si seguía activo
        class_2487 su = ts.method_10562(USES);
        if (su.method_10545(k)) { su.method_10551(k); ts.method_10566(USES, su); }
        // The copy's toggle is switched off so a forgotten copy does not keep running.
        if (caster.data().technique().isToggleActive(a.getName()))
            com.garsadex.jjk.ritual.TechniqueRuntime.toggleOff(caster, a);
        caster.markDirty();
        return "§7Olvidas la copia §f" + a.getName() + "§7.";
    }

    /** Copia impregnada en el dominio (una, de toda la biblioteca). */
    public static TechniqueAbility imbued(JjkCaster caster) {
        String k = caster.data().technique().getTechniqueState().method_10558(IMBUED);
        TechniqueAbility a = k.isEmpty() ? null : resolve(k);
        // A stored choice only counts while the copy is still in the library.
        if (a != null && library(caster).contains(a)) return a;
        // Sin elección a mano: el jugador no tiene impregnada; los NPC usan la copia
        // equipada de más daño.
        if (caster.isPlayer()) return null;
        TechniqueAbility best = null; double bestDmg = 0;
        for (TechniqueAbility e : equipped(caster)) {
            double d = damageFigure(caster, e);
            // Strict > means a copy with no positive damage figure is never picked, and on ties
            // the earlier equipped copy wins.
            if (d > bestDmg) { bestDmg = d; best = e; }
        }
        return best;
    }

    /** Alterna la impregnada; devuelve el mensaje. */
    public static String toggleImbue(JjkCaster caster, TechniqueAbility a) {
        class_2487 ts = caster.data().technique().getTechniqueState();
        // Choosing the current imbued copy again clears it.
        if (keyOf(a).equals(ts.method_10558(IMBUED))) {
            ts.method_10551(IMBUED);
            caster.markDirty();
            return "§7Quitas la técnica impregnada: tu dominio no tendrá golpe garantizado.";
        }
        // This does not check the library; imbued ignores the choice until the copy is in it.
        ts.method_10582(IMBUED, keyOf(a));
        caster.markDirty();
        return "§dTu dominio impregna §f" + a.getName() + " §den su golpe garantizado.";
    }

    /** Mayor cifra de daño/corte de una copia, evaluada con el PowerContext del casteador
     *  (con carga máxima si es de carga). */
    public static double damageFigure(JjkCaster caster, TechniqueAbility a) {
        // Charge abilities are measured at the maximum charge for the caster's mastery rank; the
        // rest at 0.
        int charge = a.getActivationType() == ActivationType.CHARGE
                ? JjkScalingEngine.getMaxChargeTicks(caster.masteryRank()) : 0;
        com.garsadex.jjk.ritual.base.PowerContext ctx = caster.powerContext(a, charge);
        double best = 0;
        for (com.garsadex.jjk.ritual.base.scaling.ScalingValue v : a.getScalingValues()) {
            // solo cifras sin unidad; fuera vida, curación y CE
            if (!v.unit().trim().isEmpty()) continue;
            String l = v.label().toLowerCase(java.util.Locale.ROOT);
            if (l.contains("vida") || l.contains("curación") || l.contains("ce ")) continue;
            // "daño" may appear anywhere in the label, while "corte" must start it.
            if (l.contains("daño") || l.startsWith("corte"))
                best = Math.max(best, v.evaluate(ctx));
        }
        return best;
    }

    // ======== resolución y aprendizaje ========

    public static String sourceOf(TechniqueAbility a) {
        // The first registered technique that holds the instance wins; null if none does.
        for (RitualTechnique t :
                com.garsadex.jjk.ritual.TechniqueRegistry.all())
            if (t.getAbilities().contains(a)) return t.getTechniqueId();
        return null;
    }

    /** ¿Se puede copiar? Las invocaciones marcadas siempre; el resto, si su técnica no
     *  está excluida y la habilidad es copiable. */
    public static boolean canCopy(TechniqueAbility a) {
        // Checked first, so these three summons pass even though their technique is in
        // NOT_COPYABLE and whatever isCopyable says.
        if (copyableSummon(a)) return true;
        String src = sourceOf(a);
        return src != null && !NOT_COPYABLE.contains(src)
                && a.isCopyable();
    }

    /** Invocaciones de las Diez Sombras que sí se copian (se comparan las instancias). */
    private static boolean copyableSummon(TechniqueAbility a) {
        return a == com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique.DIVINE_DOGS
                || a == com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique.NUE
                || a == com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique.RABBIT_ESCAPE;
    }

    @Override
    public TechniqueAbility findAbility(String name) {
        // Own abilities are looked up first, so an own name shadows any copy with the same name.
        // After that, the first copiable match in registry order wins.
        TechniqueAbility own = super.findAbility(name);
        if (own != null) return own;
        // las copias también se resuelven por nombre — solo las copiables
        for (RitualTechnique t :
                com.garsadex.jjk.ritual.TechniqueRegistry.all()) {
            if (t == this) continue;
            TechniqueAbility a = findIn(t.getAbilities(), name);
            if (a != null && canCopy(a)) return a;
        }
        return null;
    }

    /** Si hay hueco en el repertorio, se equipa además de entrar a la biblioteca. */
    public static boolean learn(JjkCaster caster, TechniqueAbility a) {
        // Copies that cannot be copied or are already known return false without writing anything.
        if (!canCopy(a) || library(caster).contains(a)) return false;
        java.util.List<String> lib = read(caster, LIBRARY);
        lib.add(keyOf(a));
        write(caster, LIBRARY, lib);
        java.util.List<String> eq = read(caster, EQUIPPED);
        // A new copy is equipped automatically only while the repertoire has room.
        boolean equipped = eq.size() < CopyConfig.EQUIPPED_MAX;
        if (equipped) { eq.add(keyOf(a)); write(caster, EQUIPPED, eq); }
        caster.message(net.minecraft.class_2561.method_43470("§d✦ Copias §f" + a.getName()
                + " §8(" + com.garsadex.jjk.ritual.TechniqueRegistry.getTechniqueName(sourceOf(a)) + ")"
                + (equipped ? " §7· equipada" : " §7· a la biblioteca (repertorio lleno)")));
        return true;
    }

    /**
     * Una técnica ajena golpea a Yuta: en fase 1 y con Rika fuera, puede copiarla.
     */
    public static void onHitBy(net.minecraft.class_1309 target, TechniqueAbility attackerAbility) {
        if (target.method_37908().field_9236) return;
        // The chance is rolled before any caster lookup, so a failed roll ends the call at once.
        if (target.method_59922().method_43057() >= CopyConfig.COPY_ON_HIT_CHANCE) return;
        JjkCaster yuta = JjkCaster.of(target);
        if (yuta == null || !(yuta.technique() instanceof CopyTechnique)) return;
        if (!rikaOut(yuta) || phase(yuta) != 1) return;
        learn(yuta, attackerAbility);
    }

    // ======== NPCs: copias predefinidas + última resistencia con Amor Puro ========

    @Override
    public java.util.List<TechniqueAbility> extraAbilities(JjkCaster caster) {
        // Only equipped copies become usable abilities; copies only in the library stay unusable.
        return equipped(caster);
    }

    /** Solo Rika viene desbloqueada de nacimiento. */
    @Override public boolean unlockedFromBirth(TechniqueAbility a) { return a == RIKA; }

    /** Lo propio cuesta lo normal; las copias, su multiplicador (otro dentro de tu dominio). */
    @Override
    public float costMultiplier(JjkCaster caster, TechniqueAbility a) {
        // Own abilities always cost the normal amount.
        if (ABILITIES.contains(a)) return 1.0f;
        return inOwnDomain(caster) ? CopyConfig.COPY_COST_DOMAIN : CopyConfig.COPY_COST;
    }

    /** Las copias equipadas necesitan a Rika fuera (o tu dominio) y usos restantes
     *  (salvo que ya estén activas). */
    @Override
    public String useBlockReason(JjkCaster caster, TechniqueAbility a) {
        if (ABILITIES.contains(a) || !equipped(caster).contains(a)) return null;
        if (!canUseCopies(caster))
            return "§7Necesitas a Rika manifestada (o tu dominio) para usar una copia.";
        // An active toggle with no uses left is still let through, so the user can switch it off.
        if (usesLeft(caster, a) <= 0 && !caster.data().technique().isToggleActive(a.getName()))
            return "§7" + a.getName() + ": §csin usos §8(vuelve a manifestar a Rika para recargarlos)";
        return null;
    }

    /** Dentro de tu dominio toda copia cae asegurada. */
    @Override
    public boolean forceSureHit(JjkCaster caster, TechniqueAbility a) {
        return !ABILITIES.contains(a) && inOwnDomain(caster);
    }

    /** NPC: cada 5 ticks evalúa el último recurso; una sola vez rellena la biblioteca con
     *  copias al azar. */
    @Override
    public void onTick(JjkCaster caster) {
        if (caster.isPlayer()) return;
        // The last-resort check runs every 5 ticks of field_6012. The one-time fill is only
        // attempted on multiples of 20.
        if (caster.entity().field_6012 % 5 == 0) lastResort(caster, false);
        if (caster.entity().field_6012 % 20 != 0) return;
        class_2487 ts = caster.data().technique().getTechniqueState();
        if (ts.method_10577("NpcFilled")) return;
        // The flag is set before learning, so the fill runs once even if the pool is empty.
        ts.method_10556("NpcFilled", true);
        List<TechniqueAbility> pool = new ArrayList<>();
        for (RitualTechnique t : TechniqueRegistry.all())
            for (TechniqueAbility a : t.getAbilities())
                if (canCopy(a)) pool.add(a);
        class_5819 random = caster.entity().method_59922();
        // Picks are removed from the pool so none repeats. A failed learn still uses up an
        // iteration, so fewer than NPC_COPIES may be learned.
        for (int i = 0; i < CopyConfig.NPC_COPIES && !pool.isEmpty(); i++)
            learn(caster, pool.remove(random.method_43048(pool.size())));
    }

    /** Último recurso del NPC: con Rika o él mismo con poca vida (o forzado), lanza el
     *  Rayo de Amor Puro sobre su objetivo si puede. Devuelve si lo lanzó. */
    public static boolean lastResort(JjkCaster caster, boolean force) {
        // Only NPCs that are class_1308 mobs and use this technique can fire.
        if (caster.isPlayer() || !(caster.entity() instanceof net.minecraft.class_1308 mob)) return false;
        if (!(caster.technique() instanceof CopyTechnique) || caster.isInBurnout()
                || caster.isCeLocked()) return false;
        List<RikaEntity> rikas = SummonTracker.alive(caster, "rika").stream()
                .filter(e -> e instanceof RikaEntity).map(e -> (RikaEntity) e).toList();
        if (rikas.isEmpty()) return false;
        RikaEntity rika = rikas.get(0);
        // Without force, it fires only if Rika or the mob is at or below the threshold. With
        // threshold 0.3 and a maximum of 100, a value of 30 or less qualifies.
        if (!force && rika.method_6032() > rika.method_6063() * CopyConfig.NPC_LAST_RESORT_HEALTH
                && mob.method_6032() > mob.method_6063() * CopyConfig.NPC_LAST_RESORT_HEALTH)
            return false; // Rika aguanta y él también — nadie está crítico
        // These mirror the normal use checks, so tryUse is only reached when the shot can go
        // through.
        if (!caster.unlockedAbilities().contains(PURE_LOVE)) return false;
        if (caster.cooldownRemaining(PURE_LOVE) > 0) return false;
        if (caster.currentCE() < caster.abilityCost(PURE_LOVE)) return false;
        if (PURE_LOVE.getUseBlockReason(caster) != null) return false;
        net.minecraft.class_1309 target = mob.method_5968();
        // If the mob has no live target, Rika's target is used instead.
        if (target == null || !target.method_5805()) target = rika.method_5968(); // si no, el objetivo de Rika
        if (target == null || !target.method_5805()) return false;
        // 5 blocks short of LOVE_RANGE: with a range of 30, the target must be within 25.
        if (mob.method_5739(target) > CopyConfig.LOVE_RANGE - 5.0) return false;
        mob.method_5951(target, 360f, 360f);
        mob.method_5847(mob.method_36454());
        return com.garsadex.jjk.ritual.caster.AbilityExecutor.tryUse(caster, PURE_LOVE, 0);
    }

    // ======== HUD & descripción ========

    @Override
    public HudGauge getHudGauge(JjkCaster caster) {
        boolean out = caster.data().technique().isToggleActive(RIKA.getName());
        if (out && phase(caster) == 1)
            return new HudGauge("Rika F1", 1f, CopyConfig.RIKA_COLOR, "§d∞ CE");
        // tiempo restante de la manifestación de Rika
        long left = caster.data().technique().getTechniqueState().method_10537("RikaUntil")
                - caster.worldTime();
        if (out && left > 0)
            return new HudGauge("Rika F2", (float) left / CopyConfig.RIKA_MAX_TICKS, CopyConfig.RIKA_COLOR,
                    String.format("§f%d:%02d", left / 1200, (left / 20) % 60));
        int n = equipped(caster).size();
        return new HudGauge("Copias", (float) n / CopyConfig.EQUIPPED_MAX, CopyConfig.RIKA_COLOR,
                "§f" + n + "/" + CopyConfig.EQUIPPED_MAX + " §8(" + library(caster).size() + ")");
    }

    @Override
    public List<String> describeState(JjkCaster caster) {
        List<String> lines = new ArrayList<>();
        lines.add(phase(caster) == 1
                ? "§dRika: fase 1 §7— salvaje, sin límite y CE ilimitada; el primer Rayo de Amor Puro (solo un Grado Especial lo aguanta) la libera (fase 2)."
                : String.format("§dRika: fase 2 §7— %d min fuera; almacén de CE al §f%d %%§7; dominio desbloqueado.",
                CopyConfig.RIKA_MAX_TICKS / 1200, Math.round(rikaStore(caster) * 100f)));
        java.util.List<TechniqueAbility> eq = equipped(caster);
        StringBuilder sb = new StringBuilder("§7Repertorio §f" + eq.size() + "/" + CopyConfig.EQUIPPED_MAX
                + " §8(biblioteca " + library(caster).size() + ")§7: ");
        if (eq.isEmpty()) sb.append("§8vacío (Rika debe matar a un hechicero)");
        for (int i = 0; i < eq.size(); i++)
            sb.append(i > 0 ? "§8, " : "").append("§d").append(eq.get(i).getName());
        lines.add(sb.toString());
        lines.add("§7Usos por copia: §f" + CopyConfig.COPY_USES + " §8por manifestación de Rika · Copiar: "
                + (phase(caster) == 1 ? "§dfase 1, también al golpear" : "§7fase 2, hay que matar"));
        lines.add("§8Clic derecho en Rika: almacén y repertorio.");
        return lines;
    }
}
