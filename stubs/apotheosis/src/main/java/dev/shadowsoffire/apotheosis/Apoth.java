// Stand-in for Apotheosis's Apoth: the world tier attachment.
package dev.shadowsoffire.apotheosis;

import dev.shadowsoffire.apotheosis.tiers.WorldTier;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class Apoth {
    public static final class Attachments {
        public static final AttachmentType<WorldTier> WORLD_TIER = AttachmentType.builder(() -> WorldTier.HAVEN).build();
    }
}
