// Stand-in for Minecraft's ClientWorld (class_638): only what this mod uses; entities, blocks and time come from the server world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_638 extends class_1937 {
    private final class_1937 serverWorld;
    private final List<class_1297> clientOnly = new ArrayList<>();
    private int particles;

    public class_638(class_1937 serverWorld) {
        super(serverWorld.method_27983(), true);
        this.serverWorld = serverWorld;
    }

    /** Host: the server world this client world mirrors. */
    public class_1937 standinServerWorld() { return serverWorld; }

    /** Host: adds an entity that exists only on the client. */
    public void standinAddClientEntity(class_1297 entity) { clientOnly.add(entity); }

    private class_1297 local(class_1297 e) {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1724 != null && e == mc.standinServerPlayer()) return mc.field_1724;
        return e;
    }

    /** Every entity the client sees: the server world's (the local server player seen as the client player), then client-only ones. */
    public List<class_1297> standinEntities() {
        List<class_1297> all = new ArrayList<>();
        for (class_1297 e : serverWorld.entityList()) if (!e.method_31481()) all.add(local(e));
        clientOnly.removeIf(class_1297::method_31481);
        all.addAll(clientOnly);
        return all;
    }

    @Override
    public List<class_1297> entityList() { return standinEntities(); }

    @Override
    public class_1297 method_8469(int id) {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1724 != null && mc.field_1724.method_5628() == id) return mc.field_1724;
        class_1297 e = serverWorld.method_8469(id);
        if (e != null) return local(e);
        for (class_1297 c : clientOnly) if (c.method_5628() == id) return c;
        return null;
    }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : standinEntities())
            if (e != except && e.method_5829().method_994(box) && (predicate == null || predicate.test(e))) out.add(e);
        return out;
    }

    @Override
    public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : standinEntities()) {
            T t = filter.method_31796(e);
            if (t != null && e.method_5829().method_994(box) && (predicate == null || predicate.test(t))) out.add(t);
        }
        return out;
    }

    @Override
    public List<class_742> method_18456() {
        List<class_742> out = new ArrayList<>();
        for (class_1297 e : standinEntities()) if (e instanceof class_742 p) out.add(p);
        return out;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) { return serverWorld.method_8320(pos); }

    @Override
    public class_2586 method_8321(class_2338 pos) { return serverWorld.method_8321(pos); }

    @Override
    public long method_8510() { return serverWorld.method_8510(); }

    @Override
    public long method_8532() { return serverWorld.method_8532(); }

    /**
     * Only counts the request here, whereas Minecraft's client world passes it to the world
     * renderer to spawn a particle.
     */
    @Override
    public void method_8406(class_2394 parameters, double x, double y, double z, double vx, double vy, double vz) { particles++; }

    /**
     * Same counting as the other overload, with the force flag ignored.
     */
    @Override
    public void method_8466(class_2394 parameters, boolean force, double x, double y, double z, double vx, double vy, double vz) { particles++; }

    /** Host: how many particles client code asked for. */
    public int standinParticleCount() { return particles; }
}
