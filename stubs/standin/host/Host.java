// Stand-in for the game host (Minecraft's integrated server and client with Fabric Loader): starts the mod and runs launcher lines.
package standin.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import com.mojang.blaze3d.systems.RenderSystem;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.zigythebird.playeranim.animation.PlayerAnimResources;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.impl.ReiHost;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3675;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_5134;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_758;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;
import org.ladysnake.cca.internal.ComponentsHost;
import org.spongepowered.asm.mixin.MixinEnvironment;

public final class Host {
    public static MinecraftServer server;
    public static class_3222 player;
    public static class_310 client;
    /** Permission level of the player's commands (an operator by default). */
    public static int permissionLevel = 4;

    private static final StringBuilder out = new StringBuilder();
    private static int chatSeen;
    private static String lastOverlay, lastTitle, lastToasts;
    private static class_437 lastScreen;

    private Host() { }

    public static void main(String[] args) throws Exception {
        start();
        System.out.print(flush());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            System.out.println("> " + line);
            System.out.print(run(line));
            System.out.flush();
        }
        server.stop();
    }

    /** Boots the mod once: entrypoints in Minecraft's order, a flat overworld, one operator player and the client. */
    public static synchronized void start() {
        if (server != null) return;
        FabricLoader loader = FabricLoader.getInstance();
        for (ModInitializer e : loader.getEntrypoints("main", ModInitializer.class)) e.onInitialize();
        for (EntityComponentInitializer e : loader.getEntrypoints("cardinal-components", EntityComponentInitializer.class))
            e.registerEntityComponentFactories(ComponentsHost.registry());

        server = new MinecraftServer(loader.getGameDir());
        server.method_3734();
        server.start();
        class_3218 world = server.method_30002();

        client = new class_310();
        for (ClientModInitializer e : loader.getEntrypoints("client", ClientModInitializer.class)) e.onInitializeClient();
        ReiHost.load(loader.getEntrypoints("rei_client", REIClientPlugin.class));
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new PlayerAnimResources()); // as the library's client start
        ResourceManagerHelper.get(class_3264.field_14188).reload(client.method_1478());

        // The client world is built from the server world object itself, not filled from network
        // packets as in the game.
        client.field_1687 = new class_638(world);
        client.standinNetworkHandler = new class_634(client, client.field_1687);
        ComponentsHost.setClient(() -> player.method_5667(),
                uuid -> uuid.equals(player.method_5667()) ? client.field_1724 : client.field_1687.method_8469(-1));
        join(true);
        client.method_1561().standinReload();
        MixinEnvironment.getCurrentEnvironment().audit(); // the targets the start has not loaded yet: each mixin applies (or fails) now
        out.append("started: ").append(world.entityList().size()).append(" entities, player ")
                .append(player.method_5477().getString()).append('\n');
    }

    private static int accounts, named;
    private static class_3222 left;

    /** A player joins and the first second of play passes: the one who last left comes back (same account, its saved
     *  data read as on a reconnect), or, with join new or no one gone, a new account named Player, Player2, ... */
    private static void join(boolean isNew) {
        class_3218 world = server.method_30002();
        if (isNew || left == null) {
            String id = accounts++ == 0 ? "Player" : "Player" + accounts;
            player = new class_3222(server, world, UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)), named++ == 0 ? "Player" : "Player" + named);
        } else player = new class_3222(server, world, left.method_5667(), left.method_5820());
        left = null;
        player.method_5814(0.5, 64, 0.5);
        client.standinSetServerPlayer(player);
        client.field_1724 = new class_746(client, client.field_1687, player);
        server.method_3760().method_14570(player);
        ticks(20);
    }

    /** For each test: the players leave, the world is cleared back to flat ground, and a new player (Player) joins. */
    public static synchronized void fresh() {
        start();
        if (client.field_1755 != null) client.method_1507(null);
        for (class_304 k : class_304.standinAll()) class_304.standinSetPressed(k.method_1431(), false);
        class_3675.standinSetKey(340, false);
        client.field_1690.method_31043(net.minecraft.class_5498.field_26664);
        disconnect();
        server.method_3760().method_14617(); // and any other player a test let in
        class_3218 world = server.method_30002();
        for (class_1297 e : world.entityList()) if (!(e instanceof class_3222)) {
            e.method_31472();
            world.removeEntity(e);
        }
        world.standinClearBlocks();
        server.method_3767().byName("doMobSpawning").parse("false"); // natural spawns only where a test turns them on
        permissionLevel = 4;
        named = 0;
        join(true);
        ticks(60);
        flush();
    }

    /** Runs one launcher line and returns what the player sees afterwards. */
    public static String run(String line) {
        start();
        try {
            String[] a = line.trim().split("\\s+");
            switch (a[0]) {
                case "tick" -> ticks(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "key" -> {
                    press(a[1], true);
                    ticks(a.length > 2 ? Integer.parseInt(a[2]) : 1);
                    press(a[1], false);
                    ticks(1);
                }
                case "keydown" -> { press(a[1], true); ticks(1); }
                case "keyup" -> { press(a[1], false); ticks(1); }
                case "scroll" -> { client.field_1729.method_1598(0L, 0.0, Double.parseDouble(a[1])); ticks(1); }
                case "give" -> give(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                case "use" -> use(a);
                case "release" -> { player.method_6075(); ticks(1); }
                case "attack" -> attack(entity(a[1]));
                case "sneak" -> sneak(a[1].equals("on"));
                case "tp" -> { player.method_5814(d(a[1]), d(a[2]), d(a[3])); ticks(1); }
                case "look" -> look(new class_243(d(a[1]), d(a[2]), d(a[3])));
                case "summon" -> summon(a);
                case "entities" -> entities();
                case "blocks" -> blocks(a);
                case "fill" -> fill(a);
                case "place" -> place(a);
                case "biome" -> biome(a[1]);
                case "loot" -> loot(a[1]);
                case "screen" -> screen();
                case "inventory" -> { client.method_1507(new class_490(player)); ticks(1); }
                case "slot" -> slot(a);
                case "click" -> click(line.substring(line.indexOf(' ') + 1));
                case "type" -> type(line.substring(line.indexOf(' ') + 1));
                case "hover" -> hover(line.substring(line.indexOf(' ') + 1));
                case "close" -> { if (client.field_1755 != null) client.field_1755.method_25419(); ticks(1); }
                case "hud" -> {
                    client.standinRenderFrame();
                    client.field_1705.standinRender().forEach(s -> out.append(s).append('\n'));
                    frame();
                }
                case "rei" -> out.append(ReiHost.describe(false));
                case "emi" -> emi();
                case "modmenu" -> {
                    for (ModMenuApi e : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class))
                        client.method_1507(e.getModConfigScreenFactory().create(client.field_1755));
                }
                case "gamerule" -> {
                    server.method_3767().byName(a[1]).parse(a[2]);
                    out.append(a[1]).append(" = ").append(server.method_3767().byName(a[1]).method_20779()).append('\n');
                }
                case "op" -> permissionLevel = Integer.parseInt(a[1]);
                case "sleep" -> {
                    Object reason = player.standin$trySleep(player.method_24515());
                    out.append(reason == null ? "sleeping" : "cannot sleep: " + reason).append('\n');
                }
                case "wake" -> player.method_7358(true, true);
                case "respawn" -> respawn();
                case "disconnect" -> disconnect();
                case "join" -> join(a.length > 1 && a[1].equals("new"));
                case "remote" -> client.standinIntegrated = !a[1].equals("on");
                default -> {
                    if (line.startsWith("/")) {
                        server.method_3734().method_44252(class_2168.forEntity(player, permissionLevel), line);
                        ticks(1);
                    } else out.append("unknown line: ").append(line).append('\n');
                }
            }
        } catch (RuntimeException e) {
            out.append("error: ").append(e).append('\n');
        }
        return flush();
    }

    private static double d(String s) { return Double.parseDouble(s); }

    /** What the last frame was told: fog colour and distances, view, post effects; the entities and items it drew. */
    private static void frame() {
        float[] c = class_758.standinColor();
        class_757 r = client.standinGameRenderer();
        out.append(String.format(Locale.ROOT, "[frame] fog #%02X%02X%02X %.1f-%.1f, fov %.1f, tilt %.2f, distance %.1f, post %s\n",
                Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255), RenderSystem.getShaderFogStart(),
                RenderSystem.getShaderFogEnd(), r.standinFov(), r.standinTilt(), r.method_19418().standinDistance(),
                r.standinPosts().isEmpty() ? "none" : String.join(", ", r.standinPosts())));
        out.append("[frame] entities: ").append(String.join("; ", client.method_1561().standinDrawn())).append('\n');
        out.append("[frame] items: ").append(String.join("; ", client.method_1561().standinItems())).append('\n');
    }

    /** n game ticks, server then client. */
    public static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // For the first second a mod key is held a tick lasts its real 50 ms: the mod times taps and peeks by the clock.
            if (!held.isEmpty() && System.currentTimeMillis() - lastPress < 1000) {
                long wait = lastTick + 50 - System.currentTimeMillis();
                if (wait > 0) try { Thread.sleep(wait); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            }
            lastTick = System.currentTimeMillis();
            // Server and client tick one after the other on the calling thread, so each tick
            // finishes on both sides before the next one starts. In the game the integrated server
            // ticks on its own thread at a steady 20 ticks per second.
            server.tick();
            client.standinTick();
            collect();
        }
    }

    private static final java.util.Set<String> held = new java.util.HashSet<>();
    private static long lastTick, lastPress;

    /** Presses a mod key (key.jjk.<name>) or one of the game's movement keys (forward, back, left, right, jump). */
    private static void press(String name, boolean down) {
        if (down && held.add(name)) lastPress = System.currentTimeMillis();
        if (!down) held.remove(name);
        String key = List.of("forward", "back", "left", "right", "jump", "togglePerspective").contains(name) ? "key." + name : "key.jjk." + name;
        if (!class_304.standinSetPressed(key, down)) out.append("no key ").append(key).append('\n');
    }

    private static void sneak(boolean on) {
        player.method_5660(on);
        class_3675.standinSetKey(340, on);
        ticks(1);
    }

    private static void give(String id, int count) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)), count);
        class_1799 held = player.method_6047();
        // Unlike /give, which adds the items to the inventory, the new stack replaces the main
        // hand, and whatever was held before moves into the inventory.
        player.method_6122(class_1268.field_5808, stack);
        if (!held.method_7960()) player.method_31548().method_7394(held);
        out.append("main hand: ").append(stack.method_7947()).append(' ').append(class_7923.field_41178.method_10221(stack.method_7909())).append('\n');
    }

    private static void use(String[] a) {
        class_3218 world = player.method_51469();
        class_1268 hand = class_1268.field_5808;
        if (a.length == 1) useItem(world, hand);
        else if (a[1].equals("block")) {
            class_2338 pos = class_2338.method_49637(d(a[2]), d(a[3]), d(a[4]));
            class_3965 hit = new class_3965(class_243.method_24953(pos).method_1031(0, 0.5, 0), class_2350.field_11036, pos, false);
            if (!reach("use block", new class_238(pos), class_5134.field_47758, 1.0)) return;
            class_1269 r = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
            if (r == class_1269.field_5811) {
                r = world.method_8320(pos).method_55781(world, player, hit);
                if (!r.method_23665() && !player.method_7357().method_7904(player.method_5998(hand).method_7909()))
                    r = player.method_5998(hand).method_7981(new class_1838(player, hand, hit));
            }
            out.append("use block: ").append(r).append('\n');
            if (!r.method_23665() && r != class_1269.field_5814) useItem(world, hand); // as the game: a passed block use goes on to the item
        } else if (a[1].equals("entity")) {
            class_1297 target = entity(a[2]);
            if (!reach("use entity", target.method_5829(), class_5134.field_47759, 3.0)) return;
            class_1269 r = UseEntityCallback.EVENT.invoker().interact(player, world, hand, target, null);
            if (r == class_1269.field_5811) {
                r = target.method_5688(player, hand);
                if (!r.method_23665() && target instanceof class_1309 living)
                    r = player.method_5998(hand).method_7920(player, living, hand);
            }
            out.append("use entity: ").append(r).append('\n');
            if (!r.method_23665()) useItem(world, hand); // as the game: an entity use not taken goes on to the item
        }
        ticks(1);
    }

    private static void useItem(class_3218 world, class_1268 hand) {
        if (player.method_7357().method_7904(player.method_5998(hand).method_7909())) { out.append("use: cooling down\n"); return; }
        class_1271<class_1799> r = UseItemCallback.EVENT.invoker().interact(player, world, hand);
        if (r.method_5467() == class_1269.field_5811) {
            r = player.method_5998(hand).method_7913(world, player, hand);
            player.method_6122(hand, r.method_5466());
        }
        out.append("use: ").append(r.method_5467()).append('\n');
    }

    private static void attack(class_1297 target) {
        if (reach("attack", target.method_5829(), class_5134.field_47759, 3.0)
                && AttackEntityCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808, target, null)
                == class_1269.field_5811) player.method_7324(target);
        ticks(1);
    }

    /** The server's reach check: the box lies within the player's interaction range (plus the server's leniency) of its eyes. */
    private static boolean reach(String what, class_238 box, class_6880<class_1320> range, double leniency) {
        double r = player.method_45325(range) + leniency;
        if (box.method_49271(player.method_33571()) < r * r) return true;
        out.append(what).append(": out of reach\n");
        return false;
    }

    private static void look(class_243 at) {
        class_243 d = at.method_1020(player.method_33571());
        double h = Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350);
        player.method_36456((float) (Math.toDegrees(Math.atan2(d.field_1350, d.field_1352)) - 90.0));
        player.method_36457((float) -Math.toDegrees(Math.atan2(d.field_1351, h)));
        player.method_5847(player.method_36454());
        ticks(1);
    }

    private static void summon(String[] a) {
        class_3218 world = player.method_51469();
        class_1299<?> type = class_7923.field_41177.method_10223(class_2960.method_60654(a[1]));
        class_243 at = a.length > 4 ? new class_243(d(a[2]), d(a[3]), d(a[4]))
                : player.method_19538().method_1019(player.method_5828(1f).method_18805(3, 0, 3));
        class_1297 e = type.method_47821(world, class_2338.method_49638(at), class_3730.field_16462);
        if (e == null) { out.append("could not summon ").append(a[1]).append('\n'); return; }
        e.method_5814(at.field_1352, at.field_1351, at.field_1350);
        out.append("summoned #").append(e.method_5628()).append(' ').append(a[1]).append('\n');
    }

    public static class_1297 entity(String n) {
        return Objects.requireNonNull(player.method_51469().method_8469(Integer.parseInt(n)), "no entity #" + n);
    }

    private static void entities() {
        for (class_1297 e : player.method_51469().entityList()) {
            class_243 p = e.method_19538();
            out.append('#').append(e.method_5628()).append(' ').append(class_7923.field_41177.method_10221(e.method_5864()))
                    .append(String.format(" %.1f %.1f %.1f", p.field_1352, p.field_1351, p.field_1350));
            if (e instanceof class_1309 l) out.append(String.format(" health %.1f/%.1f", l.method_6032(), l.method_6063()));
            if (e.method_16914()) out.append(" name \"").append(e.method_5797().getString()).append('"');
            if (e instanceof class_1309 l) for (var fx : l.method_6026())
                out.append(" effect ").append(net.minecraft.class_7923.field_41174.method_10221(fx.method_5579().comp_349()));
            out.append('\n');
        }
    }

    /** blocks x1 y1 z1 x2 y2 z2: count of each block in the box, except stone below y=64 and air above. */
    private static void blocks(String[] a) {
        java.util.Map<String, Integer> n = new java.util.TreeMap<>();
        for (class_2338 p : class_2338.method_10097(new class_2338((int) d(a[1]), (int) d(a[2]), (int) d(a[3])), new class_2338((int) d(a[4]), (int) d(a[5]), (int) d(a[6])))) {
            String id = net.minecraft.class_7923.field_41175.method_10221(player.method_51469().method_8320(p).method_26204()).toString();
            if (!id.equals(p.method_10264() < 64 ? "minecraft:stone" : "minecraft:air")) n.merge(id + (p.method_10264() < 64 ? " (below 64)" : ""), 1, Integer::sum);
        }
        out.append(n.isEmpty() ? "blocks: flat" : "blocks: " + n).append('\n');
    }

    /** fill x1 y1 z1 x2 y2 z2 block[property=value,...]: every block of the box set to that state, as /fill. */
    private static void fill(String[] a) {
        String[] spec = a[7].split("[\\[\\]]");
        class_2960 id = class_2960.method_60654(spec[0]);
        if (!class_7923.field_41175.method_10250(id)) { out.append("unknown block ").append(id).append('\n'); return; }
        net.minecraft.class_2680 state = class_7923.field_41175.method_10223(id).method_9564();
        if (spec.length > 1) for (String kv : spec[1].split(","))
            state = with(state, state.method_26204().method_9595().method_11663(kv.split("=")[0]), kv.split("=")[1]);
        int n = 0;
        for (class_2338 p : class_2338.method_10097(new class_2338((int) d(a[1]), (int) d(a[2]), (int) d(a[3])), new class_2338((int) d(a[4]), (int) d(a[5]), (int) d(a[6]))))
            if (player.method_51469().method_8652(p, state, 2)) n++;
        out.append("filled ").append(n).append(" blocks\n");
        ticks(1);
    }

    private static <T extends Comparable<T>> net.minecraft.class_2680 with(net.minecraft.class_2680 state, net.minecraft.class_2769<T> property, String value) {
        return state.method_11657(Objects.requireNonNull(property, "no such property"), property.method_11900(value).orElseThrow(() -> new IllegalArgumentException("bad value " + value)));
    }

    /** place structure x y z: a start of that structure in the chunk of x z, with a 16-block box centred on x z from y up, as /place structure (the stand-in has no templates, so no blocks). */
    private static void place(String[] a) {
        class_3218 world = player.method_51469();
        net.minecraft.class_3195 s = world.method_30349().method_30530(net.minecraft.class_7924.field_41246).method_10223(class_2960.method_60654(a[1]));
        if (s == null) { out.append("unknown structure ").append(a[1]).append('\n'); return; }
        int x = (int) Math.floor(d(a[2])), y = (int) Math.floor(d(a[3])), z = (int) Math.floor(d(a[4]));
        world.method_27056().add(new net.minecraft.class_3449(s, new net.minecraft.class_1923(new class_2338(x, y, z)), new net.minecraft.class_3341(x - 8, y, z - 8, x + 7, y + 15, z + 7), true));
        out.append("placed ").append(a[1]).append(" at ").append(x).append(' ').append(y).append(' ').append(z).append('\n');
    }

    /** biome id: the biome of the 3x3 chunks around the player, as /fillbiome. */
    private static void biome(String id) {
        class_3218 world = player.method_51469();
        var biome = world.method_30349().method_30530(net.minecraft.class_7924.field_41236).method_55841(class_2960.method_60654(id));
        if (biome.isEmpty()) { out.append("unknown biome ").append(id).append('\n'); return; }
        net.minecraft.class_1923 c = new net.minecraft.class_1923(player.method_24515());
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            world.standinSetBiome(new net.minecraft.class_1923(c.field_9181 + dx, c.field_9180 + dz), biome.get());
        out.append("biome ").append(id).append(" in chunks ").append(c.field_9181 - 1).append("..").append(c.field_9181 + 1)
                .append(' ').append(c.field_9180 - 1).append("..").append(c.field_9180 + 1).append('\n');
    }

    /** loot table: rolls the table into the player's inventory, as /loot give @s loot (what does not fit is lost). */
    private static void loot(String id) {
        net.minecraft.class_52 table = server.method_30611().method_30530(net.minecraft.class_7924.field_50079).method_10223(class_2960.method_60654(id));
        if (table == null) { out.append("unknown loot table ").append(id).append('\n'); return; }
        List<class_1799> stacks = table.generate(player.method_51469().method_8409());
        for (class_1799 s : stacks) {
            out.append("loot: ").append(s.method_7947()).append(' ').append(class_7923.field_41178.method_10221(s.method_7909())).append('\n');
            player.method_31548().method_7394(s);
        }
        if (stacks.isEmpty()) out.append("loot: nothing\n");
    }

    private static void screen() {
        class_437 s = client.field_1755;
        if (s == null) { out.append("no screen\n"); return; }
        out.append("screen ").append(s.getClass().getName()).append('\n');
        s.standinTexts().forEach(t -> out.append("  ").append(t).append('\n'));
        if (!(s instanceof class_465<?> h)) return;
        List<class_1735> slots = h.method_17577().field_7761;
        for (int i = 0, j; i < slots.size(); i = j + 1) { // a run of empty slots of one inventory takes one line
            class_1735 first = slots.get(i), next;
            j = i;
            while (first.method_7677().method_7960() && j + 1 < slots.size() && (next = slots.get(j + 1)).method_7677().method_7960()
                    && next.field_7871 == first.field_7871 && next.method_34266() == slots.get(j).method_34266() + 1) j++;
            out.append(i == j ? "  slot " + i : "  slots " + i + "-" + j);
            if (first.field_7871 instanceof class_1661) out.append(" (inventory ").append(first.method_34266())
                    .append(i == j ? "" : "-" + slots.get(j).method_34266()).append(')');
            out.append(": ").append(stack(first.method_7677())).append('\n');
        }
    }

    /** slot n [right|shift]: clicks slot n of the open handled screen, as the client sends the click to the server's menu. */
    private static void slot(String[] a) {
        class_1703 menu = player.field_7512;
        if (!(client.field_1755 instanceof class_465<?> h) || h.method_17577() != menu) { out.append("no menu open\n"); return; }
        String how = a.length > 2 ? a[2] : "";
        menu.method_7593(Integer.parseInt(a[1]), how.equals("right") ? 1 : 0, how.equals("shift") ? class_1713.field_7794 : class_1713.field_7790, player);
        ticks(1);
        out.append("cursor: ").append(stack(menu.method_34255())).append('\n');
    }

    private static String stack(class_1799 s) {
        return s.method_7960() ? "empty" : s.method_7947() + " " + class_7923.field_41178.method_10221(s.method_7909());
    }

    private static void click(String text) {
        if (client.field_1755 == null) { out.append("no screen\n"); return; }
        if (!client.field_1755.standinClick(text)) out.append("nothing reads ").append(text).append('\n');
        ticks(1);
    }

    /** Points the mouse at drawn text of the open screen and prints the tooltip shown there. */
    private static void hover(String text) {
        if (client.field_1755 == null) { out.append("no screen\n"); return; }
        List<String> tip = client.field_1755.standinHover(text);
        if (tip == null) out.append("nothing reads ").append(text).append('\n');
        else if (tip.isEmpty()) out.append("no tooltip\n");
        else tip.forEach(t -> out.append("  ").append(t).append('\n'));
    }

    /** Types into the focused field of the open screen, replacing its text (Ctrl+A, then the characters). */
    private static void type(String text) {
        if (client.field_1755 == null) { out.append("no screen\n"); return; }
        class_3675.standinSetKey(341, true);
        class_3675.standinSetKey(65, true);
        class_3675.standinSetKey(65, false);
        class_3675.standinSetKey(341, false);
        for (char c : text.toCharArray()) client.field_1755.method_25400(c, 0);
        ticks(1);
    }

    private static void emi() {
        for (EmiPlugin p : FabricLoader.getInstance().getEntrypoints("emi", EmiPlugin.class)) {
            EmiRegistry r = new EmiRegistry();
            p.register(r);
            out.append(r.describe(false));
        }
    }

    private static void respawn() {
        player = server.method_3760().method_14556(player, false, class_1297.class_5529.field_26998);
        client.standinSetServerPlayer(player);
        client.field_1724 = new class_746(client, client.field_1687, player);
        ticks(1);
    }

    private static void disconnect() {
        left = player;
        server.method_3760().method_14611(player);
        // The client disconnect event is fired directly with the client's network handler rather
        // than being triggered by a closed connection.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.standinNetworkHandler, client);
        out.append("disconnected\n");
    }

    /** What reached the player since the last look: chat, action bar, title, toasts, an opened screen. */
    private static void collect() {
        List<class_2561> chat = client.field_1705.standinChat();
        for (; chatSeen < chat.size(); chatSeen++) out.append("[chat] ").append(plain(chat.get(chatSeen))).append('\n');
        class_2561 overlay = client.field_1705.standinOverlay();
        String o = overlay == null ? null : plain(overlay);
        if (o != null && !o.equals(lastOverlay)) out.append("[action bar] ").append(o).append('\n');
        lastOverlay = o;
        class_2561 title = client.field_1705.standinTitle();
        String t = title == null ? null : plain(title);
        if (t != null && !t.equals(lastTitle)) out.append("[title] ").append(t).append('\n');
        lastTitle = t;
        String toasts = String.join(" | ", client.method_1566().standinRender());
        if (!toasts.isEmpty() && !toasts.equals(lastToasts)) out.append("[toast] ").append(toasts).append('\n');
        lastToasts = toasts;
        if (client.field_1755 != lastScreen) {
            lastScreen = client.field_1755;
            out.append("[screen] ").append(lastScreen == null ? "closed" : lastScreen.getClass().getSimpleName()).append('\n');
        }
    }

    /** A text as the player reads it: formatting codes are colours, not letters. */
    private static String plain(class_2561 text) {
        return text.getString().replaceAll("\u00a7.", "");
    }

    private static String flush() {
        collect();
        String s = out.toString();
        out.setLength(0);
        return s;
    }

    static List<String> lines(String s) { return new ArrayList<>(List.of(s.split("\n"))); }
}
