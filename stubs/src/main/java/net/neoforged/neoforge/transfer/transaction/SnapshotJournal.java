// Stand-in for NeoForge's SnapshotJournal: keeps one snapshot per open transaction depth and reverts on abort.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public abstract class SnapshotJournal<T> {
    private final List<T> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    protected void onRootCommit(T originalState) {
    }

    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = Transaction.current(transaction);
        if (tx.journals.contains(this)) return;
        while (snapshots.size() <= tx.depth) snapshots.add(null);
        snapshots.set(tx.depth, createSnapshot());
        tx.journals.add(this);
    }

    void close(Transaction tx, boolean commit) {
        T snapshot = snapshots.set(tx.depth, null);
        if (!commit) revertToSnapshot(snapshot);
        else if (tx.parent == null) tx.rootCommitted.add(() -> onRootCommit(snapshot));
        else if (!tx.parent.journals.contains(this)) {
            snapshots.set(tx.parent.depth, snapshot);
            tx.parent.journals.add(this);
        }
    }
}
