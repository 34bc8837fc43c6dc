package com.garsadex.jjk.mixin;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class) // Especificamos la clase de Minecraft que queremos modificar.
public class ExampleMixin {

    /* Esta anotacion le indica a Mixin que debe inyectar nuestro codigo.
    Lo inyectaremos al principio ('HEAD') del metodo indicado.
    El nombre debe coincidir con el método real a modificar
     */
    @Inject(at = @At("HEAD"), method = "method_3735")
    private void init(CallbackInfo info) {
        /* La anotacion @Mixin nos dice a qué clase aplicar los cambios. */
    }
}
