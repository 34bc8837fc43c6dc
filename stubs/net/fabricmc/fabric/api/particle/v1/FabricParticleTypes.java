// Stand-in for Fabric API's FabricParticleTypes: particle types whose codecs come from the given factories.
package net.fabricmc.fabric.api.particle.v1;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * This stub offers only complex(), not Fabric API's simple() factories.
 */
public final class FabricParticleTypes {
    private FabricParticleTypes() {}

    public static <T extends class_2394> class_2396<T> complex(Function<class_2396<T>, MapCodec<T>> codecGetter,
            Function<class_2396<T>, class_9139<? super class_9129, T>> packetCodecGetter) {
        return complex(false, codecGetter, packetCodecGetter);
    }

    public static <T extends class_2394> class_2396<T> complex(boolean alwaysSpawn,
            Function<class_2396<T>, MapCodec<T>> codecGetter,
            Function<class_2396<T>, class_9139<? super class_9129, T>> packetCodecGetter) {
        return new class_2396<T>(alwaysSpawn) {
            private MapCodec<T> codec;
            private class_9139<? super class_9129, T> packetCodec;

            @Override
            public MapCodec<T> method_29138() {
                if (codec == null) codec = codecGetter.apply(this);
                return codec;
            }

            @Override
            public class_9139<? super class_9129, T> method_56179() {
                if (packetCodec == null) packetCodec = packetCodecGetter.apply(this);
                return packetCodec;
            }
        };
    }
}
