// Stand-in for Minecraft's StructureAccessor (class_5138): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_5138 {
    private final List<class_3449> starts = new ArrayList<>();

    public void add(class_3449 start) { starts.add(start); }
    public void clear() { starts.clear(); }

    public List<class_3449> method_41035(class_1923 chunk, Predicate<class_3195> predicate) {
        List<class_3449> out = new ArrayList<>();
        for (class_3449 s : starts) {
            // Matches only starts in this chunk; Minecraft also follows the chunk's structure
            // references.
            if (s.method_34000().equals(chunk) && predicate.test(s.method_16656())) out.add(s);
        }
        return out;
    }
}
