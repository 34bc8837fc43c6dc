/*
 * Carries one copied technique on an item stack and releases it on right-click. imprint, clear and
 * technique all share the "jjk_copy" key in the stack's component data, and imprint and clear also
 * set the display name. On the server, use resolves the stored key and passes it to
 * MutualLoveDomain.release. That result decides the outcome: FAILED leaves the stack alone, KEEP
 * wipes the imprint and keeps the katana, and any other result uses up one item.
 */
package com.garsadex.jjk.ritual.impl.copy;

import com.garsadex.jjk.item.custom.weapons.ManifestedWeaponItem;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1832;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

/**
 * La katana del dominio: guarda una técnica copiada y, con clic derecho,
 * la libera a través de MutualLoveDomain.
 */
public class LoveKatanaItem extends ManifestedWeaponItem {
  public static final String KIND = "love_katana";
  private static final String TECH = "jjk_copy";

  public LoveKatanaItem(class_1832 material, class_9285 modifiers,
      class_1792.class_1793 settings) {
    super(material, modifiers, settings, null);
  }

  /** Imprime la técnica copiada en la katana. */
  public static void imprint(class_1799 stack, TechniqueAbility copy) {
    class_9279 data = stack.method_57824(class_9334.field_49628);
    // Starting from the existing compound keeps any other keys already on the stack. The updated
    // compound is then written back as a new component.
    class_2487 nbt = data == null ? new class_2487() : data.method_57461();
    nbt.method_10582(TECH, CopyTechnique.keyOf(copy));
    stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    stack.method_57379(class_9334.field_49631,
        class_2561.method_43470("§dKatana: §f" + copy.getName()));
  }

  /** Borra la técnica impresa y devuelve el nombre simple. */
  public static void clear(class_1799 stack) {
    class_9279 data = stack.method_57824(class_9334.field_49628);
    // With no component data there is nothing to remove, and the display name is left as it was.
    if (data == null) return;
    class_2487 nbt = data.method_57461();
    nbt.method_10551(TECH);
    stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    stack.method_57379(class_9334.field_49631, class_2561.method_43470("§dKatana"));
  }

  public static TechniqueAbility technique(class_1799 stack) {
    class_9279 data = stack.method_57824(class_9334.field_49628);
    if (data == null) return null;
    // A missing key reads back as an empty string, so an unimprinted katana yields null here, as
    // it does with no data at all.
    String key = data.method_57461().method_10558(TECH);
    return key.isEmpty() ? null : CopyTechnique.resolve(key);
  }

  @Override
  public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
    class_1799 stack = user.method_5998(hand);
    // On the client the use reports success without touching the stack; all logic runs on the
    // server.
    if (world.field_9236) return class_1271.method_22427(stack);
    TechniqueAbility copy = technique(stack);
    JjkCaster caster = JjkCaster.of(user);
    // A missing technique or caster, or a caster whose technique is not CopyTechnique, yields a
    // pass, so nothing is spent.
    if (copy == null || caster == null || !(caster.technique() instanceof CopyTechnique)) {
      return class_1271.method_22430(stack);
    }
    // El dominio decide si la técnica se libera y si la katana se conserva.
    MutualLoveDomain.Release r = MutualLoveDomain.release(caster, copy);
    if (r == MutualLoveDomain.Release.FAILED) return class_1271.method_22431(stack);
    world.method_8396(null, user.method_24515(), class_3417.field_14706,
        class_3419.field_15248, 1f, 0.8f);
    // KEEP wipes the imprint, so the katana stays in hand but a second right-click passes.
    if (r == MutualLoveDomain.Release.KEEP) {
      clear(stack);
      caster.feedback(class_2561.method_43470("§d" + copy.getName()
          + " §7— tu siguiente golpe con la katana."));
      return class_1271.method_22427(stack);
    }
    // En cualquier otro caso la katana se consume.
    stack.method_7934(1);
    return class_1271.method_22427(stack);
  }

  @Override
  public void method_7851(class_1799 stack, class_1792.class_9635 context,
      List<class_2561> tooltip, class_1836 type) {
    TechniqueAbility copy = technique(stack);
    if (copy != null) tooltip.add(class_2561.method_43470("§7Clic derecho: §d" + copy.getName()));
    // This line is always added, whether or not a technique is imprinted.
    tooltip.add(class_2561.method_43470("§5Katana de tu dominio §8· se deshace al usarla o al cerrar el dominio"));
  }
}
