// Stand-in for EMI's EmiRenderable: something EMI can draw (nothing is drawn here).
package dev.emi.emi.api.render;

public interface EmiRenderable {
}
