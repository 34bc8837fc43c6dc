package com.garsadex.jjk.entity.test;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_8113;

/**
 * Holograma de dano (TextDisplay): aparece sobre el objetivo golpeado y se
 * descarta solo pasados {@link #LIFETIME} ticks.
 */
public class DamageHologram extends class_8113.class_8123 {
    /**
     * The age must exceed this value, so the hologram is discarded on tick 21.
     */
    private static final int LIFETIME = 20;

    public DamageHologram(class_1299<? extends class_8113.class_8123> type, class_1937 world) {
        super(type, world);
    }

    /** Fija el texto, el fondo y la sombra, centrado y de cara a la camara. */
    public void configure(class_2561 text, int background, boolean shadow) {
        class_2487 nbt = new class_2487();
        // The text is serialized with the world's registry lookup before it goes into the
        // compound.
        nbt.method_10582("text", class_2561.class_2562.method_10867(text, method_37908().method_30349()));
        nbt.method_10569("background", background);
        nbt.method_10556("shadow", shadow);
        nbt.method_10582("billboard", "center");
        nbt.method_10582("alignment", "center");
        // The display fields are applied through the entity's own NBT read, as if loaded.
        method_5749(nbt);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Only the server discards it.
        if (!method_37908().field_9236 && field_6012 > LIFETIME) method_31472();
    }

    public boolean method_31746() { return false; }
}
