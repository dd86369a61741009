// Stand-in for Minecraft's FileToIdConverter: maps data files of one folder to ids.
package net.minecraft.resources;

public record FileToIdConverter(String prefix, String extension) {
    public static FileToIdConverter json(String folder) { return new FileToIdConverter(folder, ".json"); }

    public boolean matches(Identifier file) { return file.getPath().startsWith(prefix + "/") && file.getPath().endsWith(extension); }

    public Identifier fileToId(Identifier file) {
        String path = file.getPath();
        return Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(prefix.length() + 1, path.length() - extension.length()));
    }
}
