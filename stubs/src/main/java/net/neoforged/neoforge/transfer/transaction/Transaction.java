// Stand-in for NeoForge's Transaction: nested transactions on a per-thread stack; closing without commit rolls back.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    public enum Lifecycle { NONE, OPEN, CLOSING, OUTER_CLOSING }

    private static final ThreadLocal<List<Transaction>> STACK = ThreadLocal.withInitial(ArrayList::new);
    private static final ThreadLocal<Lifecycle> LIFECYCLE = ThreadLocal.withInitial(() -> Lifecycle.NONE);

    final Transaction parent;
    final int depth;
    final List<SnapshotJournal<?>> journals = new ArrayList<>();
    final List<Runnable> rootCommitted = new ArrayList<>();
    private boolean closed;

    private Transaction(Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
        STACK.get().add(this);
        LIFECYCLE.set(Lifecycle.OPEN);
    }

    public static Transaction openRoot() {
        if (LIFECYCLE.get() != Lifecycle.NONE) throw new IllegalStateException("A transaction is already open on this thread");
        return new Transaction(null);
    }

    public static Transaction open(TransactionContext parent) {
        return new Transaction(current(parent));
    }

    public static Lifecycle getLifecycle() {
        return LIFECYCLE.get();
    }

    static Transaction current(TransactionContext context) {
        List<Transaction> stack = STACK.get();
        if (!(context instanceof Transaction tx) || tx.closed || LIFECYCLE.get() != Lifecycle.OPEN
                || stack.isEmpty() || stack.get(stack.size() - 1) != tx)
            throw new IllegalStateException("Transaction is closed, closing, nested or on another thread");
        return tx;
    }

    public void commit() {
        end(true);
    }

    @Override
    public void close() {
        if (!closed) end(false);
    }

    private void end(boolean commit) {
        current(this);
        LIFECYCLE.set(Lifecycle.CLOSING);
        try {
            for (int i = journals.size() - 1; i >= 0; i--) journals.get(i).close(this, commit);
        } finally {
            closed = true;
            List<Transaction> stack = STACK.get();
            stack.remove(stack.size() - 1);
            if (parent != null) LIFECYCLE.set(Lifecycle.OPEN);
            else {
                LIFECYCLE.set(Lifecycle.OUTER_CLOSING);
                try {
                    rootCommitted.forEach(Runnable::run);
                } finally {
                    LIFECYCLE.set(Lifecycle.NONE);
                }
            }
        }
    }
}
