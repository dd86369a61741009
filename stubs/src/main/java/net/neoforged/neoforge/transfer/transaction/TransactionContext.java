// Stand-in for NeoForge's TransactionContext: the open transaction a transfer is made in.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
}
