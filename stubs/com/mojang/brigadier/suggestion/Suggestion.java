// Stand-in for brigadier's Suggestion: a completion text for a span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

public class Suggestion implements Comparable<Suggestion> {
    private final StringRange range;
    private final String text;
    private final Message tooltip;

    public Suggestion(StringRange range, String text) { this(range, text, null); }
    public Suggestion(StringRange range, String text, Message tooltip) {
        this.range = range;
        this.text = text;
        this.tooltip = tooltip;
    }

    public StringRange getRange() { return range; }
    public String getText() { return text; }
    public Message getTooltip() { return tooltip; }

    public String apply(String input) {
        if (range.getStart() == 0 && range.getEnd() == input.length()) return text;
        StringBuilder sb = new StringBuilder();
        if (range.getStart() > 0) sb.append(input, 0, range.getStart());
        sb.append(text);
        if (range.getEnd() < input.length()) sb.append(input.substring(range.getEnd()));
        return sb.toString();
    }

    public Suggestion expand(String command, StringRange range) {
        if (range.equals(this.range)) return this;
        StringBuilder sb = new StringBuilder();
        if (range.getStart() < this.range.getStart()) sb.append(command, range.getStart(), this.range.getStart());
        sb.append(text);
        if (range.getEnd() > this.range.getEnd()) sb.append(command, this.range.getEnd(), range.getEnd());
        return new Suggestion(range, sb.toString(), tooltip);
    }

    @Override public int compareTo(Suggestion o) { return text.compareTo(o.text); }
    /**
     * The tooltip is left out of equality and hashing here; brigadier's Suggestion compares it as
     * well, so two suggestions that differ only in tooltip count as equal in this stub.
     */
    @Override public boolean equals(Object o) {
        return o instanceof Suggestion s && s.range.equals(range) && s.text.equals(text);
    }
    @Override public int hashCode() { return range.hashCode() * 31 + text.hashCode(); }
    @Override public String toString() { return "Suggestion{range=" + range + ", text='" + text + "'}"; }
}
