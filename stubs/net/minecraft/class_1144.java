// Stand-in for Minecraft's SoundManager (class_1144): only what this mod uses; sounds do nothing but are counted.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<class_1113> played = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        if (played.size() > 64) played.remove(0);
        played.add(sound);
    }

    public List<class_1113> standinPlayed() { return played; }
}
