/*
 * Tests the game rules view reached from the mod's menu. An operator edits a boolean rule in place
 * and an integer rule in its own editor. A non-operator gets a read-only view and has changes
 * refused by the server. Search and category narrow the rows. The server answers a bad request
 * with a snapshot, a server without the mod shows a notice, a decoded snapshot is capped, and
 * ClientGameRuleState reports mob spawning only from a snapshot that holds the rule. The
 * server-side value changes as soon as a request is made, while the screen changes only after a
 * tick delivers the new snapshot.
 */
package dev.nortario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nortario.Game;
import dev.nortario.network.GameRuleNetwork;
import dev.nortario.network.GameRuleSnapshot;

import host.Host;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J17: the world's game rules over the mod's channel. */
class GameRulesTest {
    @TempDir
    Path dir;

    private Host openGameRules(boolean operator) throws Exception {
        // Opens without the Configured integration. The frame lays out the widgets, so the button
        // can then be clicked by its label.
        Host host = Game.openMenu(dir, operator, false);
        host.frame();
        host.click("Game rules: Spawns ON");
        return host;
    }

    @Test
    void operatorChangesBooleanAndIntegerRulesOnTheServer() throws Exception {
        Host host = openGameRules(true);
        // The test world exposes five rules, and each row shows the rule's name, its ID and its
        // category.
        assertTrue(Game.texts(host).containsAll(List.of("5 of 5 rules - click a value to change it", "Spawn mobs", "doMobSpawning  -  Spawning")));
        // Clicks the first drawn text starting with "ON", which is the value in the mob-spawning
        // row.
        Game.clickNear(host, "ON", 0, 0);
        assertFalse(host.level().getGameRules().get(GameRules.SPAWN_MOBS));
        host.tick();
        // Before the tick the row still shows the old value. The first text starting with "O" is
        // that row's value.
        assertEquals("OFF", Game.find(host, "O").text(), "the first row shows the new snapshot");

        // 3 is randomTickSpeed's value in the test world. Clicking it opens the integer editor
        // instead of toggling.
        Game.clickNear(host, "3", 0, 0);
        assertInstanceOf(GameRuleIntegerScreen.class, host.minecraft().screen);
        assertTrue(Game.texts(host).containsAll(List.of("Random tick speed rate", "randomTickSpeed")));
        host.type("\bx");
        // Save stays inactive while the field does not hold a valid int.
        assertFalse(Game.active(host, "Save"));
        host.type("-");
        assertFalse(Game.active(host, "Save"));
        host.type("\b99999999999");
        // Eleven digits exceed Integer.MAX_VALUE (2147483647, ten digits), so Save stays inactive.
        assertFalse(Game.active(host, "Save"), "past the int range");
        // Backspaces clear the field before 12 is typed.
        host.type("\b\b\b\b\b\b\b\b\b\b\b12");
        host.click("Save");
        assertEquals(12, host.level().getGameRules().get(GameRules.RANDOM_TICK_SPEED));
        assertTrue(Game.texts(host).contains("12"));
        host.click("Done");
        // Done returns to the menu, whose button label reflects the snapshot with spawning off.
        assertTrue(Game.labels(host).contains("Game rules: Spawns OFF"));
    }

    @Test
    void searchAndCategoryFilterTheRules() throws Exception {
        Host host = openGameRules(true);
        host.click("hint: Search name, ID, or category");
        host.type("spawn");
        // "spawn" matches three of the five rules by name, ID or category.
        assertTrue(Game.texts(host).contains("3 of 5 rules - click a value to change it"));
        // The box is now labelled by its text. Five backspaces clear it so that only the category
        // filter applies.
        host.click("spawn");
        host.type("\b\b\b\b\b");
        // One click moves the category from All to Player, which holds two rules.
        host.click("Category: All");
        assertTrue(Game.texts(host).contains("2 of 5 rules - click a value to change it"));
        assertTrue(Game.labels(host).contains("Category: Player"));
    }

    @Test
    void nonOperatorSeesReadOnlyAndItsChangesAreRefused() throws Exception {
        Host host = openGameRules(false);
        assertTrue(Game.texts(host).contains("5 rules - read only (operator permission required)"));
        // A click on a read-only value does nothing. The direct request after it is refused by the
        // server, so spawning stays on.
        Game.clickNear(host, "ON", 0, 0);
        GameRuleNetwork.setRule("doMobSpawning", "false");
        assertTrue(host.level().getGameRules().get(GameRules.SPAWN_MOBS));
    }

    @Test
    void serverRefusesUnknownOrMistypedChangesAndAnswersWithASnapshot() throws Exception {
        Host host = openGameRules(true);
        // The revision counts received snapshots and is used to check that each refusal was still
        // answered.
        int revision = ClientGameRuleState.revision();
        // An ID with a space, an unknown ID, a non-boolean value, a non-numeric value and a value
        // past int range: all five requests are refused.
        GameRuleNetwork.setRule("keepInventory true", "true");
        GameRuleNetwork.setRule("noSuchRule", "true");
        GameRuleNetwork.setRule("keepInventory", "yes");
        GameRuleNetwork.setRule("randomTickSpeed", "abc");
        GameRuleNetwork.setRule("randomTickSpeed", "99999999999");
        assertFalse(host.level().getGameRules().get(GameRules.KEEP_INVENTORY));
        assertEquals(3, host.level().getGameRules().get(GameRules.RANDOM_TICK_SPEED));
        // One snapshot arrives per refused request.
        assertEquals(revision + 5, ClientGameRuleState.revision());
        // A well-formed request on the same rule succeeds, so the refusals came from the bad input
        // and not from the channel.
        GameRuleNetwork.setRule("keepInventory", "true");
        assertTrue(host.level().getGameRules().get(GameRules.KEEP_INVENTORY));
    }

    @Test
    void serverWithoutTheModIsSaidSo() throws Exception {
        Host host = Host.start(Dist.CLIENT, dir);
        host.joinServerWithoutMod();
        Game.pressMenuKey(host);
        host.frame();
        host.click("Game rules");
        // Without the mod's channel on the server, the view shows this notice instead of rows.
        assertTrue(Game.texts(host).contains("Join or open a world with this mod installed to view its gamerules."));
    }

    @Test
    void snapshotDecodeReadsAtMost4096Rules() {
        List<GameRuleSnapshot.RuleData> rules = new ArrayList<>();
        // 5000 rules, more than the decoder will read.
        for (int i = 0; i < 5000; i++) rules.add(new GameRuleSnapshot.RuleData("r" + i, "d", "c", true, "true"));
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        GameRuleSnapshot.encode(new GameRuleSnapshot(true, rules), buffer);
        // Decoding stops at 4096 rules.
        assertEquals(4096, GameRuleSnapshot.decode(buffer).rules().size());
    }

    @Test
    void mobSpawningIsKnownOnlyFromASnapshotWithTheRule() {
        ClientGameRuleState.unavailable();
        // After unavailable() the state is unknown.
        assertNull(ClientGameRuleState.mobSpawningEnabled());
        ClientGameRuleState.receive(new GameRuleSnapshot(false, List.of(new GameRuleSnapshot.RuleData("keepInventory", "d", "c", true, "true"))));
        // A snapshot that lacks doMobSpawning leaves the state unknown.
        assertNull(ClientGameRuleState.mobSpawningEnabled());
        ClientGameRuleState.receive(new GameRuleSnapshot(false, List.of(new GameRuleSnapshot.RuleData("doMobSpawning", "d", "c", true, "true"))));
        assertEquals(Boolean.TRUE, ClientGameRuleState.mobSpawningEnabled());
        // startLoading() clears the known value until the next snapshot arrives.
        ClientGameRuleState.startLoading();
        assertNull(ClientGameRuleState.mobSpawningEnabled());
    }
}
