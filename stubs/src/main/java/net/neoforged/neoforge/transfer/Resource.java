// Stand-in for NeoForge's Resource: a kind of thing that can be transferred, without an amount.
package net.neoforged.neoforge.transfer;

public interface Resource {
    boolean isEmpty();
}
