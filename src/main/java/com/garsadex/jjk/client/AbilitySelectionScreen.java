package com.garsadex.jjk.client;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.base.TechniqueAbility;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Slot i sits at i times 360/size degrees, starting right of centre and running clockwise because
 * screen y grows downward.
 */
public class AbilitySelectionScreen extends class_437 {
    private final PlayerCursedData data;
    private final List<TechniqueAbility> abilities;

    public AbilitySelectionScreen(PlayerCursedData data, List<TechniqueAbility> abilities) {
        super(class_2561.method_43470("Seleccion de Técnica"));
        this.data = data;
        this.abilities = abilities;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;
        int radius = 50;

        for (int i = 0; i < abilities.size(); i++) {
            double angle = Math.toRadians((360.0 / abilities.size()) * i);
            // Subtracting 8 centres the 16 by 16 icon on its circle point.
            int x = centerX + (int) (Math.cos(angle) * radius) - 8;
            int y = centerY + (int) (Math.sin(angle) * radius) - 8;

            // Se especifican ancho y alto de textura.
            context.method_25290(AbilityIcons.texture(abilities.get(i)), x, y, 0, 0, 16, 16, 16, 16);

            if(isMouseOverSlot(mouseX, mouseY, x, y)) {
                context.method_51433(this.field_22793, abilities.get(i).getName(), x, y - 10, 0xFFFFFF, true);
            }
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private boolean isMouseOverSlot(int mx, int my, int sx, int sy) {
        // Both bounds are inclusive, so the hit box is 17 pixels wide.
        return mx >= sx && mx <= sx + 16 && my >= sy && my <= sy + 16;
    }

    public void confirmSelectionAndClose() {
        int selectedSlot = calculateHoveredSlot();
        if (selectedSlot != -1) {
            JjkClientNetworking.sendChangeSlot(selectedSlot, false);
        }
        this.method_25419();
    }

    /**
     * Calcula a qué slot corresponde la ubicación actual del mouse.
     * Requiere saber cuántas habilidades se están mostrando.
     */
    private int calculateHoveredSlot() {
        // Convertimos la posición del mouse a coordenadas de la pantalla.
        double mouseX = class_310.method_1551().field_1729.method_1603() * this.field_22789 / class_310.method_1551().method_22683().method_4480();
        // Both axes scale window pixels to screen units; for example, 1000 in a 1920-wide window
        // with width 960 gives 500.
        double mouseY = class_310.method_1551().field_1729.method_1604() * this.field_22790 / class_310.method_1551().method_22683().method_4507();

        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        double diffX = mouseX - centerX;
        double diffY = mouseY - centerY;

        // Si el mouse está muy cerca del centro, se considera "ningún slot".
        if (Math.sqrt(diffX * diffX + diffY * diffY) < 10) {
            // Within 10 units of centre no slot is chosen, so confirming there only closes the
            // screen.
            return -1;
        }

        // Calcula el ángulo del mouse respecto al centro, en grados.
        double angle = Math.toDegrees(Math.atan2(diffY, diffX));
        // atan2 returns -180 to 180; shifting negatives into 0 to 360 keeps the index
        // non-negative.
        if (angle < 0) {
            angle += 360;
        }

        // Rounding picks the nearest slot. With 4 slots and a step of 90, 100 degrees gives 1, and
        // 350 gives 4, which the modulo wraps to 0.
        int numAbilities = abilities.size();
        // Calcula el ángulo de cada slot.
        double angleStep = 360.0 / numAbilities;

        // Calcula el índice del slot más cercano al ángulo del mouse.
        return (int) Math.round(angle / angleStep) % numAbilities;
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x44000000);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // This uses the same angle mapping but has no dead zone, so any click with any button
        // sends a slot and closes.
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;
        double diffX = mouseX - centerX;
        double diffY = mouseY - centerY;
        double angle = Math.toDegrees(Math.atan2(diffY, diffX));
        if (angle < 0) {
            angle += 360;
        }
        int numAbilities = abilities.size();
        double angleStep = 360.0 / numAbilities;
        int selectedSlot = (int) Math.round(angle / angleStep) % numAbilities;

        // Enviamos la selección al servidor.
        JjkClientNetworking.sendChangeSlot(selectedSlot, false);

        // Cerramos la pantalla.
        this.method_25419();
        return true; // Indicamos que el clic ha sido manejado.
    }
}
