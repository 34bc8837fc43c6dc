/*
 * Shows a row of cards built from a BodyNet.StatePayload and lets the player pick which technique
 * set is active. Card 0 stands for the player's own techniques and maps to target index -1, while
 * card i maps to body i-1 in the payload's list. initScaled must run before drawing or clicking,
 * because the panel position and width it computes depend on the card count. A left click on a
 * card sends a PickPayload only when the target differs from state.active(), and the screen closes
 * either way.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.item.JjkUiIcons;
import com.garsadex.jjk.ritual.impl.bodytransfer.BodyNet;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Pick which technique set to use now. Cards: each body (icon, technique,
 * origin, grade/mastery) + "Solo el Trasplante" (your own techniques).
 * Clicking another card switches to it; closing keeps the current one.
 */
public class BodySwitchScreen extends JjkScaledScreen {

	private static final int CARD_W = 58;
	private static final int CARD_H = 78;
	private static final int GAP = 4;
	private static final int H = 116;

	private final BodyNet.StatePayload state;
	private int left, top, w;

	public BodySwitchScreen(BodyNet.StatePayload state) {
		super(class_2561.method_43470("Cambiar de técnica"));
		this.state = state;
	}

	public static void receive(BodyNet.StatePayload s) {
		class_310 mc = class_310.method_1551();
		// A payload replaces an open BodySwitchScreen with a fresh one, but it never interrupts
		// any other open screen.
		if (mc.field_1755 == null || mc.field_1755 instanceof BodySwitchScreen) {
			mc.method_1507(new BodySwitchScreen(s));
		}
	}

	private int cards() {
		return state.bodies().size() + 1; // bodies + "Solo"
	}

	@Override
	protected void initScaled() {
		// The width fits all cards plus an 8 px margin on each side, with a 200 px minimum. With 2
		// bodies there are 3 cards: 16 + 3*62 - 4 = 198, which rises to 200. With 3 bodies the
		// width is 260.
		w = Math.max(200, 16 + cards() * (CARD_W + GAP) - GAP);
		left = (this.field_22789 - w) / 2;
		top = (this.field_22790 - H) / 2;
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
		super.method_25420(ctx, mouseX, mouseY, delta);
		JjkGui.sprite(ctx, JjkGui.PANEL, left, top, w, H);
	}

	private int cardX(int i) {
		return left + 8 + i * (CARD_W + GAP);
	}

	private int cardY() {
		return top + 24;
	}

	@Override
	public void method_25394(class_332 ctx, int mx, int my, float delta) {
		super.method_25394(ctx, mx, my, delta);
		JjkGui.liftGray = true;
		try {
			class_327 f = this.field_22793;
			ctx.method_25303(f, JjkI18n.done("§l" + JjkI18n.whole("Cambiar de técnica")),
					left + 8, top + 7, 0xEDE0C4);
			String esc = JjkI18n.whole("Trasplante de Cerebro");
			// The right-hand label is drawn only when it and the title, plus 30 px of slack, fit
			// inside the panel width.
			int ep = f.method_1727(esc) + f.method_1727(JjkI18n.whole("Cambiar de técnica")) + 30;
			if (ep < w) {
				ctx.method_25303(f, esc, left + w - 8 - f.method_1727(esc), top + 7, 0x958AA0);
			}
			ctx.method_25294(left + 6, top + 18, left + w - 6, top + 19, 0x40C2453B);

			for (int i = 0; i < cards(); i++) {
				int x = cardX(i), y = cardY();
				boolean back = i == 0; // "Solo" card (index -1)
				// For card 0 this compares -1 with active(), so the "Solo" card is highlighted
				// when no body is in use.
				boolean cur = (i - 1) == state.active();
				// These half-open bounds match the test in clicked, so the card that highlights is
				// the card that takes the click.
				boolean hov = mx >= x && mx < x + CARD_W && my >= y && my < y + CARD_H;
				JjkGui.sprite(ctx, (cur || hov) ? JjkGui.BUTTON_HOVER : JjkGui.BUTTON,
						x, y, CARD_W, CARD_H);
				if (cur) {
					StatsTabTechnique.frame(ctx, x, y, CARD_W, CARD_H, 0xFFC2453B);
				}

				int ty = y + 33;
				if (back) {
					ctx.method_51448().method_22903();
					// The 16 px item is scaled by 1.5 to 24 px, so shifting it 12 px left of the
					// card's centre centres it like the 24 px emblems on the other cards.
					ctx.method_51448().method_46416(x + CARD_W / 2f - 12, y + 5, 0f);
					ctx.method_51448().method_22905(1.5f, 1.5f, 1f);
					ctx.method_51427(new class_1799(JjkUiIcons.BRAIN), 0, 0);
					ctx.method_51448().method_22909();
					ty = lines(ctx, JjkI18n.whole("Solo el Trasplante"), x, ty, cur ? 0xEDE0C4 : 0xFFFFFF);
					center(ctx, JjkI18n.whole("tus técnicas"), x, ty + 1, 0x958AA0);
				} else {
					BodyNet.Body b = state.bodies().get(i - 1);
					JjkGui.icon(ctx, AbilityIcons.emblemFor(b.techId()), x + CARD_W / 2 - 12, y + 5, 24);
					ty = lines(ctx, JjkI18n.whole(b.techName()), x, ty, cur ? 0xEDE0C4 : 0xFFFFFF);
					center(ctx, JjkI18n.done(JjkI18n.whole("de") + " " + b.bodyName()),
							x, ty + 1, 0x958AA0);
					center(ctx, JjkI18n.done(JjkI18n.whole(b.grade()) + " · M" + b.mastery()),
							x, ty + 11, 0xE0A060);
				}
			}

			ctx.method_25303(f, JjkI18n.whole("Clic: usar esa técnica"), left + 8, top + H - 12, 0x958AA0);
		} finally {
			JjkGui.liftGray = false;
		}
	}

	/**
	 * Wraps the text to CARD_W - 4 px and draws at most two centred lines, 9 px apart. It returns
	 * the y below the last drawn line so the caller can stack the next row under it.
	 */
	private int lines(class_332 ctx, String s, int x, int y, int color) {
		class_327 f = this.field_22793;
		List<class_5481> ls = f.method_1728(class_2561.method_43470(s), CARD_W - 4);
		for (int i = 0; i < Math.min(2, ls.size()); i++) {
			ctx.method_35720(f, ls.get(i), x + CARD_W / 2 - f.method_30880(ls.get(i)) / 2, y, color);
			y += 9;
		}
		return y;
	}

	private void center(class_332 ctx, String s, int x, int y, int color) {
		class_327 f = this.field_22793;
		// Text wider than 54 px is trimmed to 48 px and then given an ellipsis, which leaves room
		// for that character.
		if (f.method_1727(s) > CARD_W - 4)
			s = JjkI18n.done(f.method_27523(s, CARD_W - 10) + "…");
		ctx.method_25303(f, s, x + CARD_W / 2 - f.method_1727(s) / 2, y, color);
	}

	@Override
	protected boolean clicked(double mx, double my, int button) {
		if (button == 0) {
			for (int i = 0; i < cards(); i++) {
				int x = cardX(i), y = cardY();
				if (mx >= x && mx < x + CARD_W && my >= y && my < y + CARD_H) {
					int target = i - 1;
					// Clicking the card that is already active sends nothing but still closes the
					// screen.
					if (target != state.active()) {
						ClientPlayNetworking.send(new BodyNet.PickPayload(target));
					}
					this.method_25419();
					return true;
				}
			}
		}
		// Right clicks and clicks outside every card fall through to the parent handler.
		return super.clicked(mx, my, button);
	}
}
