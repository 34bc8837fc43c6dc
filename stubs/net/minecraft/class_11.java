// Stand-in for Minecraft's Path (class_11): only what this mod uses.
package net.minecraft;

import java.util.List;

public class class_11 {
    /**
     * Points are plain vectors in this stub, while Minecraft's path holds path nodes.
     */
    private final List<class_243> points;
    private final class_243 target;
    private final boolean reachesTarget;
    private int index;

    public class_11(List<class_243> points, class_243 target, boolean reachesTarget) {
        this.points = points;
        this.target = target;
        this.reachesTarget = reachesTarget;
    }

    public boolean method_21655() { return reachesTarget; }

    public boolean method_46() { return index >= points.size(); }

    public void method_44() { index++; }

    public int method_39() { return index; }

    public int method_38() { return points.size(); }

    public class_243 current() { return method_46() ? null : points.get(index); }

    public class_243 getTargetPos() { return target; }
}
