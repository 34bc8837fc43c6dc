/*
 * Compiles a small expression language once into a tree of lambdas, so each frame only evaluates
 * closures against a Ctx holding animation and life time in whatever units the caller passes.
 * compile first tries a plain number, then a recursive-descent parser whose levels run expr, term,
 * unary, atom, giving multiplication and division higher precedence than addition. Any parse
 * failure logs a warning and yields constant zero. Division or modulo by zero also yields zero
 * rather than infinity or NaN.
 */
package com.garsadex.jjk.client.render.curse.geo;

import com.garsadex.jjk.Jjk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subset de Molang: aritmética ({@code + - * /}, paréntesis), {@code query.anim_time / life_time}
 * y {@code math.pi/sin/cos/abs/sqrt/min/max/clamp/lerp/floor/mod}. Las expresiones se compilan
 * una vez a árbol de cierres y se evalúan por frame sin parsear. Lo demás vale 0.
 */
public final class Molang {

    private Molang() {}

    public record Ctx(double animTime, double lifeTime) {}

    @FunctionalInterface
    public interface Expr {
        double eval(Ctx ctx);
    }

    public static Expr constant(double v) {
        return c -> v;
    }

    public static Expr compile(String src) {
        try {
            double v = Double.parseDouble(src.trim());
            // parseDouble accepts "NaN" and "Infinity", so these are forced to 0 here.
            return constant(Double.isFinite(v) ? v : 0.0);
        } catch (NumberFormatException ignored) {
            try {
                Parser p = new Parser(src.toLowerCase(Locale.ROOT));
                Expr e = p.expr();
                p.ws();
                // Trailing input means the text was not fully parsed; for example "1 2" stops
                // after "1" and falls back to 0.
                if (p.i < p.s.length()) throw new IllegalStateException("token");
                return e;
            } catch (RuntimeException e) {
                Jjk.LOGGER.warn("[JJK] Molang no soportado, se usa 0: {}", src);
                return constant(0.0);
            }
        }
    }

    private static final class Parser {
        private final String s;
        private int i = 0;

        Parser(String s) {
            // se quitan ";" y "return"
            this.s = s.replace(";", "").replace("return", "");
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean eat(char ch) {
            ws();
            if (i < s.length() && s.charAt(i) == ch) {
                i++;
                return true;
            }
            return false;
        }

        /**
         * Operators are left-associative: "1-2-3" builds (1-2)-3, giving -4.
         */
        Expr expr() {
            Expr left = term();
            while (true) {
                if (eat('+')) {
                    // left is reassigned in the loop, so its current value is copied into an
                    // effectively final local for the lambda to capture.
                    Expr a = left, b = term();
                    left = c -> a.eval(c) + b.eval(c);
                } else if (eat('-')) {
                    Expr a = left, b = term();
                    left = c -> a.eval(c) - b.eval(c);
                } else return left;
            }
        }

        Expr term() {
            Expr left = unary();
            while (true) {
                if (eat('*')) {
                    Expr a = left, b = unary();
                    left = c -> a.eval(c) * b.eval(c);
                } else if (eat('/')) {
                    Expr a = left, b = unary();
                    left = c -> {
                        double d = b.eval(c);
                        return d == 0 ? 0.0 : a.eval(c) / d;
                    };
                } else return left;
            }
        }

        Expr unary() {
            // Recursing here lets sign prefixes stack; "--2" evaluates to 2.
            if (eat('-')) {
                Expr a = unary();
                return c -> -a.eval(c);
            }
            if (eat('+')) return unary();
            return atom();
        }

        Expr atom() {
            ws();
            if (eat('(')) {
                Expr e = expr();
                // A missing closing parenthesis is tolerated, because eat just returns false.
                eat(')');
                return e;
            }
            int start = i;
            // A literal such as "1.2.3" makes parseDouble throw; compile catches that and yields
            // 0.
            if (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) {
                while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
                double v = Double.parseDouble(s.substring(start, i));
                return constant(v);
            }
            // Dots are part of the identifier, so "query.anim_time" is read as one name.
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '.'))
                i++;
            String name = s.substring(start, i);
            if (name.isEmpty()) throw new IllegalStateException("token");
            List<Expr> args = new ArrayList<>();
            // With no parentheses, or with empty ones, args stays empty and every argument
            // defaults to 0.
            if (eat('(') && !eat(')')) {
                do {
                    args.add(expr());
                } while (eat(','));
                eat(')');
            }
            // The short prefixes "q." and "m." are expanded to "query." and "math.".
            return function(name.replaceFirst("^q\\.", "query.").replaceFirst("^m\\.", "math."), args);
        }

        private static Expr arg(List<Expr> a, int n) {
            return n < a.size() ? a.get(n) : constant(0.0);
        }

        private static Expr function(String name, List<Expr> a) {
            Expr x = arg(a, 0), y = arg(a, 1), z = arg(a, 2);
            return switch (name) {
                case "query.anim_time" -> Ctx::animTime;
                case "query.life_time" -> Ctx::lifeTime;
                case "math.pi" -> constant(Math.PI);
                // Trigonometry takes degrees; math.sin(90) gives 1.
                case "math.sin" -> c -> Math.sin(Math.toRadians(x.eval(c)));
                case "math.cos" -> c -> Math.cos(Math.toRadians(x.eval(c)));
                case "math.abs" -> c -> Math.abs(x.eval(c));
                // A negative argument is clamped to 0, so the result is never NaN.
                case "math.sqrt" -> c -> Math.sqrt(Math.max(0.0, x.eval(c)));
                case "math.min" -> c -> Math.min(x.eval(c), y.eval(c));
                case "math.max" -> c -> Math.max(x.eval(c), y.eval(c));
                // Argument order is value, low, high: clamp(5, 0, 3) gives max(0, min(3, 5)) = 3.
                case "math.clamp" -> c -> Math.max(y.eval(c), Math.min(z.eval(c), x.eval(c)));
                // The third argument is the blend factor: lerp(2, 6, 0.25) gives 3.
                case "math.lerp" -> c -> x.eval(c) + (y.eval(c) - x.eval(c)) * z.eval(c);
                case "math.floor" -> c -> Math.floor(x.eval(c));
                case "math.mod" -> c -> {
                    double d = y.eval(c);
                    // Java's % keeps the dividend's sign, so mod(-5, 3) gives -2.
                    return d == 0 ? 0.0 : x.eval(c) % d;
                };
                default -> constant(0.0);
            };
        }
    }
}
