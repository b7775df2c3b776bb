// Stand-in of NeoForge's Dist (host stand-in, not the real loader).
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
