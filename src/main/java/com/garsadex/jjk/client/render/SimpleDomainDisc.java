package com.garsadex.jjk.client.render;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * The simple domain drawn as a <b>flat horizontal disc</b> above the origin,
 * slowly spinning around the vertical axis with a pulsing tint.
 */
public final class SimpleDomainDisc {

	private SimpleDomainDisc() {}

	private static final class_2960 TEX = class_2960.method_60655("jjk", "textures/entity/orb/simple_domain.png");
	private static final int FULL_BRIGHT = 0xF000F0;

	public static void render(class_4587 matrices, class_4597 consumers, float t, float radius) {
		render(matrices, consumers, t, radius, 0x5AA0FF, 1.0f);
	}

	/**
	 * {@code rgb} tints the disc and {@code bright} scales its brightness;
	 * the short overload uses the default cyan at full brightness.
	 */
	public static void render(class_4587 matrices, class_4597 consumers, float t, float radius,
							  int rgb, float bright) {
		// The sine ranges over -1..1, so f swings between 0.5 and 1.0 times bright, once every 2π
		// / 0.12 ≈ 52.4 units of t. Red 0x5A (90) at f = 0.5 becomes 45.
		float f = (0.75F + 0.25F * class_3532.method_15374(t * 0.12F)) * bright;
		// Alpha is always opaque; only the RGB channels pulse.
		int alpha = 0xFF;
		int r = (int) (((rgb >> 16) & 0xFF) * f);
		int g = (int) (((rgb >> 8) & 0xFF) * f);
		int b = (int) ((rgb & 0xFF) * f);

		matrices.method_22903();
		// Raise the disc 1.46 blocks above the origin.
		matrices.method_22904(0.0, 1.46, 0.0);
		// Spin the plane slowly around the vertical axis.
		matrices.method_22907(class_7833.field_40716.rotationDegrees(t * 0.8F));
		class_4588 vc = consumers.getBuffer(class_1921.method_23026(TEX));
		class_4587.class_4665 e = matrices.method_23760();
		Matrix4f tmat = e.method_23761();

		// radius is the half-side, so the square spans 2 * radius on each axis.
		// Front face.
		quad(vc, tmat, e, radius, r, g, b, alpha, false);
		// Back face (reversed winding, opposite normal) -> visible from either side.
		quad(vc, tmat, e, radius, r, g, b, alpha, true);
		matrices.method_22909();
	}

	/** A square quad in the XZ plane; {@code flip} reverses the winding to fake a back face. */
	private static void quad(class_4588 vc, Matrix4f m, class_4587.class_4665 e, float s,
							 int r, int g, int b, int a, boolean flip) {
		// The front face points up, the back face down.
		float ny = flip ? -1f : 1f;
		// {x, z, u, v} per vertex, in opposite winding orders for the two faces.
		float[][] verts;
		if (flip) {
			verts = new float[][] {{-s, -s, 0f, 0f}, {s, -s, 1f, 0f}, {s, s, 1f, 1f}, {-s, s, 0f, 1f}};
		} else {
			verts = new float[][] {{-s, -s, 0f, 0f}, {-s, s, 0f, 1f}, {s, s, 1f, 1f}, {s, -s, 1f, 0f}};
		}
		for (float[] v : verts) {
			vc.method_22918(m, v[0], 0f, v[1])
					.method_1336(r, g, b, a)
					.method_22913(v[2], v[3])
					.method_22922(class_4608.field_21444)
					.method_60803(FULL_BRIGHT)
					// Normal along Y for the flat plane.
					.method_60831(e, 0f, ny, 0f);
		}
	}
}
