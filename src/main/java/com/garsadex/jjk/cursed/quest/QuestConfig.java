package com.garsadex.jjk.cursed.quest;

/** Interruptor global del arco "Formación en el Instituto". */
public final class QuestConfig {
    private QuestConfig() {}

    /**
     * When false, current returns null, so tick and the event counters do nothing.
     */
    public static boolean ENABLED = true;
}
