// Stand-in for Apotheosis's Constraints: which entries a context may generate; the stand-in's entries carry no constraints.
package dev.shadowsoffire.apotheosis.tiers;

import java.util.function.Predicate;

public final class Constraints {
    public static <T> Predicate<T> eval(GenContext context) { return entry -> true; }
}
