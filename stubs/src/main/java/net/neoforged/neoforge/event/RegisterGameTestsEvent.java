// Stand-in for NeoForge's RegisterGameTestsEvent: fired on the mod bus to register test environments and tests.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

public class RegisterGameTestsEvent extends Event {
    private final Map<Identifier, GameTestInstance> tests = new LinkedHashMap<>();

    public Holder<TestEnvironmentDefinition<?>> registerEnvironment(Identifier id, TestEnvironmentDefinition<?> environment) {
        // Ignores the id and registers nothing, only wrapping the environment; NeoForge registers
        // it under the id.
        return new Holder.Direct<>(environment);
    }

    public void registerTest(Identifier id, GameTestInstance test) {
        if (tests.putIfAbsent(id, test) != null) throw new IllegalArgumentException("Duplicate game test " + id);
    }

    public Map<Identifier, GameTestInstance> getTests() { return tests; }
}
