// Stand-in for Minecraft's SimpleParticleType (class_2400): only what this mod uses.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    private final MapCodec<class_2400> codec = MapCodec.unit(this);
    private final class_9139<class_9129, class_2400> packetCodec = class_9139.method_56438((v, buf) -> {}, buf -> this);

    public class_2400(boolean alwaysShow) { super(alwaysShow); }

    @Override public class_2400 method_10295() { return this; }
    @Override public MapCodec<class_2400> method_29138() { return codec; }
    @Override public class_9139<class_9129, class_2400> method_56179() { return packetCodec; }
}
