// Stand-in for Cardinal Components' ComponentKey: finds and syncs one kind of component on a provider.
package org.ladysnake.cca.api.v3.component;

import java.util.NoSuchElementException;
import java.util.Optional;
import net.minecraft.class_2960;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.sync.ComponentPacketWriter;
import org.ladysnake.cca.api.v3.component.sync.PlayerSyncPredicate;
import org.ladysnake.cca.internal.ComponentsHost;

public final class ComponentKey<C extends Component> {
    private final class_2960 id;
    private final Class<C> componentClass;

    ComponentKey(class_2960 id, Class<C> componentClass) {
        this.id = id;
        this.componentClass = componentClass;
    }

    public class_2960 getId() { return id; }
    public Class<C> getComponentClass() { return componentClass; }

    public C get(Object provider) {
        C c = getNullable(provider);
        if (c == null) throw new NoSuchElementException(id + " does not exist on provider " + provider);
        return c;
    }

    public C getNullable(Object provider) {
        return provider == null ? null : componentClass.cast(ComponentsHost.get(this, provider));
    }

    public Optional<C> maybeGet(Object provider) { return Optional.ofNullable(getNullable(provider)); }

    public boolean isProvidedBy(Object provider) { return getNullable(provider) != null; }

    public void sync(Object provider) {
        C c = get(provider);
        if (c instanceof AutoSyncedComponent synced) sync(provider, synced, synced);
    }

    public void sync(Object provider, ComponentPacketWriter writer) {
        C c = get(provider);
        sync(provider, writer, c instanceof PlayerSyncPredicate p ? p : PlayerSyncPredicate.all());
    }

    public void sync(Object provider, ComponentPacketWriter writer, PlayerSyncPredicate predicate) {
        ComponentsHost.sync(this, provider, writer, predicate);
    }

    @Override public String toString() { return "ComponentKey[" + id + "]"; }
}
