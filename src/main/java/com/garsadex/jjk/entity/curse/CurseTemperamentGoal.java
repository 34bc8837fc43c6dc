package com.garsadex.jjk.entity.curse;

import com.garsadex.jjk.ritual.caster.ai.AiLog;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_5532;

/**
 * Eterennos selvagens nao "planejam": seguem o instinto ({@link CurseInstinct}). Esta goal move a entidade conforme o
 * movimento escolhido pelo instinto: FLEE foge do alvo; HOLD fica parado olhando o alvo; CIRCLE anda em volta do alvo;
 * HOME volta para a casa.
 */
public class CurseTemperamentGoal extends class_1352 {

    private final class_1314 mob;
    private CurseInstinct.Move move = CurseInstinct.Move.NONE;
    private int repath;
    private float angle;

    public CurseTemperamentGoal(class_1314 mob) {
        this.mob = mob;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override public boolean method_6264() {
        this.move = CurseInstinct.movement(mob);
        return this.move != CurseInstinct.Move.NONE;
    }

    /**
     * The goal lasts only while the instinct keeps choosing the same move. Any change ends it, so
     * the start check can pick the new move.
     */
    @Override public boolean method_6266() {
        return CurseInstinct.movement(mob) == this.move;
    }

    @Override public void method_6269() {
        this.repath = 0;
        // angulo inicial do circling: a direcao do alvo ate a entidade.
        class_1309 target = mob.method_5968();
        // Starting from the mob's current bearing from the target keeps the first circling point
        // on the mob's own side.
        this.angle = target == null ? 0f
                : (float) Math.atan2(mob.method_23321() - target.method_23321(), mob.method_23317() - target.method_23317());
        AiLog.every(mob, "temper-" + move, 100, "temperamento: " + move);
    }

    @Override public void method_6270() {
        // HOLD already stops navigation every tick, so only the other moves need their path
        // cleared here.
        if (this.move != CurseInstinct.Move.HOLD) mob.method_5942().method_6340();
        this.move = CurseInstinct.Move.NONE;
    }

    @Override public boolean method_38846() {
        return true;
    }

    @Override public void method_6268() {
        class_1309 target = mob.method_5968();
        // A new path is issued only once this counter runs out or navigation is idle.
        this.repath--;

        switch (this.move) {
            case FLEE -> {
                if (target == null) return;
                if (this.repath > 0 && !mob.method_5942().method_6357()) return;
                // Fleeing re-plans every 10 ticks, twice as often as circling or going home.
                this.repath = 10;
                class_243 away = class_5532.method_31511(mob, 16, 7, target.method_19538());
                // If no spot is found, nothing is issued and a later tick tries again.
                if (away != null) mob.method_5942().method_6337(away.field_1352, away.field_1351, away.field_1350, 1.3);
            }

            case HOLD -> {
                mob.method_5942().method_6340();
                if (target != null) mob.method_5988().method_6226(target, 30f, 30f);
            }

            case CIRCLE -> {
                if (target == null) return;
                mob.method_5988().method_6226(target, 30f, 30f);
                if (this.repath > 0 && !mob.method_5942().method_6357()) return;
                // Cada eterenno tem seu lado preferido (id par/impar inverte o sentido) para nao darem rodelinha juntos.
                this.repath = 20;
                this.angle += 0.7f * (mob.method_5628() % 2 == 0 ? 1 : -1);
                // At radius 7, a 0.7 rad step moves the point about 4.9 blocks along the circle,
                // or about nine re-plans per lap.
                double r = 7.0;
                double x = target.method_23317() + class_3532.method_15362(this.angle) * r;
                double z = target.method_23321() + class_3532.method_15374(this.angle) * r;
                mob.method_5942().method_6337(x, target.method_23318(), z, 0.9);
            }

            case HOME -> {
                if (this.repath > 0 && !mob.method_5942().method_6357()) return;
                this.repath = 20;
                // path direto ate o centro do bloco de casa.
                class_2338 home = CurseInstinct.home(mob);
                mob.method_5942().method_6337(home.method_10263() + 0.5, home.method_10264(), home.method_10260() + 0.5, 1.0);
            }

            default -> { }
        }
    }
}
