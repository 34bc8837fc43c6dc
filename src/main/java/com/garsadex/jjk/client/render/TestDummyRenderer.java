/*
 * Draws the test dummy entity with a model baked from a fixed layer and a texture at a fixed path
 * in the jjk namespace.
 */
package com.garsadex.jjk.client.render;

import com.garsadex.jjk.entity.test.TestDummyEntity;

import net.minecraft.class_2960;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_922;

public class TestDummyRenderer
    extends class_922<TestDummyEntity, class_591<TestDummyEntity>> {

    public TestDummyRenderer(class_5617.class_5618 ctx) {
        super(ctx, new class_591<>(ctx.method_32167(class_5602.field_27577), false), 0.5F);
    }

    @Override
    public class_2960 method_3931(TestDummyEntity entity) {
        // Every dummy gets this same texture, whatever its state.
        return class_2960.method_60655("jjk", "textures/entity/test_dummy.png");
    }
}
