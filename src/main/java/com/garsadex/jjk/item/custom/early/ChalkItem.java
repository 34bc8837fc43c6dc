/*
 * Two-mode chalk tool that acts only in a server world. A plain click on a block's top face places
 * a chalk-mark block in the empty space above, if the mark can stand there, and wears the chalk by
 * one point. A sneaking click instead gathers the chalk marks in a box around the clicked block
 * and averages them into a centre. It takes a radius from the farthest mark and asks VeilDome to
 * raise a timed veil tied to the player's UUID. A player who already has a veil is refused.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.block.JjkBlocks;
import com.garsadex.jjk.ritual.domain.VeilDome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * <b>Tiza de calcita</b>: clic derecho sobre el suelo traza una marca (gasta un uso).
 * Agachado, cierra el círculo: con al menos {@link EarlyItemsConfig#CHALK_MIN_MARKS}
 * marcas a {@link EarlyItemsConfig#CHALK_GATHER} bloques levanta un velo sobre ellas
 * durante {@link EarlyItemsConfig#CHALK_VEIL_TICKS} ticks.
 */
public class ChalkItem extends class_1792 {
    public ChalkItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 ctx) {
        class_1657 player = ctx.method_8036();
        // Only a server world draws; the client just reports success.
        if (!(ctx.method_8045() instanceof class_3218 world)) return class_1269.field_5812;
        // Sneaking is checked before the face, so the circle can be closed by clicking any face of
        // a block. A null player cannot sneak and falls through to drawing.
        if (player != null && player.method_5715()) return closeCircle(world, player, ctx.method_8037());
        // The mark goes on top of the clicked block.
        if (ctx.method_8038() != class_2350.field_11036) return class_1269.field_5811;
        class_2338 pos = ctx.method_8037().method_10093(class_2350.field_11036);
        // The target space must be empty and must accept the mark's block state. Otherwise nothing
        // is placed and no durability is lost.
        if (!world.method_8320(pos).method_26215()
                || !JjkBlocks.CHALK_MARK.method_9564().method_26184(world, pos)) return class_1269.field_5814;
        // Flag 3 both updates neighbouring blocks and sends the change to clients.
        world.method_8652(pos, JjkBlocks.CHALK_MARK.method_9564(), 3);
        world.method_8396(null, pos, class_3417.field_14581, class_3419.field_15245, 0.6F, 1.4F);
        // Durability is worn only when there is a player. The hand decides which equipment slot
        // breaks if the chalk runs out.
        if (player != null) ctx.method_8041().method_7970(1, player, class_1309.method_56079(ctx.method_20287()));
        return class_1269.field_21466;
    }

    /** Junta las marcas cercanas y levanta el velo en su centro. */
    private static class_1269 closeCircle(class_3218 world, class_1657 player, class_2338 at) {
        int r = EarlyItemsConfig.CHALK_GATHER;
        List<class_2338> marks = new ArrayList<>();
        // Scans a box of (2r+1) by 9 by (2r+1) blocks, reaching four levels above and below the
        // click. For example, r = 4 checks 9 × 9 × 9 = 729 positions. The iterated position is
        // mutable and reused, so each hit is copied as immutable before it is stored.
        for (class_2338 p : class_2338.method_10097(at.method_10069(-r, -4, -r), at.method_10069(r, 4, r))) {
            if (world.method_8320(p).method_27852(JjkBlocks.CHALK_MARK)) marks.add(p.method_10062());
        }
        // The mark count is checked before the existing-veil check, so with too few marks this
        // message is the one shown.
        if (marks.size() < EarlyItemsConfig.CHALK_MIN_MARKS) {
            player.method_7353(class_2561.method_43470("§7El círculo necesita al menos "
                    + EarlyItemsConfig.CHALK_MIN_MARKS + " marcas (tienes " + marks.size() + ")."), true);
            return class_1269.field_5814;
        }
        if (VeilDome.has(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§7Ya tienes un velo levantado."), true);
            return class_1269.field_5814;
        }
        // For the centre, x and z use block centres (+0.5) and y uses the block's base. For
        // example, marks at x = 0 and x = 4 give x = (0.5 + 4.5) / 2 = 2.5.
        double x = 0, y = 0, z = 0;
        for (class_2338 p : marks) {
            x += p.method_10263() + 0.5;
            y += p.method_10264();
            z += p.method_10260() + 0.5;
        }
        class_243 center = new class_243(x / marks.size(), y / marks.size(), z / marks.size());
        // The veil reaches the farthest mark, between the configured minimum and maximum.
        double radius = 0;
        // Distances are measured from each mark's block centre to the centre, and the largest is
        // then clamped. For example, with a minimum of 3, a maximum of 8 and the farthest mark 10
        // away, the radius is 8.
        for (class_2338 p : marks) radius = Math.max(radius, class_243.method_24953(p).method_1022(center));
        radius = Math.max(EarlyItemsConfig.CHALK_MIN_RADIUS, Math.min(EarlyItemsConfig.CHALK_MAX_RADIUS, radius));
        // The veil's end is given as an absolute world time: the current time plus
        // CHALK_VEIL_TICKS. A false return is reported to the player and fails the use.
        if (!VeilDome.raise(world, player.method_5667(), center, radius,
                world.method_8510() + EarlyItemsConfig.CHALK_VEIL_TICKS, 0x303038)) {
            player.method_7353(class_2561.method_43470("§cNo se pudo levantar el velo."), true);
            return class_1269.field_5814;
        }
        world.method_8396(null, player.method_24515(), class_3417.field_14703,
                class_3419.field_15248, 1.0F, 0.6F);
        player.method_7353(class_2561.method_43470("§8«§7Surge de la oscuridad, más negro que la negrura…§8»"), true);
        return class_1269.field_21466;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Clic derecho al suelo: traza una marca."));
        // The seconds come from integer division of the tick count.
        tooltip.add(class_2561.method_43470("§7Agachado: cierra el círculo (≥ " + EarlyItemsConfig.CHALK_MIN_MARKS
                + " marcas) y levanta un velo " + EarlyItemsConfig.CHALK_VEIL_TICKS / 20 + " s."));
    }
}
