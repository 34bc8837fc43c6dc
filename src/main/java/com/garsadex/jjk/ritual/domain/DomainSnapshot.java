package com.garsadex.jjk.ritual.domain;

import com.garsadex.jjk.Jjk;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2512;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3829;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Copia del terreno que modifica un dominio: cada bloque original con su entidad de
 * bloque, las entidades sacadas del mundo y el estado que se colocó en cada posición.
 *
 * <p>La copia se guarda en un archivo, de modo que un dominio que quedó a medias
 * puede revertirse más tarde con {@link #restorePending}.</p>
 */
public final class DomainSnapshot {

    /** Banderas de {@code setBlockState}: avisa a los clientes, sin drops ni actualizar a los vecinos. */
    public static final int REPLACE_FLAGS = 50;

    /**
     * Names the snapshot's file: the file is "<id>.dat", and load reads the id back from that
     * name.
     */
    final UUID id;
    final class_5321<class_1937> dimension;
    /**
     * Milliseconds at creation. restorePending undoes the largest value first.
     */
    long created = System.currentTimeMillis();

    /** Bloque original por posición. Orden por inserción, que es el orden de construcción. */
    final LinkedHashMap<Long, class_2680> blocks = new LinkedHashMap<>();
    /** Estado que colocó el dominio en cada posición, para detectar cambios ajenos al restaurar. */
    final Map<Long, class_2680> targets = new HashMap<>();
    /**
     * Serialized block-entity data, keyed like blocks. A key has an entry only while its original
     * block had a block entity.
     */
    final Map<Long, class_2487> blockEntities = new HashMap<>();
    /** Entidades sacadas del mundo por el dominio, guardadas como NBT. */
    final List<class_2487> entities = new ArrayList<>();

    DomainSnapshot(final UUID id, final class_5321<class_1937> dimension) {
        this.id = id;
        this.dimension = dimension;
    }

    // --- Captura ----------------------------------------------------------

    /**
     * Guarda el bloque original en la posición y anota el estado que lo sustituirá.
     * Si la posición ya estaba copiada, se conserva la copia original.
     */
    void capture(final class_3218 world, final class_2338 pos, final class_2680 target) {
        final long key = pos.method_10063();
        // The first capture wins, so capturing a position again never replaces the true original
        // with a state this domain placed.
        if (this.blocks.containsKey(key)) return;
        this.blocks.put(key, world.method_8320(pos));
        this.targets.put(key, target);
        final class_2586 be = world.method_8321(pos);
        if (be != null) this.blockEntities.put(key, be.method_38242(world.method_30349()));
    }

    /**
     * Vuelve a leer el estado actual de un bloque de la copia. Devuelve false si
     * no había cambiado nada.
     */
    boolean refresh(final class_3218 world, final class_2338 pos) {
        final long key = pos.method_10063();
        final class_2680 now = world.method_8320(pos);
        final class_2586 be = world.method_8321(pos);
        final class_2487 data = be == null ? null : be.method_38242(world.method_30349());
        // States are compared by reference and block-entity data by equals. targets is not touched
        // here.
        if (now == this.blocks.get(key) && Objects.equals(data, this.blockEntities.get(key))) return false;
        this.blocks.put(key, now);
        if (data == null) this.blockEntities.remove(key);
        else this.blockEntities.put(key, data);
        return true;
    }

    /**
     * Anota una celda que el dominio no construyó: si no tenía copia, el estado
     * original pasa a ser su copia; en cualquier caso se anota el estado que la sustituye.
     */
    void captureStray(final class_2338 pos, final class_2680 original, final class_2680 target) {
        final long key = pos.method_10063();
        // The original is kept if the key is already copied, but the target is always overwritten
        // with the newer placed state.
        if (!this.blocks.containsKey(key)) this.blocks.put(key, original);
        this.targets.put(key, target);
    }

    /** Saca una entidad del mundo y la deja dentro de la copia. */
    void captureEntity(final class_1297 entity) {
        final class_2487 nbt = new class_2487();
        // The entity is removed only when its NBT could be written. Otherwise it stays in the
        // world and nothing is recorded.
        if (entity.method_5786(nbt)) {
            this.entities.add(nbt);
            entity.method_31472();
        }
    }

    /** ¿El dominio tiene copia de esta posición? */
    public boolean contains(final class_2338 pos) {
        return this.blocks.containsKey(pos.method_10063());
    }

    /**
     * Anula la copia de una posición: al restaurar quedará aire allí. Sólo lo hace si
     * el bloque original no es aire y su dureza está entre 0 y {@code maxHardness}.
     */
    boolean eraseOriginal(final class_3218 world, final long key, final float maxHardness) {
        final class_2680 original = this.blocks.get(key);
        if (original == null || original.method_26215()) return false;
        final float hardness = original.method_26214(world, class_2338.method_10092(key));
        // Negative hardness is rejected as well as anything above the limit. With maxHardness 3.0,
        // hardness 1.5 is erased but -1.0 is not.
        if (hardness < 0.0F || hardness > maxHardness) return false;
        this.blocks.put(key, class_2246.field_10124.method_9564());
        this.blockEntities.remove(key);
        return true;
    }

    /**
     * Empties memory only; the file on disk is left as it is.
     */
    void clear() {
        this.blocks.clear();
        this.targets.clear();
        this.blockEntities.clear();
        this.entities.clear();
    }

    /** Quita una posición de la copia. */
    void forget(final long key) {
        this.blocks.remove(key);
        this.targets.remove(key);
        this.blockEntities.remove(key);
    }

    /** Sustituye un bloque vaciando antes su contenido, sin drops ni actualizar vecinos. */
    static void replace(final class_3218 world, final class_2338 pos, final class_2680 state) {
        final class_2586 be = world.method_8321(pos);
        // The old contents are emptied first so replacing the block does not drop them.
        if (be != null) class_3829.method_16825(be);
        world.method_8652(pos, state, REPLACE_FLAGS);
    }

    // --- Restauración -----------------------------------------------------

    /** Devuelve un bloque a su estado original. */
    void restoreBlock(final class_3218 world, final long key, final boolean recovering) {
        final class_2338 pos = class_2338.method_10092(key);
        final class_2680 original = this.blocks.get(key);
        if (original == null) return;
        final class_2680 target = this.targets.get(key);
        final class_2680 now = world.method_8320(pos);

        // A null target (saved as -1 or never set) counts as unchanged, so the current block is
        // overwritten without drops.
        if (target != null && now != target) {
            // Algo cambió este bloque después de colocarlo. En la recuperación no se
            // toca; si no, se rompe lo que haya (con drops) antes de restaurar.
            if (recovering) return;
            // Whatever replaced the domain block is broken with drops, so it is not lost when the
            // original comes back.
            if (!now.method_26215()) {
                class_2248.method_9610(now, world, pos, world.method_8321(pos));
                world.method_8652(pos, class_2246.field_10124.method_9564(), REPLACE_FLAGS);
            }
        } else {
            final class_2586 be = world.method_8321(pos);
            // The current block is the one the domain placed, so its contents are emptied rather
            // than dropped.
            if (be != null) class_3829.method_16825(be);
        }

        world.method_8652(pos, original, REPLACE_FLAGS);
        final class_2487 data = this.blockEntities.get(key);
        // Saved data is applied only if setting the original state created a block entity;
        // otherwise it is discarded.
        if (data != null) {
            final class_2586 be = world.method_8321(pos);
            if (be != null) {
                be.method_58690(data, world.method_30349());
                be.method_5431();
                world.method_8413(pos, original, original, 3);
            }
        }
    }

    /** Devuelve al mundo las entidades guardadas. Si ya hay una con ese UUID, no duplica. */
    void restoreEntities(final class_3218 world) {
        // Entities whose NBT no longer builds one are skipped and lost when the list is cleared.
        for (final class_2487 nbt : this.entities) {
            class_1299.method_5892(nbt, world).ifPresent(e -> {
                if (world.method_14190(e.method_5667()) == null) world.method_8649(e);
            });
        }
        // Clearing the list makes a second call spawn nothing.
        this.entities.clear();
    }

    /** Restaura todo: terreno y entidades. */
    void restoreAll(final class_3218 world) {
        // Keys are restored in insertion order, the order they were built.
        for (final long key : this.blocks.keySet()) this.restoreBlock(world, key, false);
        this.restoreEntities(world);
    }

    // --- Recuperación -----------------------------------------------------

    /** Bloque de este mod que no tiene objeto propio. */
    private static boolean isModOnly(final class_2680 state) {
        // A placed state from the "jjk" namespace with no item of its own marks terrain that is
        // still the domain's.
        return class_7923.field_41175.method_10221(state.method_26204()).method_12836().equals("jjk")
                && state.method_26204().method_8389() == class_1802.field_8162;
    }

    /**
     * Restaura los chunks en los que aún queda algún bloque propio del dominio y
     * devuelve las entidades que estaban en ellos. Devuelve cuántos bloques se restauraron.
     */
    int recover(final class_3218 world) {
        // Agrupa las posiciones por chunk.
        final Map<Long, List<Long>> byChunk = new HashMap<>();
        // Chunk keys come from block coordinates shifted right by 4. x = 17 gives chunk 1 and x =
        // -1 gives chunk -1.
        for (final long key : this.blocks.keySet()) {
            final class_2338 pos = class_2338.method_10092(key);
            byChunk.computeIfAbsent(class_1923.method_8331(pos.method_10263() >> 4, pos.method_10260() >> 4),
                    k -> new ArrayList<>()).add(key);
        }

        final Set<Long> domainChunks = new HashSet<>();
        int restored = 0;
        for (final Map.Entry<Long, List<Long>> entry : byChunk.entrySet()) {
            // Sólo actúa en chunks cuyo terreno aún contiene algún bloque del dominio.
            boolean domainState = false;
            for (final long key : entry.getValue()) {
                final class_2680 target = this.targets.get(key);
                if (target != null && isModOnly(target)
                        && world.method_8320(class_2338.method_10092(key)) == target) {
                    domainState = true;
                    break;
                }
            }
            // A chunk with no remaining mod-only placed state is left as it is, and no entities
            // return to it.
            if (!domainState) continue;
            domainChunks.add(entry.getKey());
            for (final long key : entry.getValue()) {
                this.restoreBlock(world, key, true);
                // Counts every copied position in a restored chunk, whether or not its block had
                // changed.
                ++restored;
            }
        }

        // Las entidades sólo vuelven si están en un chunk que se acaba de restaurar.
        for (final class_2487 nbt : this.entities) {
            class_1299.method_5892(nbt, world).ifPresent(e -> {
                final class_2338 p = e.method_24515();
                if (domainChunks.contains(class_1923.method_8331(p.method_10263() >> 4, p.method_10260() >> 4))
                        && world.method_14190(e.method_5667()) == null) world.method_8649(e);
            });
        }
        this.entities.clear();
        return restored;
    }

    // --- Persistencia -----------------------------------------------------

    private static Path folder(final MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("jjk_domains");
    }

    private Path file(final MinecraftServer server) {
        return folder(server).resolve(this.id + ".dat");
    }

    /**
     * Escribe el archivo. Devuelve false si no se pudo: en ese caso el bloque no debe
     * colocarse, porque sin copia no se podría revertir.
     */
    boolean save(final MinecraftServer server) {
        final long startNs = System.nanoTime();
        try {
            return this.write(server);
        } finally {
            // The log line is written from finally, even when the write fails, and only when it
            // took 20 ms or more.
            final long ms = (System.nanoTime() - startNs) / 1_000_000L;
            if (ms >= 20) Jjk.LOGGER.info("[JJK] Copia del dominio guardada: {} bloques en {} ms", this.blocks.size(), ms);
        }
    }

    private boolean write(final MinecraftServer server) {
        final class_2487 root = new class_2487();
        root.method_10582("Dim", this.dimension.method_29177().toString());
        root.method_10544("Created", this.created);

        // Cada estado distinto se guarda una sola vez en la paleta; las posiciones guardan su índice.
        final Map<class_2680, Integer> palette = new HashMap<>();
        final class_2499 paletteNbt = new class_2499();

        // Positions, States and Targets are parallel arrays of equal length; -1 in Targets means
        // no placed state.
        final long[] positions = new long[this.blocks.size()];
        final int[] indices = new int[this.blocks.size()];
        final int[] targetIndices = new int[this.blocks.size()];
        int i = 0;
        for (final Map.Entry<Long, class_2680> entry : this.blocks.entrySet()) {
            positions[i] = entry.getKey();
            indices[i] = paletteIndex(palette, paletteNbt, entry.getValue());
            final class_2680 target = this.targets.get(entry.getKey());
            targetIndices[i] = target == null ? -1 : paletteIndex(palette, paletteNbt, target);
            ++i;
        }
        root.method_10566("Palette", paletteNbt);
        root.method_10564("Positions", positions);
        root.method_10539("States", indices);
        root.method_10539("Targets", targetIndices);

        final class_2499 bes = new class_2499();
        for (final Map.Entry<Long, class_2487> entry : this.blockEntities.entrySet()) {
            final class_2487 c = new class_2487();
            c.method_10544("Pos", entry.getKey());
            c.method_10566("Data", entry.getValue());
            bes.add(c);
        }
        root.method_10566("BlockEntities", bes);

        final class_2499 ents = new class_2499();
        ents.addAll(this.entities);
        root.method_10566("Entities", ents);

        try {
            Files.createDirectories(folder(server));
            final Path tmp = folder(server).resolve(this.id + ".tmp");
            // The data goes to a .tmp file and is then moved over the .dat, so an interrupted
            // write leaves the previous .dat whole. restorePending ignores .tmp files.
            class_2507.method_30614(root, tmp);
            try {
                Files.move(tmp, this.file(server), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (final AtomicMoveNotSupportedException e) {
                // Without atomic move support the replace is still done, but not atomically.
                Files.move(tmp, this.file(server), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (final IOException e) {
            Jjk.LOGGER.error("No se pudo guardar la copia del dominio " + this.id, e);
            return false;
        }
    }

    /** Borra el archivo de la copia. */
    void delete(final MinecraftServer server) {
        // A delete failure is only logged; the file is then found again by restorePending.
        try {
            Files.deleteIfExists(this.file(server));
        } catch (final IOException e) {
            Jjk.LOGGER.error("No se pudo borrar la copia del dominio " + this.id, e);
        }
    }

    private static int paletteIndex(final Map<class_2680, Integer> palette, final class_2499 paletteNbt, final class_2680 state) {
        Integer index = palette.get(state);
        if (index == null) {
            // The new index is the size before insertion, so indices match the order of entries in
            // paletteNbt.
            index = palette.size();
            palette.put(state, index);
            paletteNbt.add(class_2512.method_10686(state));
        }
        return index;
    }

    private static DomainSnapshot load(final Path path) throws IOException {
        final class_2487 root = class_2507.method_30613(path, class_2505.method_53898());
        // The name without ".dat" must parse as a UUID; otherwise UUID.fromString throws and
        // restorePending keeps the file.
        final String name = path.getFileName().toString().replace(".dat", "");
        final DomainSnapshot snap = new DomainSnapshot(UUID.fromString(name),
                class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(root.method_10558("Dim"))));
        snap.created = root.method_10537("Created");

        final class_7225.class_7226<class_2248> lookup = class_7923.field_41175.method_46771();
        final class_2499 paletteNbt = root.method_10554("Palette", 10);
        final List<class_2680> palette = new ArrayList<>();
        for (int i = 0; i < paletteNbt.size(); ++i) {
            palette.add(class_2512.method_10681(lookup, paletteNbt.method_10602(i)));
        }

        final long[] positions = root.method_10565("Positions");
        final int[] indices = root.method_10561("States");
        final int[] targetIndices = root.method_10561("Targets");
        // Only positions that also have a state index are loaded. An index outside the palette
        // throws, and the file is kept.
        for (int i = 0; i < positions.length && i < indices.length; ++i) {
            snap.blocks.put(positions[i], palette.get(indices[i]));
            // Sin índice de destino (ausente o -1) no se anota estado colocado.
            if (i < targetIndices.length && targetIndices[i] >= 0) {
                snap.targets.put(positions[i], palette.get(targetIndices[i]));
            }
        }

        final class_2499 bes = root.method_10554("BlockEntities", 10);
        for (int i = 0; i < bes.size(); ++i) {
            final class_2487 c = bes.method_10602(i);
            snap.blockEntities.put(c.method_10537("Pos"), c.method_10562("Data"));
        }

        final class_2499 ents = root.method_10554("Entities", 10);
        for (int i = 0; i < ents.size(); ++i) {
            snap.entities.add(ents.method_10602(i));
        }
        return snap;
    }

    /** Revierte los dominios cuyas copias siguen en disco y borra sus archivos. */
    public static void restorePending(final MinecraftServer server) {
        final Path dir = folder(server);
        if (!Files.isDirectory(dir)) return;
        final List<Map.Entry<Path, DomainSnapshot>> pending = new ArrayList<>();
        try (Stream<Path> files = Files.list(dir)) {
            // Unreadable files are logged and kept, so they are tried again on the next call.
            for (final Path path : files.filter(p -> p.toString().endsWith(".dat")).toList()) {
                try {
                    pending.add(Map.entry(path, load(path)));
                } catch (final Exception e) {
                    Jjk.LOGGER.error("No se pudo leer la copia de dominio " + path + " (se conserva)", e);
                }
            }
        } catch (final IOException e) {
            Jjk.LOGGER.error("No se pudo leer la carpeta de copias de dominio", e);
            return;
        }
        // Deshace primero la copia más reciente.
        pending.sort((a, b) -> Long.compare(b.getValue().created, a.getValue().created));

        for (final Map.Entry<Path, DomainSnapshot> entry : pending) {
            final DomainSnapshot snap = entry.getValue();
            final class_3218 world = server.method_3847(snap.dimension);
            // The file stays on disk when its dimension is not loaded.
            if (world == null) {
                Jjk.LOGGER.warn("Copia de dominio pendiente en una dimensión no cargada: {}", snap.dimension.method_29177());
                continue;
            }
            try {
                final int restored = snap.recover(world);
                if (restored > 0) Jjk.LOGGER.info("Restaurado el terreno de un dominio interrumpido ({} bloques).", restored);
                // The file is deleted after recover returns, even if no chunk qualified and
                // nothing was restored.
                Files.deleteIfExists(entry.getKey());
            } catch (final Exception e) {
                // Se conserva el archivo.
                Jjk.LOGGER.error("No se pudo restaurar la copia de dominio " + entry.getKey() + " (se conserva)", e);
            }
        }
    }
}
