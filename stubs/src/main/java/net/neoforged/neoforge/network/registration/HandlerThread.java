// Stand-in of NeoForge's HandlerThread (host stand-in, not the real loader).
package net.neoforged.neoforge.network.registration;

public enum HandlerThread { MAIN }
