/*
 * Creates three particle types and registers them under the jjk namespace. Each type binds
 * JjkParticleEffect's map and packet codec factories to itself, so decoded effects carry that same
 * type. One factory method per type builds an effect from a color and a scale.
 */
package com.garsadex.jjk.particle;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2396;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Registers the technique particle types. */
public final class JjkParticles {

	private JjkParticles() {}

	/** Slash. */
	public static final class_2396<JjkParticleEffect> SLASH = FabricParticleTypes.complex(JjkParticleEffect::codec, JjkParticleEffect::packetCodec);
	/** Spark. */
	public static final class_2396<JjkParticleEffect> SPARK = FabricParticleTypes.complex(JjkParticleEffect::codec, JjkParticleEffect::packetCodec);
	/** Ember. */
	public static final class_2396<JjkParticleEffect> EMBER = FabricParticleTypes.complex(JjkParticleEffect::codec, JjkParticleEffect::packetCodec);

	/**
	 * Gives each field its id in the jjk namespace, pairing slash, spark and ember with the fields
	 * of the same names.
	 */
	public static void register() {
		class_2378.method_10230(class_7923.field_41180, class_2960.method_60655("jjk", "slash"), SLASH);
		class_2378.method_10230(class_7923.field_41180, class_2960.method_60655("jjk", "spark"), SPARK);
		class_2378.method_10230(class_7923.field_41180, class_2960.method_60655("jjk", "ember"), EMBER);
	}

	/**
	 * The rgb and scale values pass through unchanged, and the map codec stores them under the
	 * keys color and scale; spark and ember below differ only in the type they bind.
	 */
	public static JjkParticleEffect slash(int rgb, float scale) {
		return new JjkParticleEffect(SLASH, rgb, scale);
	}

	public static JjkParticleEffect spark(int rgb, float scale) {
		return new JjkParticleEffect(SPARK, rgb, scale);
	}

	public static JjkParticleEffect ember(int rgb, float scale) {
		return new JjkParticleEffect(EMBER, rgb, scale);
	}
}
