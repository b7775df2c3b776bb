/*
 * Holds the client's view of the server's gamerules as static state that the screens share: a
 * snapshot, whether it is valid, whether a request is pending, and a revision counter. Each of the
 * three state changes increments the revision, so screens can poll cheaply and rebuild only when
 * something changed.
 */
package dev.nortario.client;

import dev.nortario.network.GameRuleSnapshot;

import java.util.List;

/* Client-side copy of the current world's gamerule snapshot. */
public final class ClientGameRuleState {
    private static GameRuleSnapshot snapshot = new GameRuleSnapshot(false, List.of());
    private static boolean available;
    private static boolean loading;
    private static int revision;

    private ClientGameRuleState() {
    }

    public static void startLoading() {
        // The previous snapshot is kept while loading, so lists built from it still show the old
        // rules until a reply or an unavailable call replaces it.
        available = false;
        loading = true;
        revision++;
    }

    public static void unavailable() {
        snapshot = new GameRuleSnapshot(false, List.of());
        available = false;
        loading = false;
        revision++;
    }

    public static void receive(GameRuleSnapshot next) {
        snapshot = next;
        available = true;
        loading = false;
        revision++;
    }

    public static GameRuleSnapshot snapshot() {
        return snapshot;
    }

    public static boolean available() {
        return available;
    }

    public static boolean loading() {
        return loading;
    }

    public static int revision() {
        return revision;
    }

    /**
     * Returns null rather than false when no snapshot has arrived or the snapshot has no
     * doMobSpawning rule, so callers can tell an unknown value from a disabled one.
     */
    public static Boolean mobSpawningEnabled() {
        if (!available) return null;
        return snapshot.rules().stream()
                .filter(rule -> rule.id().equals("doMobSpawning"))
                .findFirst()
                .map(rule -> Boolean.parseBoolean(rule.value()))
                .orElse(null);
    }
}
