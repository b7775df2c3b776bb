// Stand-in of Minecraft's StreamCodec (host stand-in, not the real game).
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);
}
