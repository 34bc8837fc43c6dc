package com.garsadex.jjk.client;

import com.garsadex.jjk.block.TankNet;
import com.garsadex.jjk.item.JjkItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * CE Tank storage screen. A tall "CE gauge" draws the stored level with
 * animated rising motes, the buttons charge the tank with your own CE, and
 * the bottom panel lists the nearby CE consumers with range checkboxes.
 */
public class CeTankScreen extends JjkScaledScreen {

	private static final int W = 236;
	private static final int H = 160;

	private TankNet.StatePayload state;
	private int left, top;
	private JjkButton b100, b1000, bAll;

	public CeTankScreen(TankNet.StatePayload state) {
		super(class_2561.method_43470("Tanque de CE"));
		this.state = state;
	}

	/** Refreshes the open tank screen, or opens one if no screen is shown. */
	public static void receive(TankNet.StatePayload s) {
		class_310 mc = class_310.method_1551();
		// Updating the existing screen keeps its buttons; only their label and enabled state are
		// refreshed to match the new payload.
		if (mc.field_1755 instanceof CeTankScreen scr) {
			scr.state = s;
			scr.refreshButtons();
		} else if (mc.field_1755 == null) {
			mc.method_1507(new CeTankScreen(s));
		}
	}

	private void charge(int amount) {
		ClientPlayNetworking.send(new TankNet.ActionPayload(state.pos(), TankNet.CHARGE, amount));
	}

	@Override
	protected void initScaled() {
		left = (this.field_22789 - W) / 2;
		top = (this.field_22790 - H) / 2;

		int rx = left + 62;
		int rw = W - rx + left - 8;
		// Amount row: three equal buttons.
		int bw = (rw - 8) / 3;
		int by = top + 76;
		b100 = method_37063(JjkButton
				.create(class_2561.method_43470("+100"), b -> charge(100))
				.dimensions(rx, by, bw, 16).build());
		b1000 = method_37063(JjkButton
				.create(class_2561.method_43470("+1000"), b -> charge(1000))
				.dimensions(rx + bw + 4, by, bw, 16).build());
		bAll = method_37063(JjkButton
				.create(class_2561.method_43470(""), b -> charge(0))
				.dimensions(rx + 2 * (bw + 4), by, bw, 16).build());
		refreshButtons();
	}

	private void refreshButtons() {
		// Guards calls made before initScaled has created the buttons.
		if (bAll == null) return;
		bAll.method_25355(class_2561.method_43470(JjkI18n.whole("Todo")));
		// Charging needs at least 1 CE on the player and 1 CE of free space. For example, 999.5
		// stored out of 1000 leaves 0.5 free, which disables all three buttons.
		boolean can = state.ce() >= 1f && state.capacity() - state.stored() >= 1f;
		b100.field_22763 = can;
		b1000.field_22763 = can;
		bAll.field_22763 = can;
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
		super.method_25420(ctx, mouseX, mouseY, delta);
		JjkGui.sprite(ctx, JjkGui.PANEL, left, top, W, H);
	}

	@Override
	public void method_25394(class_332 ctx, int mx, int my, float delta) {
		super.method_25394(ctx, mx, my, delta);
		JjkGui.liftGray = true;
		try {
			class_327 f = this.field_22793;
			ctx.method_25303(f, JjkI18n.done("§l" + JjkI18n.whole("Tanque de CE")),
					left + 8, top + 7, 0xEDE0C4);
			String grp = JjkI18n.done(JjkI18n.whole("Depósito de") + " " + state.tanks());
			ctx.method_25303(f, grp, left + W - 8 - f.method_1727(grp), top + 7, 0x958AA0);
			ctx.method_25294(left + 6, top + 18, left + W - 6, top + 19, 0x40C2453B);

			gauge(ctx);

			// === Cargar con tu CE ===
			int rx = left + 62;
			int rw = W - rx + left - 8;
			int y = top + 26;
			ctx.method_25303(f, JjkI18n.done("§l" + Math.round(state.stored()) + " / "
					+ Math.round(state.capacity()) + " CE"), rx, y, 0x4FA3E0);
			String n = JjkI18n.done(state.tanks() + " "
					+ JjkI18n.whole(state.tanks() == 1 ? "tanque" : "tanques juntos"));
			ctx.method_25303(f, n, rx, y + 12, 0xAAAAAA);
			int sy = JjkGui.section(ctx, f, rx, top + 52, rw, "Cargar con tu CE");
			ctx.method_25303(f, JjkI18n.done(JjkI18n.whole("Tu CE") + ": " + Math.round(state.ce())),
					rx, sy - 1, 0x958AA0);

			// === Lo usan ===
			int uy = JjkGui.section(ctx, f, rx, top + 100, rw, "Lo usan");
			String tip = null;
			tip = useRow(ctx, rx, uy, rw, JjkItems.CURSED_ORB, "Altar de Gestación",
					state.altarDist(), state.altarRadius(), mx, my, tip);
			tip = useRow(ctx, rx, uy + 13, rw, JjkItems.CORE_YAGA_DOLL, "Mesa del Titiritero",
					state.tableDist(), state.tableRadius(), mx, my, tip);
			tip = useRow(ctx, rx, uy + 26, rw, JjkItems.CORE_COMBAT_PUPPET, "Tus títeres",
					state.puppetDist(), state.puppetRadius(), mx, my, tip);
			if (tip != null) {
				List<class_2561> lines = new ArrayList<>();
				for (String l : tip.split("\n"))
					lines.add(class_2561.method_43470(JjkI18n.done(l)));
				ctx.method_51434(f, lines, mx, my);
			}
		} finally {
			JjkGui.liftGray = false;
		}
	}

	/** The CE gauge: frame, animated fluid fill, motes, tank notches. */
	private void gauge(class_332 ctx) {
		int gx = left + 10, gy = top + 26, gw = 40, gh = 104;
		ctx.method_25294(gx, gy, gx + gw, gy + gh, 0xFF0E0914);
		ctx.method_25294(gx, gy, gx + gw, gy + 1, 0xFF050308);
		ctx.method_25294(gx, gy, gx + 1, gy + gh, 0xFF050308);
		ctx.method_25294(gx, gy + gh - 1, gx + gw, gy + gh, 0xFF4A3A5A);
		ctx.method_25294(gx + gw - 1, gy, gx + gw, gy + gh, 0xFF4A3A5A);

		// A capacity of zero or less gives an empty gauge instead of a division result, and the
		// fraction is clamped to 0..1.
		float p = state.capacity() <= 0 ? 0f : Math.max(0f, Math.min(1f, state.stored() / state.capacity()));
		p = JjkGui.smooth(2057048062L, p);
		int ih = gh - 4;
		// ih is 100 px, so the fill height in pixels matches the percentage; at p = 0.5, fh = 50
		// and the surface sits 50 px below the inner top.
		int fh = Math.round(ih * p);
		if (fh > 0) {
			int y0 = gy + 2 + ih - fh;
			ctx.method_25294(gx + 2, y0, gx + gw - 2, gy + gh - 2, 0xFF2E6EB0);
			// Deterministic rising motes driven by the clock, so the liquid
			// looks alive without any state.
			long t = class_156.method_658() / 90L;
			// One mote is drawn per 6 px of fill. Its height is offset by the clock (the
			// millisecond clock divided by 90) and wrapped modulo fh, so each mote rises from the
			// bottom to the surface and starts again.
			for (int i = 0; i < fh; i += 6) {
				int yy = gy + gh - 2 - (int) ((i + t) % Math.max(1, fh));
				int xx = gx + 4 + ((i * 7) % (gw - 12));
				// Motes within 2 px of the surface are skipped so they never cover the meniscus.
				if (yy > y0 + 2) ctx.method_25294(xx, yy - 1, xx + 4, yy, 0x806FB8F0);
			}
			// Meniscus: a brighter lip on the liquid surface.
			ctx.method_25294(gx + 2, y0, gx + gw - 2, y0 + 2, 0xFF9FD4FF);
		}
		// Draws one notch at each boundary between tanks; with 3 tanks the notches sit at 1/3 and
		// 2/3 of the inner height.
		for (int k = 1; k < state.tanks(); k++) {
			int yy = gy + 2 + Math.round(ih * k / (float) state.tanks());
			ctx.method_25294(gx + gw - 7, yy, gx + gw - 2, yy + 1, 0xFF0E0914);
		}
		// The label uses the smoothed p, so it moves together with the animated fill.
		String pct = Math.round(p * 100) + " %";
		ctx.method_25303(field_22793, pct, gx + gw / 2 - field_22793.method_1727(pct) / 2,
				gy + gh + 6, 0x4FA3E0);
	}

	private String useRow(class_332 ctx, int x, int y, int w, class_1792 icon,
			String name, int dist, int radius, int mx, int my, String tip) {
		// A negative distance means no consumer was found within the radius.
		boolean ok = dist >= 0;
		JjkGui.checkbox(ctx, x, y, ok);
		ctx.method_51448().method_22903();
		ctx.method_51448().method_46416(x + 11, y - 3, 0f);
		ctx.method_51448().method_22905(0.75f, 0.75f, 1f);
		ctx.method_51427(new class_1799(icon), 0, 0);
		ctx.method_51448().method_22909();
		ctx.method_25303(field_22793, JjkI18n.whole(name), x + 26, y, ok ? 0xFFFFFF : 0xAAAAAA);
		// The rows are 13 px apart and each hover box is 12 px tall, so the boxes never overlap.
		// The text for the hovered row replaces the incoming tip, and the others pass it through
		// unchanged.
		if (mx >= x && mx < x + w && my >= y - 2 && my < y + 10) {
			return JjkI18n.whole(name) + "\n§7" + JjkI18n.whole(ok
					? "A " + dist + " bloques" : "Ninguno a " + radius + " bloques");
		}
		return tip;
	}

	@Override
	public boolean method_25404(int key, int scan, int mods) {
		// A key that matches the options' key binding closes the screen, just as Escape does.
		if (this.field_22787 != null
				&& this.field_22787.field_1690.field_1822.method_1417(key, scan)) {
			this.method_25419();
			return true;
		}
		return super.method_25404(key, scan, mods);
	}
}
