/*
 * Item that spawns a training dummy entity on the face of the clicked block, facing the player in
 * 45° steps. Placement needs a free column two blocks tall with no entities in it. The item is
 * used up unless the player is in creative mode.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.test.TestDummyEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Coloca un maniquí de entrenamiento junto a la cara del bloque pulsado,
 * si hay un hueco libre de 1x2 bloques.
 */
public class TrainingDummyItem extends class_1792 {
    public TrainingDummyItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 ctx) {
        // The target cell is the block next to the clicked one, on the side that was clicked.
        class_2338 pos = ctx.method_8037().method_10093(ctx.method_8038());
        if (!(ctx.method_8045() instanceof class_3218 world)) return class_1269.field_5812;
        class_238 box = new class_238(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + 2, pos.method_10260() + 1);
        // Fails if any block collides with the box or any entity is inside it.
        if (!world.method_8587(null, box) || !world.method_8335(null, box).isEmpty())
            return class_1269.field_5814;
        TestDummyEntity dummy = JjkEntities.TEST_DUMMY.method_5883(world);
        if (dummy == null) return class_1269.field_5814;
        // Adding 180° turns the dummy toward the player; without a player it faces yaw 0.
        float yaw = ctx.method_8036() != null
                ? ctx.method_8036().method_36454() + 180.0F : 0.0F;
        // For example, a player yaw of 100 gives 280; 280/45 ≈ 6.2 rounds to 6, so the dummy faces
        // 270.
        yaw = Math.round(yaw / 45.0F) * 45.0F; // encarado al jugador, en pasos de 45°
        dummy.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5,
                yaw, 0.0F);
        // Body and head get the same yaw as the position, so all three agree when it spawns.
        dummy.method_5636(yaw);
        dummy.method_5847(yaw);
        world.method_8649(dummy);
        world.method_8396(null, pos, class_3417.field_14969,
                class_3419.field_15245, 0.8F, 0.8F);
        // With no player the stack is still reduced; only a creative player keeps it.
        if (ctx.method_8036() == null || !ctx.method_8036().method_31549().field_7477)
            ctx.method_8041().method_7934(1);
        return class_1269.field_21466;
    }
}
