// Stand-in for EMI's EmiTexture: named built-in textures.
package dev.emi.emi.api.render;

public final class EmiTexture implements EmiRenderable {
    public static final EmiTexture PLUS = new EmiTexture("plus");
    public static final EmiTexture EMPTY_ARROW = new EmiTexture("empty_arrow");

    /**
     * Only a name is kept; EMI's textures also carry an image region to draw.
     */
    private final String name;

    private EmiTexture(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
