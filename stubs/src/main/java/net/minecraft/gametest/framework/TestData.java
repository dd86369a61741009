// Stand-in for Minecraft's TestData: a game test's environment, structure and tick limits.
package net.minecraft.gametest.framework;

import net.minecraft.resources.Identifier;

public record TestData<EnvironmentType>(EnvironmentType environment, Identifier structure, int maxTicks, int setupTicks, boolean required) {
}
