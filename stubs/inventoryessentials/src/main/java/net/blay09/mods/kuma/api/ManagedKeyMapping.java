// Stand-in for Kuma's ManagedKeyMapping: a key binding that matches key input.
package net.blay09.mods.kuma.api;

import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;

public record ManagedKeyMapping(int key) {
    public boolean isActiveAndMatchesInput(InputWithModifiers input) { return input instanceof KeyEvent event && event.key() == key; }
}
