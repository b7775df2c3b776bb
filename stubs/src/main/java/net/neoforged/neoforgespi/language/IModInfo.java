// Stand-in of NeoForge's IModInfo (host stand-in, not the real loader).
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getDisplayName();
}
