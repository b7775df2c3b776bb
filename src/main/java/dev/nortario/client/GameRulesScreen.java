/*
 * Lists the current world's gamerules with a search box and a button that cycles through the
 * categories present. On init it asks the server for a snapshot, or marks the shared state
 * unavailable when there is no connection or the server lacks this mod's channel. Each tick
 * compares the shared revision counter and rebuilds the categories and rows when the state has
 * changed. A click on a row's value button either toggles a boolean rule over the network or opens
 * the integer editor, but only when the snapshot allows editing.
 */
package dev.nortario.client;

import dev.nortario.network.GameRuleNetwork;
import dev.nortario.network.GameRuleSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/* Searchable list of the current world's gamerules, editable with operator permission. */
public final class GameRulesScreen extends Screen {
    private final Screen parent;

    private EditBox search;
    private RuleList list;
    private Button categoryButton;
    /**
     * "*" stands for all categories and is kept as the first entry.
     */
    private List<String> categories = List.of("*");
    private String category = "*";
    /**
     * Last revision shown; tick refreshes whenever the shared counter differs from it.
     */
    private int seenRevision = -1;
    private int visibleCount;

    public GameRulesScreen(Screen parent) {
        super(Component.literal("World Game Rules"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int sideMargin = Math.max(10, width / 30);
        int contentWidth = width - sideMargin * 2;
        // The category button takes a third of the content width, held between 120 and 180 pixels;
        // the search box fills the rest, minus a 5-pixel gap.
        int categoryWidth = Math.min(180, Math.max(120, contentWidth / 3));
        search = addRenderableWidget(new EditBox(font, sideMargin, 43,
                contentWidth - categoryWidth - 5, 20, Component.literal("Search game rules")));
        search.setHint(Component.literal("Search name, ID, or category"));
        search.setMaxLength(160);
        search.setResponder(value -> refreshList());

        categoryButton = addRenderableWidget(Button.builder(categoryText(), button -> {
            // Moves to the next category and wraps to All after the last one; a category that is
            // missing gives -1, so the cycle restarts at All.
            int index = categories.indexOf(category);
            category = categories.get((index + 1) % categories.size());
            button.setMessage(categoryText());
            refreshList();
        }).bounds(width - sideMargin - categoryWidth, 43, categoryWidth, 20).build());

        // RuleList takes its height from the top edge at 68 and the bottom edge at height - 43,
        // with 38-pixel rows.
        list = addRenderableWidget(new RuleList(minecraft, contentWidth, Math.max(40, height - 111), 68, height - 43, 38));
        list.setX(sideMargin);
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(width / 2 - 70, height - 27, 140, 20).build());

        // Sends the request first, then shows whatever the shared state holds now; a later reply
        // is picked up by tick through the revision counter.
        requestRules();
        refreshFromSnapshot();
    }

    private void requestRules() {
        if (minecraft.getConnection() == null
                || !GameRuleNetwork.isRemotePresent(minecraft.getConnection().getConnection())) {
            ClientGameRuleState.unavailable();
            return;
        }
        ClientGameRuleState.startLoading();
        GameRuleNetwork.requestSnapshot();
    }

    @Override
    public void tick() {
        super.tick();
        if (seenRevision != ClientGameRuleState.revision()) refreshFromSnapshot();
    }

    private void refreshFromSnapshot() {
        seenRevision = ClientGameRuleState.revision();
        List<String> next = new ArrayList<>();
        next.add("*");
        ClientGameRuleState.snapshot().rules().stream()
                .map(GameRuleSnapshot.RuleData::categoryDescriptionId)
                .distinct()
                .sorted()
                .forEach(next::add);
        categories = List.copyOf(next);
        // Falls back to All when the selected category is not in the new snapshot.
        if (!categories.contains(category)) category = "*";
        if (categoryButton != null) categoryButton.setMessage(categoryText());
        refreshList();
    }

    private void refreshList() {
        if (list == null) return;
        // Trims the query and lowercases it with the root locale, the same way searchText does, so
        // matching ignores case.
        String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        List<GameRuleSnapshot.RuleData> visible = ClientGameRuleState.snapshot().rules().stream()
                .filter(rule -> category.equals("*") || rule.categoryDescriptionId().equals(category))
                .filter(rule -> query.isBlank() || searchText(rule).contains(query))
                .toList();
        visibleCount = visible.size();
        list.replace(visible);
    }

    private String searchText(GameRuleSnapshot.RuleData rule) {
        return (rule.id() + " " + Component.translatable(rule.descriptionId()).getString() + " "
                + Component.translatable(rule.categoryDescriptionId()).getString()).toLowerCase(Locale.ROOT);
    }

    private Component categoryText() {
        return category.equals("*")
                ? Component.literal("Category: All")
                : Component.literal("Category: ").append(Component.translatable(category));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 9, 0xFFFFFFFF);
        Component status;
        // Status order: a pending request first, then no data, then the count for editors, then
        // the read-only count.
        if (ClientGameRuleState.loading()) {
            status = Component.literal("Loading rules from the current world...").withStyle(ChatFormatting.YELLOW);
        } else if (!ClientGameRuleState.available()) {
            status = Component.literal("Join or open a world with this mod installed to view its gamerules.")
                    .withStyle(ChatFormatting.GRAY);
        } else if (ClientGameRuleState.snapshot().canEdit()) {
            status = Component.literal(visibleCount + " of " + ClientGameRuleState.snapshot().rules().size()
                    + " rules - click a value to change it").withStyle(ChatFormatting.GREEN);
        } else {
            status = Component.literal(visibleCount + " rules - read only (operator permission required)")
                    .withStyle(ChatFormatting.GOLD);
        }
        graphics.drawCenteredString(font, font.plainSubstrByWidth(status.getString(), width - 16), width / 2, 27, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    private final class RuleList extends ObjectSelectionList<RuleEntry> {
        private RuleList(Minecraft minecraft, int width, int height, int y, int y1, int itemHeight) {
            super(minecraft, width, y1 - y, y, itemHeight);
        }

        private void replace(List<GameRuleSnapshot.RuleData> rules) {
            // Keeps the scroll position across rebuilds, clamped so that a shorter list is not
            // scrolled past its end.
            double scroll = scrollAmount();
            clearEntries();
            rules.forEach(rule -> addEntry(new RuleEntry(rule)));
            setScrollAmount(Math.min(scroll, maxScrollAmount()));
        }

        @Override
        public int getRowWidth() {
            return Math.max(160, width - 18);
        }

        @Override
        protected int scrollBarX() {
            return getRight() - 6;
        }
    }

    private final class RuleEntry extends ObjectSelectionList.Entry<RuleEntry> {
        private final GameRuleSnapshot.RuleData rule;
        private int rowLeft;
        private int rowTop;
        private int rowWidth;

        private RuleEntry(GameRuleSnapshot.RuleData rule) {
            this.rule = rule;
        }

        @Override
        public void renderContent(GuiGraphics graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int left = getX();
            int top = getY();
            int width = getWidth();
            int height = getHeight();
            // Remembered for hit-testing in mouseClicked.
            rowLeft = left;
            rowTop = top;
            rowWidth = width;

            // The doMobSpawning row is tinted even when hovered; other rows only highlight on
            // hover.
            int rowColor = rule.id().equals("doMobSpawning") ? 0x554B3B12 : hovered ? 0x553A3A3A : 0x33232323;
            graphics.fill(left, top, left + width, top + height - 2, rowColor);

            // The value button is a third of the row, between 60 and 150 pixels, with a 6-pixel
            // right margin; mouseClicked repeats this math for hit-testing.
            int buttonWidth = Math.min(150, Math.max(60, width / 3));
            int buttonLeft = left + width - buttonWidth - 6;
            int textRight = Math.max(30, buttonLeft - left - 12);
            Component name = Component.translatable(rule.descriptionId());
            graphics.drawString(font, font.plainSubstrByWidth(name.getString(), textRight), left + 6, top + 5, 0xFFFFFFFF, false);

            String subtitle = rule.id() + "  -  " + Component.translatable(rule.categoryDescriptionId()).getString();
            graphics.drawString(font, font.plainSubstrByWidth(subtitle, textRight), left + 6, top + 21, 0xFF909090, false);

            int buttonColor = 0xFF404040;
            String status = rule.value();
            if (rule.booleanRule()) {
                boolean enabled = Boolean.parseBoolean(rule.value());
                buttonColor = enabled ? 0xFF246A35 : 0xFF7A2525;
                status = enabled ? "ON" : "OFF";
            }
            // Players without edit rights see the same grey button whatever the value is.
            if (!ClientGameRuleState.snapshot().canEdit()) buttonColor = 0xFF3A3A3A;
            graphics.fill(buttonLeft, top + 7, left + width - 6, top + 29, buttonColor);
            graphics.drawCenteredString(font, status, buttonLeft + buttonWidth / 2, top + 14, 0xFFFFFFFF);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            double mouseX = event.x();
            double mouseY = event.y();
            if (event.button() != 0 || !ClientGameRuleState.available() || !ClientGameRuleState.snapshot().canEdit()) {
                return false;
            }
            // 36 is the 38-pixel row height minus the 2-pixel gap left by the background fill.
            if (mouseY < rowTop || mouseY >= rowTop + 36
                    || mouseX < rowLeft || mouseX > rowLeft + rowWidth) {
                return false;
            }

            // Only clicks on the value button on the right side act.
            int buttonWidth = Math.min(150, Math.max(60, rowWidth / 3));
            if (mouseX < rowLeft + rowWidth - buttonWidth - 6) return false;
            if (rule.booleanRule()) {
                // Sends the inverted value; the row keeps showing the old value until the shared
                // revision changes and the list is rebuilt.
                GameRuleNetwork.setRule(rule.id(), Boolean.toString(!Boolean.parseBoolean(rule.value())));
            } else {
                minecraft.setScreen(new GameRuleIntegerScreen(GameRulesScreen.this, rule));
            }
            return true;
        }

        @Override
        public Component getNarration() {
            // Narration reads the translated name followed by the raw value, for example true
            // rather than ON.
            return Component.translatable(rule.descriptionId()).append(Component.literal(", " + rule.value()));
        }
    }
}
