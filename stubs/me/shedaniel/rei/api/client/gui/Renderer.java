// Stand-in for REI's Renderer: something a category can show as its icon.
package me.shedaniel.rei.api.client.gui;

public interface Renderer {
}
