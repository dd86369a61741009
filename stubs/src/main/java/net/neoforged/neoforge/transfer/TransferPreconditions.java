// Stand-in for NeoForge's TransferPreconditions: argument checks for transfer calls.
package net.neoforged.neoforge.transfer;

public final class TransferPreconditions {
    public static void checkNonEmptyNonNegative(Resource resource, int amount) {
        if (resource.isEmpty()) throw new IllegalArgumentException("Resource is empty");
        if (amount < 0) throw new IllegalArgumentException("Negative amount: " + amount);
    }
}
