// Stand-in for Minecraft's FunctionGameTestInstance: a game test that runs a registered test function by id.
package net.minecraft.gametest.framework;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

public final class FunctionGameTestInstance extends GameTestInstance {
    public static final Map<Identifier, Consumer<GameTestHelper>> FUNCTIONS = new HashMap<>();
    public static final MapCodec<FunctionGameTestInstance> CODEC = Identifier.CODEC.fieldOf("function").xmap(FunctionGameTestInstance::new, test -> test.function);
    private final Identifier function;

    private FunctionGameTestInstance(Identifier function) {
        // Every instance gets the same fixed test data and the codec reads only the function id,
        // whereas Minecraft's test instance takes its test data from the caller and its codec.
        super(new TestData<Holder<TestEnvironmentDefinition<?>>>(new Holder.Direct<>(new TestEnvironmentDefinition.AllOf(java.util.List.of())), Identifier.withDefaultNamespace("empty"), 100, 0, true));
        this.function = function;
    }

    @Override
    public void run(GameTestHelper helper) {
        // Functions come from this static map filled by callers, not from Minecraft's test
        // function registry.
        var test = FUNCTIONS.get(function);
        if (test == null) throw new IllegalStateException("Unknown test function " + function);
        test.accept(helper);
    }

    @Override public MapCodec<? extends GameTestInstance> codec() { return CODEC; }
    @Override protected MutableComponent typeDescription() { return Component.literal("Test function"); }
}
