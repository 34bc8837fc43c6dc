package com.garsadex.jjk.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Tinted particle effect carrying an RGB color and a scale. */
public record JjkParticleEffect(class_2396<JjkParticleEffect> particleType,
		int rgb, float scale) implements class_2394 {

	/**
	 * The type travels in the record, so one class serves every registered type.
	 */
	@Override
	public class_2396<JjkParticleEffect> method_10295() {
		return particleType;
	}

	/** Map codec factory bound to a concrete registered type. */
	public static MapCodec<JjkParticleEffect> codec(class_2396<JjkParticleEffect> type) {
		// Only color and scale are serialized. The type comes from the factory argument, so a
		// codec is built per type.
		return RecordCodecBuilder.mapCodec(i -> i.group(
				Codec.INT.fieldOf("color").forGetter(JjkParticleEffect::rgb),
				Codec.FLOAT.fieldOf("scale").forGetter(JjkParticleEffect::scale)
		).apply(i, (rgb, scale) -> new JjkParticleEffect(type, rgb, scale)));
	}

	/** Packet codec factory bound to a concrete registered type. */
	public static class_9139<class_9129, JjkParticleEffect> packetCodec(class_2396<JjkParticleEffect> type) {
		// Wire order is rgb, then scale, and both sides must use this same order.
		return class_9139.method_56435(
				class_9135.field_49675, JjkParticleEffect::rgb,
				class_9135.field_48552, JjkParticleEffect::scale,
				(rgb, scale) -> new JjkParticleEffect(type, rgb, scale)
		);
	}
}
