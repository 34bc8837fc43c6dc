package com.garsadex.jjk.ritual.impl.copy;

import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_8113;
import net.minecraft.class_8150;

/**
 * Entidades de las katanas de Mutual Love: la hoja (item display), un
 * rótulo (text display) y una hitbox de interacción. Ninguna se guarda
 * en disco ni arde.
 *
 * <p>Las hojas usan ITEM_DISPLAY "none" (render de mundo) y se configuran
 * por NBT.</p>
 */
public final class DomainKatana {

  /**
   * Never instantiated; only a holder for the nested entity classes and the floats helper.
   */
  private DomainKatana() {}

  /**
   * Katana como item display (yaw = giro alrededor de +Y).
   */
  public static class Blade extends class_8113.class_8122 {

    public Blade(class_1299<? extends class_8113.class_8122> type, class_1937 world) {
      super(type, world);
    }

    /**
     * left_rotation is the quaternion (0, sin a, 0, cos a), a turn of yawDegrees about +Y; for yaw
     * 90 it is (0, 0.707, 0, 0.707). right_rotation then tilts the blade 135° about Z.
     */
    public void configure(class_1799 katana, float yawDegrees) {
      class_2487 nbt = new class_2487();
      nbt.method_10566("item", katana.method_57358(method_37908().method_30349()));
      nbt.method_10582("item_display", "none"); // render de mundo
      class_2487 t = new class_2487();
      // Half angles, because a unit quaternion holds the sine and cosine of half the rotation.
      double a = Math.toRadians(yawDegrees) / 2, s = Math.toRadians(135) / 2;
      t.method_10566("left_rotation", floats(0, (float) Math.sin(a), 0, (float) Math.cos(a)));
      t.method_10566("right_rotation", floats(0, 0, (float) Math.sin(s), (float) Math.cos(s))); // colgada
      t.method_10566("translation", floats(0, 0.55f, 0));
      t.method_10566("scale", floats(1.6f, 1.6f, 1.6f));
      nbt.method_10566("transformation", t);
      method_5749(nbt);
    }

    /** Variante más pequeña y más inclinada (teleport_duration en 0 = sin
     *  interpolación al moverse). */
    public void configureKatana(class_1799 katana, float yawDegrees) {
      class_2487 nbt = new class_2487();
      nbt.method_10566("item", katana.method_57358(method_37908().method_30349()));
      nbt.method_10582("item_display", "none");
      class_2487 t = new class_2487();
      double a = Math.toRadians(yawDegrees) / 2, s = Math.toRadians(168) / 2;
      t.method_10566("left_rotation", floats(0, (float) Math.sin(a), 0, (float) Math.cos(a)));
      t.method_10566("right_rotation", floats(0, 0, (float) Math.sin(s), (float) Math.cos(s)));
      t.method_10566("translation", floats(0, 0.45f, 0));
      t.method_10566("scale", floats(0.45f, 0.45f, 0.45f));
      nbt.method_10566("transformation", t);
      nbt.method_10569("teleport_duration", 0); // sin interpolación
      method_5749(nbt);
    }

    @Override public boolean method_31746() { return false; }
  }

  /** Rótulo flotante con un fondo translúcido para que se lea de verdad. */
  public static class Label extends class_8113.class_8123 {

    public Label(class_1299<? extends class_8113.class_8123> type, class_1937 world) {
      super(type, world);
    }

    public void configure(class_2561 text) {
      class_2487 nbt = new class_2487();
      nbt.method_10582("text", class_2561.class_2562.method_10867(
          text, method_37908().method_30349()));
      // ARGB: an alpha of 0x40 (64 of 255, about 25%) over black.
      nbt.method_10569("background", 0x40000000); // negro translúcido: legible a la luz que sea
      nbt.method_10556("shadow", true);
      nbt.method_10582("billboard", "center");
      nbt.method_10582("alignment", "center");
      method_5749(nbt);
    }

    @Override public boolean method_31746() { return false; }
  }

  /**
   * Hitbox invisible de interacción: un clic con la mano principal vacía
   * avisa a onTake en el servidor.
   */
  public static class Hitbox extends class_8150 {

    /**
     * Stays null until configure runs; the interaction checks for null before calling it.
     */
    private Consumer<class_1657> onTake;

    public Hitbox(class_1299<? extends class_8150> type, class_1937 world) {
      super(type, world);
    }

    /**
     * Takes effect only on the server side, because the interaction skips onTake when field_9236
     * is true.
     */
    public void configure(float width, float height,
        Consumer<class_1657> onTake) {
      class_2487 nbt = new class_2487();
      nbt.method_10548("width", width);
      nbt.method_10548("height", height);
      nbt.method_10556("response", true);
      method_5749(nbt);
      this.onTake = onTake;
    }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
      // Any hand other than field_5808 gets field_5811 without reaching onTake.
      if (hand != class_1268.field_5808) return class_1269.field_5811;
      // Con la mano vacía se toma la katana; el aviso solo corre en el servidor.
      if (player.method_6047().method_7960()) {
        // The callback and the result both key off field_9236, so client and server agree on the
        // outcome while only the server runs onTake.
        if (!method_37908().field_9236 && onTake != null) onTake.accept(player);
        return class_1269.method_29236(method_37908().field_9236);
      }
      return class_1269.field_5811;
    }

    @Override public boolean method_31746() { return false; }
  }

  /**
   * Tags are added in argument order; the rotations pass x, y, z, w with w last.
   */
  private static class_2499 floats(float... v) {
    class_2499 list = new class_2499();
    for (float n : v) list.add(class_2494.method_23244(n));
    return list;
  }
}
