package com.garsadex.jjk.client.render.curse.geo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garsadex.jjk.Jjk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

/**
 * Subset de geometría Bedrock (Blockbench "Bedrock Entity") a jerarquía de
 * {@code class_630}: cada hueso del {@code .geo.json} pasa a ser una parte hija de su padre.
 */
public final class BedrockGeometry {

    private BedrockGeometry() {}

    /**
     * @param root   raíz del modelo
     * @param bones  huesos indexados por nombre en minúsculas (para animar)
     * @param chains por hueso, su cadena raíz-a-hijo de partes {@code class_630}
     */
    public record Built(class_630 root, Map<String, class_630> bones, Map<String, List<class_630>> chains) {}

    private record Cube(float[] origin, float[] size, int u, int v, float inflate, boolean mirror,
                        float[] pivot, float[] rotation) {}

    private record Bone(String name, String parent, float[] pivot, float[] rotation, List<Cube> cubes) {}

    /**
     * Two layouts are accepted: a "minecraft:geometry" array, or a top-level key starting with
     * "geometry" that uses the older texture-size names. Texture size stays 64x64 when the file
     * omits it, and a file with neither layout throws IllegalArgumentException.
     */
    public static Built parse(JsonObject json) {
        int texW = 64, texH = 64;
        JsonObject geo;
        if (json.has("minecraft:geometry")) {
            // Only the first geometry in the array is read, and an empty array throws.
            geo = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            JsonObject desc = geo.has("description") ? geo.getAsJsonObject("description") : new JsonObject();
            if (desc.has("texture_width"))  texW = desc.get("texture_width").getAsInt();
            if (desc.has("texture_height")) texH = desc.get("texture_height").getAsInt();
        } else {
            // The first key that matches, in document order, is used; any other geometry keys are
            // ignored.
            String key = json.keySet().stream().filter(k -> k.startsWith("geometry")).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("sin geometría"));
            geo = json.getAsJsonObject(key);
            if (geo.has("texturewidth"))  texW = geo.get("texturewidth").getAsInt();
            if (geo.has("textureheight")) texH = geo.get("textureheight").getAsInt();
        }

        JsonArray bonesJson = geo.has("bones") ? geo.getAsJsonArray("bones") : new JsonArray();
        // File order is kept. A repeated bone name replaces the earlier bone's data but keeps the
        // earlier position.
        Map<String, Bone> bones = new LinkedHashMap<>();
        for (JsonElement el : bonesJson) {
            JsonObject b = el.getAsJsonObject();
            String name = b.get("name").getAsString();
            boolean boneMirror = b.has("mirror") && b.get("mirror").getAsBoolean();
            List<Cube> cubes = new ArrayList<>();
            if (b.has("cubes")) {
                for (JsonElement ce : b.getAsJsonArray("cubes")) {
                    JsonObject c = ce.getAsJsonObject();
                    int u = 0, v = 0;
                    if (c.has("uv")) {
                        JsonElement uv = c.get("uv");
                        if (uv.isJsonArray()) {
                            // The values are cast to int, so fractions are cut off: 12.7 becomes
                            // 12.
                            u = (int) uv.getAsJsonArray().get(0).getAsFloat();
                            v = (int) uv.getAsJsonArray().get(1).getAsFloat();
                        } else if (uv.isJsonObject()) {
                            // UV por cara: este subset sólo soporta Box UV. Se toma una cara
                            // como aproximación y se avisa para que se use Box UV.
                            JsonObject faces = uv.getAsJsonObject();
                            // If there is no north face, the first listed face is used. An empty
                            // face object throws here.
                            JsonObject face = faces.has("north")
                                    ? faces.getAsJsonObject("north")
                                    : faces.getAsJsonObject(faces.keySet().iterator().next());
                            u = (int) face.getAsJsonArray("uv").get(0).getAsFloat();
                            v = (int) face.getAsJsonArray("uv").get(1).getAsFloat();
                            Jjk.LOGGER.warn("[JJK] El modelo usa UV por cara (hueso {}); usa Box UV en Blockbench.", name);
                        }
                    }
                    // A cube's own mirror flag overrides the bone's flag.
                    cubes.add(new Cube(
                            vec(c, "origin", 0f), vec(c, "size", 0f), u, v,
                            c.has("inflate") ? c.get("inflate").getAsFloat() : 0f,
                            c.has("mirror") ? c.get("mirror").getAsBoolean() : boneMirror,
                            c.has("pivot") ? vec(c, "pivot", 0f) : null,
                            c.has("rotation") ? vec(c, "rotation", 0f) : null));
                }
            }
            bones.put(name, new Bone(name, b.has("parent") ? b.get("parent").getAsString() : null,
                    vec(b, "pivot", 0f), vec(b, "rotation", 0f), cubes));
        }

        class_5609 data = new class_5609();
        Map<String, class_5610> built = new HashMap<>();
        Map<String, List<String>> paths = new HashMap<>();
        // Because add memoizes, a child listed before its parent still builds the parent first,
        // and each bone is added only once.
        for (Bone bone : bones.values()) add(bone, bones, data.method_32111(), built, paths);
        class_630 root = class_5607.method_32110(data, texW, texH).method_32109();

        Map<String, class_630> parts = new HashMap<>();
        Map<String, List<class_630>> chains = new HashMap<>();
        // Each chain runs from the top-level bone down to this bone and does not include root,
        // which transformTo applies separately.
        for (Map.Entry<String, List<String>> e : paths.entrySet()) {
            class_630 p = root;
            List<class_630> chain = new ArrayList<>();
            for (String step : e.getValue()) { p = p.method_32086(step); chain.add(p); }
            // Names are lowercased here, so two bones whose names differ only in case share one
            // key and only one of them is kept.
            parts.put(e.getKey().toLowerCase(Locale.ROOT), p);
            chains.put(e.getKey().toLowerCase(Locale.ROOT), chain);
        }
        return new Built(root, parts, chains);
    }

    /** Instancia el hueso (padre primero) y devuelve sus datos; memoiza. */
    private static class_5610 add(Bone bone, Map<String, Bone> all, class_5610 root,
                                  Map<String, class_5610> built, Map<String, List<String>> paths) {
        class_5610 cached = built.get(bone.name);
        if (cached != null) return cached;
        // Un hueso que se nombra a sí mismo como padre cuelga de la raíz.
        Bone parent = bone.parent == null || bone.parent.equals(bone.name) ? null : all.get(bone.parent);
        // A parent name that matches no bone is treated as no parent, so the bone hangs from the
        // root.
        class_5610 parentData = (parent == null || parent == bone) ? root : add(parent, all, root, built, paths);
        // The parent's path is already recorded because add(parent) stores it before returning.
        List<String> path = new ArrayList<>(parent == null || parent == bone ? List.<String>of() : paths.get(parent.name));
        path.add(bone.name);

        // Bedrock: Y hacia arriba; MC: Y hacia abajo. La posición del hueso es su pivote
        // relativo al pivote del padre.
        float[] p = bone.pivot;
        float px = parent == null ? p[0] : p[0] - parent.pivot[0];
        // For a top-level bone the Y axis is flipped around 24: pivot Y 24 gives 0 and pivot Y 0
        // gives 24. For a child bone, Y is the parent's pivot Y minus its own.
        float py = parent == null ? 24f - p[1] : parent.pivot[1] - p[1];
        float pz = parent == null ? p[2] : p[2] - parent.pivot[2];

        class_5606 builder = class_5606.method_32108();
        List<Cube> rotated = new ArrayList<>();
        for (Cube c : bone.cubes) {
            // Las cajas con rotación propia van como hijo en su PROPIO pivote (Bedrock rota por el
            // pivote del cubo, no por el del hueso). Las que giran 0 se hornean en el hueso.
            if (c.rotation != null && (c.rotation[0] != 0 || c.rotation[1] != 0 || c.rotation[2] != 0)) {
                rotated.add(c);
            } else {
                // Cubes without rotation are placed relative to the bone pivot.
                cuboid(builder, c, p);
            }
        }
        class_5610 data = parentData.method_32117(bone.name, builder,
                class_5603.method_32091(px, py, pz, rad(bone.rotation[0]), rad(bone.rotation[1]), rad(bone.rotation[2])));

        // Child parts are named by their index in the rotated list, for example "arm_cube0". They
        // get no entry in paths, so they never appear in bones or chains.
        for (int i = 0; i < rotated.size(); i++) {
            Cube c = rotated.get(i);
            // A rotated cube with no pivot of its own uses the bone pivot, which gives a zero
            // offset.
            float[] cp = c.pivot != null ? c.pivot : p;
            class_5606 cb = class_5606.method_32108();
            cuboid(cb, c, cp);
            // relativo al pivote del hueso
            data.method_32117(bone.name + "_cube" + i, cb, class_5603.method_32091(
                    cp[0] - p[0], p[1] - cp[1], cp[2] - p[2],   // delta en pivotes, Y invertida
                    rad(c.rotation[0]), rad(c.rotation[1]), rad(c.rotation[2])));
        }
        // This entry is what makes later calls for the same bone return early.
        built.put(bone.name, data);
        paths.put(bone.name, path);
        return data;
    }

    /**
     * The box's top Y is pivot Y minus the cube's top in Bedrock terms: pivot 24, origin 0 and
     * size 12 give 12.
     */
    private static void cuboid(class_5606 b, Cube c, float[] pivot) {
        // En MC la esquina baja es la MENOR Y (Y hacia abajo); en Bedrock la mayor.
        b.method_32101(c.u, c.v).method_32106(c.mirror).method_32098(
                c.origin[0] - pivot[0], pivot[1] - c.origin[1] - c.size[1], c.origin[2] - pivot[2],
                c.size[0], c.size[1], c.size[2], new class_5605(c.inflate));
    }

    private static float rad(float deg) { return (float) Math.toRadians(deg); }

    /**
     * A key that is missing or not an array gives {def, def, def}. An array shorter than three
     * throws.
     */
    private static float[] vec(JsonObject o, String key, float def) {
        if (o.has(key) && o.get(key).isJsonArray()) {
            JsonArray a = o.getAsJsonArray(key);
            return new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
        }
        return new float[]{def, def, def};
    }
}
