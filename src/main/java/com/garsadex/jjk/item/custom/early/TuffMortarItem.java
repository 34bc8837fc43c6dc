package com.garsadex.jjk.item.custom.early;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * Almirez: herramienta de receta que pierde durabilidad con cada molienda.
 */
public class TuffMortarItem extends class_1792 {
    public TuffMortarItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /** Al craftear, el almirez vuelve con un uso menos; si se agota, no vuelve. */
    @Override
    public class_1799 getRecipeRemainder(class_1799 stack) {
        // The input stack is copied, so only the returned copy takes the extra damage.
        class_1799 out = stack.method_7972();
        out.method_7974(out.method_7919() + 1);
        // When damage reaches max damage, nothing comes back. A stack with a max damage of 0 never
        // comes back, even after its first use.
        return out.method_7919() >= out.method_7936()
                ? class_1799.field_8037 : out;
    }

    @Override
    public void method_7851(class_1799 stack,
                            class_1792.class_9635 context,
                            List<class_2561> tooltip,
                            class_1836 type) {
        tooltip.add(class_2561.method_43470(
                "§7Para moler sal en la mesa de trabajo (vuelve a tu inventario)."));
    }
}
