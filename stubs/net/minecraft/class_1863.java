// Stand-in for Minecraft's RecipeManager (class_1863): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class class_1863 {
    private final List<class_8786<?>> recipes = new ArrayList<>();

    public class_1863() {}

    public void add(class_8786<?> entry) { recipes.add(entry); }

    public Collection<class_8786<?>> method_8126() { return Collections.unmodifiableList(recipes); }
}
