package com.garsadex.jjk.ritual.base;

/** Datos de una barra de estado propia de un ritual. */
public record HudGauge(String label, float fraction, int color, String value) {}
