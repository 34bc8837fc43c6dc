package com.garsadex.jjk.client;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Base for JJK screens drawn at the user's UI scale:
 *
 * <ul>
 * <li>Virtual size: the screen's width/height are set to the real
 * framebuffer ÷ {@link JjkScaled#scale()}.
 * <li>Mouse callbacks receive positions converted to those same virtual units.
 * </ul>
 *
 * <p>Subclasses implement {@link #initScaled} instead of {@code init}, and
 * {@link #clicked}/{@link #scrolled} instead of the final mouse callbacks.
 */
public abstract class JjkScaledScreen extends class_437 implements JjkScaled {

    protected JjkScaledScreen(final class_2561 title) {
        super(title);
    }

    /** Real mouse position (callbacks) → virtual units. */
    private static double v(final double real) {
        // At scale 2, a real position of 640 becomes 320.
        return real / JjkScaled.scale();
    }

    /** Virtual size = real framebuffer ÷ scale (rounded); then {@link #initScaled}. */
    @Override
    protected final void method_25426() {
        // Without a client reference, width and height keep their current values.
        if (this.field_22787 != null) {
            final float s = JjkScaled.scale();
            // With a 1920-wide framebuffer at scale 1.5, the virtual width is 1280.
            this.field_22789 = Math.round(this.field_22787.method_22683().method_4486() / s);
            this.field_22790 = Math.round(this.field_22787.method_22683().method_4502() / s);
        }
        this.initScaled();
    }

    protected void initScaled() {
    }

    @Override
    public final boolean method_25402(final double mx, final double my, final int button) {
        // Final so the conversion cannot be bypassed; subclasses override clicked instead.
        return this.clicked(v(mx), v(my), button);
    }

    protected boolean clicked(final double mx, final double my, final int button) {
        return super.method_25402(mx, my, button);
    }

    @Override
    public final boolean method_25401(final double mx, final double my, final double h, final double vv) {
        // Only the position is converted; the scroll amounts h and vv pass through as they are.
        return this.scrolled(v(mx), v(my), h, vv);
    }

    protected boolean scrolled(final double mx, final double my, final double h, final double vv) {
        return super.method_25401(mx, my, h, vv);
    }

    @Override
    public boolean method_25406(final double mx, final double my, final int button) {
        // Not final: an override receives real coordinates and must convert them itself.
        return super.method_25406(v(mx), v(my), button);
    }

    @Override
    public boolean method_25403(final double mx, final double my, final int button, final double dx, final double dy) {
        // Drag deltas are scaled as well: dx 4 at scale 2 becomes 2.
        return super.method_25403(v(mx), v(my), button, v(dx), v(dy));
    }

    @Override
    public void method_16014(final double mx, final double my) {
        super.method_16014(v(mx), v(my));
    }
}
