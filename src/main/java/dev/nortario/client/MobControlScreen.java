/*
 * Client screen that lists the entity catalog, narrows it by search text, category, mod namespace
 * and rule status, and lets the user set each entity's spawn rule and baby rule one row at a time
 * or in bulk for a selection. Each init reloads the config caches and the catalog, picks one of
 * several layout tiers from the screen width and builds all widgets. Every filter change, row
 * click and bulk action ends in refreshList, which recomputes the visible entities, rebuilds the
 * list rows and updates the bulk buttons. The selection set, the filters and the layout flags are
 * fields of the screen. Rows are inner classes that read them directly, so they stay shared across
 * refreshes and re-inits.
 */
package dev.nortario.client;

import dev.nortario.config.MobControlConfig;
import dev.nortario.config.RuleState;
import dev.nortario.network.GameRuleNetwork;
import dev.nortario.rules.BabyVariantDetector;
import dev.nortario.rules.EntityCatalog;
import dev.nortario.rules.EntityCategory;
import dev.nortario.rules.RuleEvaluator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class MobControlScreen extends Screen {
    private final Screen parent;
    /**
     * Holds the eight bulk buttons in label order. A button's index is also its action code for
     * runSelectionAction, and updateSelectionButtons only works when exactly eight are present.
     */
    private final List<Button> selectionButtons = new ArrayList<>();
    /**
     * Selected entity ids as id strings. The set is not narrowed by the filters, so entities
     * hidden by the current filters stay selected and bulk rule actions still apply to them.
     */
    private final Set<String> selectedIds = new LinkedHashSet<>();
    private List<EntityCatalog.EntityInfo> catalog = List.of();
    /**
     * Result of the last refreshList, read by the select-visible toggle and by the bulk-button
     * state.
     */
    private List<EntityCatalog.EntityInfo> visibleEntities = List.of();
    /**
     * Starts with only the "*" all-mods key and its label. init replaces it with the map built
     * from the catalog, whose keys are compared to id namespaces in refreshList.
     */
    private Map<String, String> mods = Map.of("*", "All mods");
    /**
     * The key order here is the order in which the mod button cycles.
     */
    private List<String> modKeys = List.of("*");
    private EntityList entityList;
    private EditBox searchBox;
    private Button categoryButton;
    private Button modButton;
    private Button statusButton;
    private Button gameRulesButton;
    private EntityCategory category = EntityCategory.ALL;
    /**
     * Starts at the vanilla namespace. Fields keep their values when init runs again, so a filter
     * chosen earlier survives a resize or a return from a sub-screen.
     */
    private String modFilter = "minecraft";
    private StatusFilter statusFilter = StatusFilter.ALL;
    private int visibleCount;
    /**
     * Three nested width tiers, taken from content width below 700, 420 and 320 pixels. Any tiny
     * layout is also narrow, and any narrow layout is also compact.
     */
    private boolean compactLayout;
    private boolean narrowLayout;
    private boolean tinyLayout;

    public MobControlScreen(Screen parent) {
        super(Component.literal("Controlled"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Caches are refreshed before any row reads a rule, so values changed on a sub-screen show
        // up once this screen is shown again.
        MobControlConfig.refreshCaches();
        catalog = EntityCatalog.load();
        mods = EntityCatalog.mods(catalog);
        modKeys = new ArrayList<>(mods.keySet());
        // Falls back to all mods when the remembered namespace is absent from the freshly loaded
        // catalog.
        if (!mods.containsKey(modFilter)) modFilter = "*";
        // init runs again on every resize and return, which rebuilds the widgets. Without this
        // clear the list would grow past eight, and updateSelectionButtons would then stop
        // updating.
        selectionButtons.clear();

        // Example: width 854 gives margin 28 and contentW 798, the wide layout. Width 640 gives
        // margin 21 and contentW 598, which is compact but not narrow.
        int margin = Math.max(10, width / 30);
        int contentW = width - margin * 2;
        compactLayout = contentW < 700;
        narrowLayout = contentW < 420;
        tinyLayout = contentW < 320;
        final int listY = tinyLayout ? 79 : compactLayout ? 92 : 68;
        // The space reserved below the list for the selection rows and navigation. It must match
        // baseY in addSelectionActions, or the buttons would overlap the list.
        final int bottomY = tinyLayout ? 119 : compactLayout ? 97 : 75;
        final int listBottom = height - bottomY - 4;
        final int controlY = tinyLayout ? 17 : 25;
        final int searchY = tinyLayout ? 39 : 47;
        final int filterY = tinyLayout ? 59 : 69;

        addRenderableWidget(Button.builder(masterText(), button -> {
            // The master switch flips the enabled flag and relabels only itself.
            MobControlConfig.setBoolean(MobControlConfig.ENABLED, !MobControlConfig.ENABLED.get());
            button.setMessage(masterText());
        }).bounds(margin, controlY, compactLayout ? contentW : Math.min(210, contentW), 20).build());
        // In the wide layout 390 pixels are kept for the three filter buttons to the right.
        // contentW 798 gives a search width of 408.
        int searchWidth = compactLayout ? contentW : Math.max(130, contentW - 390);
        searchBox = addRenderableWidget(new EditBox(font, margin, searchY, searchWidth, 18, Component.literal("Search mobs")));
        searchBox.setHint(Component.literal("Search name, ID, mod, or category"));
        searchBox.setMaxLength(160);
        searchBox.setResponder(text -> refreshList());

        // Wide example with margin 28 and contentW 798: controlsX is 446, the mod button sits at
        // 570 and the status button at 704. The status button ends at 824, inside the 826 right
        // edge.
        int controlsX = compactLayout ? margin : margin + Math.max(130, contentW - 130 - 250);
        int controlsY = compactLayout ? filterY : searchY;
        // In compact layouts the three filter buttons share a row of their own. contentW 598 gives
        // (598 - 8) / 3 = 196 each.
        int buttonWidth = compactLayout ? Math.max(80, (contentW - 8) / 3) : 120;
        int spacing = 4;
        categoryButton = addRenderableWidget(Button.builder(categoryText(), button -> {
            category = category.next();
            button.setMessage(categoryText());
            refreshList();
        }).bounds(controlsX, controlsY, buttonWidth, 18).build());
        modButton = addRenderableWidget(Button.builder(modText(), button -> {
            int index = modKeys.indexOf(modFilter);
            // indexOf gives -1 for a missing key, which Math.max turns into a jump to the second
            // key. The modulo wraps from the last key back to the first.
            modFilter = modKeys.get((Math.max(0, index) + 1) % modKeys.size());
            button.setMessage(modText());
            refreshList();
        }).bounds(controlsX + buttonWidth + spacing, controlsY, compactLayout ? buttonWidth : 130, 18).build());
        statusButton = addRenderableWidget(Button.builder(statusText(), button -> {
            statusFilter = statusFilter.next();
            button.setMessage(statusText());
            refreshList();
        }).bounds(controlsX + (compactLayout ? (buttonWidth + spacing) * 2 : buttonWidth + spacing + 134), controlsY, compactLayout ? buttonWidth : 120, 18).build());
        // Rows are 42 pixels tall. The list is at least 40 pixels high even when the window leaves
        // less room.
        entityList = addRenderableWidget(new EntityList(minecraft, contentW, Math.max(40, listBottom - listY), listY, listBottom, 42));
        entityList.setX(margin);
        addSelectionActions(margin, contentW);
        addNavigation(margin, contentW);

        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(width / 2 - 70, height - 27, 140, 20).build());
        // Asked on every init, so the spawn state shown on the rules button is fetched again after
        // each return or resize.
        requestGameRules();
        refreshList();
    }

    private void addSelectionActions(int margin, int contentW) {
        int spacing = 4;
        int columns = compactLayout ? 4 : 8;
        // Example: compact contentW 598 gives four buttons of (598 - 12) / 4 = 146. Wide contentW
        // 798 gives eight buttons of (798 - 28) / 8 = 96.
        int buttonW = (contentW - spacing * (columns - 1)) / columns;
        int baseY = height - (tinyLayout ? 119 : compactLayout ? 97 : 75);
        String[] labels = tinyLayout
                ? new String[]{
                "R: Def", "Block", "Allow", "Select",
                "B: Def", "B: Block", "B: Allow", "Clear"
        }
                : new String[]{
                "Rule default", "Block", "Allow", "Select visible",
                "Baby default", "Baby block", "Baby allow", "Clear"
        };
        // Compact layouts wrap the eight buttons into two rows 22 pixels apart, and the wide
        // layout keeps them on one row.
        for (int i = 0; i < labels.length; i++) {
            final int action = i;
            int x = margin + i % columns * (buttonW + spacing);
            int y = baseY + i / columns * 22;
            Button button = Button.builder(Component.literal(labels[i]), clicked -> runSelectionAction(action)).bounds(x, y, buttonW, 20).build();
            selectionButtons.add(addRenderableWidget(button));
        }
    }

    private void addNavigation(int margin, int contentW) {
        int spacing = 4;
        // The tiny layout uses three columns, so Reset and Advanced move to a second row 22 pixels
        // lower. That is why y starts higher there.
        int columns = tinyLayout ? 3 : 5;
        int y = height - (tinyLayout ? 73 : 51);
        // This local width is the button width and hides the screen width inside this method.
        int width = (contentW - spacing * (columns - 1)) / columns;
        addRenderableWidget(Button.builder(Component.literal("Groups"), button ->
                minecraft.setScreen(new GroupRulesScreen(this, catalog))).bounds(margin, y, width, 20).build());
        addRenderableWidget(Button.builder(Component.literal(tinyLayout ? "Spawn" : "Spawn settings"), button ->
                minecraft.setScreen(new SpawnSettingsScreen(this))).bounds(margin + width + spacing, y, width, 20).build());
        // The tiny label is fixed. Other layouts get a label that render refreshes each frame.
        gameRulesButton = addRenderableWidget(Button.builder(tinyLayout
                        ? Component.literal("Rules")
                        : gameRulesText(), button ->
                minecraft.setScreen(new GameRulesScreen(this))).bounds(margin + (width + spacing) * 2, y, width, 20).build());
        addRenderableWidget(Button.builder(Component.literal(tinyLayout ? "Reset" : "Reset all"), button ->
                confirmReset()).bounds(margin + (tinyLayout ? 0 : (width + spacing) * 3), y + (tinyLayout ? 22 : 0), width, 20).build());
        Button advanced = Button.builder(Component.literal("Advanced"), button -> {
            // When this returns null the click does nothing. The button is also disabled unless
            // configuredAvailable reports true.
            Screen configured = ClientBootstrap.configuredScreen(this);
            if (configured != null) minecraft.setScreen(configured);
        }).bounds(margin + (tinyLayout ? width + spacing : (width + spacing) * 4), y + (tinyLayout ? 22 : 0), width, 20).build();
        advanced.active = ClientBootstrap.configuredAvailable();
        addRenderableWidget(advanced);
    }

    private void requestGameRules() {
        // With no connection, or when the connection fails the remote-presence check, the state is
        // marked unavailable and no request is sent.
        if (minecraft.getConnection() == null || !GameRuleNetwork.isRemotePresent(minecraft.getConnection().getConnection())) {
            ClientGameRuleState.unavailable();
            return;
        }
        // The loading state is set before the request goes out, so the state shows loading until a
        // reply arrives.
        ClientGameRuleState.startLoading();
        GameRuleNetwork.requestSnapshot();
    }

    void refreshList() {
        // Returns early if called before init has created the list, for example by the search
        // responder, which is wired up before the list exists.
        if (entityList == null) return;
        String needle = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        // All four filters must pass. A blank needle, ALL category and "*" mod each let every
        // entity through.
        List<EntityCatalog.EntityInfo> filtered = catalog.stream()
                .filter(entity -> needle.isBlank() || entity.searchText().contains(needle))
                .filter(entity -> category == EntityCategory.ALL || entity.category() == category)
                .filter(entity -> modFilter.equals("*") || entity.id().getNamespace().equals(modFilter))
                .filter(this::statusMatches)
                .toList();
        visibleCount = filtered.size();
        visibleEntities = filtered;
        entityList.replace(filtered);
        // Run last because button activity and labels depend on the new visible set.
        updateSelectionButtons();
    }

    private void runSelectionAction(int action) {
        if (action == 3) { toggleVisibleSelection(); return; }
        if (action == 7) { selectedIds.clear(); refreshList(); return; }
        // Only actions 3 and 7 make sense with an empty selection, and the rest do nothing then.
        if (selectedIds.isEmpty()) return;
        // Actions 0-2 set the entity rule, 4-6 the baby rule, in the order default, block, allow.
        RuleState state = switch (action % 4) { case 1 -> RuleState.BLOCK; case 2 -> RuleState.ALLOW; default -> RuleState.DEFAULT; };
        if (action >= 4) {
            // Baby rules go only to selected ids whose catalog entry supports a baby variant. The
            // whole catalog is scanned, not only the visible rows, so hidden selected entities are
            // included.
            List<String> babies = catalog.stream()
                    .filter(entity -> entity.babySupport() == BabyVariantDetector.Support.SUPPORTED)
                    .map(entity -> entity.id().toString())
                    .filter(selectedIds::contains)
                    .toList();
            if (!babies.isEmpty()) MobControlConfig.setBabyRules(babies, state);
        } else {
            // Entity rules are written for every selected id, including ones hidden by the current
            // filters.
            MobControlConfig.setEntityRules(selectedIds, state);
        }
        refreshList();
    }

    private void toggleVisibleSelection() {
        List<String> ids = visibleEntities.stream().map(entity -> entity.id().toString()).toList();
        // If every visible id is already selected, they are all removed, and otherwise they are
        // all added. Selected entities outside the view are untouched either way.
        if (!ids.isEmpty() && selectedIds.containsAll(ids)) selectedIds.removeAll(ids); else selectedIds.addAll(ids);
        refreshList();
    }

    private void updateSelectionButtons() {
        if (selectionButtons.size() != 8) return;
        boolean any = !selectedIds.isEmpty();
        boolean babySelected = catalog.stream()
                .anyMatch(entity -> entity.babySupport() == BabyVariantDetector.Support.SUPPORTED
                        && selectedIds.contains(entity.id().toString()));
        // Select-visible needs at least one visible row. Rule actions 0-2 and Clear need any
        // selection, and baby actions 4-6 need a selected entity that supports babies.
        for (int i = 0; i < selectionButtons.size(); i++) selectionButtons.get(i).active = i == 3
                ? !visibleEntities.isEmpty() : i < 4 || i > 6 ? any : babySelected;
        // Decides whether the toggle reads Select or Unselect. An empty view always shows Select.
        boolean visibleSelected = !visibleEntities.isEmpty()
                && visibleEntities.stream().allMatch(entity -> selectedIds.contains(entity.id().toString()));
        selectionButtons.get(3).setMessage(Component.literal(tinyLayout
                ? visibleSelected ? "Unselect" : "Select"
                : visibleSelected ? "Unselect visible" : "Select visible"));
        selectionButtons.get(7).setMessage(Component.literal(tinyLayout
                ? "Clear " + selectedIds.size()
                : "Clear (" + selectedIds.size() + ")"));
    }

    private boolean statusMatches(EntityCatalog.EntityInfo entity) {
        RuleState entityRule = MobControlConfig.entityRule(entity.id().toString());
        return switch (statusFilter) {
            case ALL -> true;
            // Counts entities blocked by an explicit rule and also those that wouldBlockType
            // reports blocked while having no explicit block rule. ALLOWED below counts only
            // explicit allows.
            case BLOCKED -> entityRule == RuleState.BLOCK || RuleEvaluator.wouldBlockType(entity.type());
            case ALLOWED -> entityRule == RuleState.ALLOW;
            // Any per-entity override counts as customized: an entity or baby rule other than
            // DEFAULT, a spawn chance other than 100, or a cap above zero.
            case CUSTOM -> entityRule != RuleState.DEFAULT || MobControlConfig.babyRule(entity.id().toString()) != RuleState.DEFAULT
                    || MobControlConfig.spawnChance(entity.id().toString()) != 100 || MobControlConfig.mobCap(entity.id().toString()) > 0;
        };
    }

    private void confirmReset() {
        // Both answers return to this screen, which runs init again so the rows reread the reset
        // config. The selection is cleared only when the reset is confirmed.
        minecraft.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                MobControlConfig.resetRules();
                selectedIds.clear();
            }
            minecraft.setScreen(this);
        }, Component.literal("Reset Controlled?"), Component.literal("This clears every mob, baby, category, mod, chance, and cap rule.")));
    }

    private Component masterText() {
        return Component.literal(MobControlConfig.ENABLED.get() ? "Control: ENABLED" : "Control: OFF (safe default)")
                .withStyle(MobControlConfig.ENABLED.get() ? ChatFormatting.GREEN : ChatFormatting.GRAY);
    }

    private Component categoryText() {
        String value = category == EntityCategory.ALL ? "All" : category.label();
        return Component.literal((tinyLayout ? "Cat: " : "Category: ") + value);
    }

    private Component modText() {
        // An unknown key is shown as the raw namespace. Names over 18 characters keep 17 and gain
        // "...", so a 25-character name is shown as 20 characters.
        String label = mods.getOrDefault(modFilter, modFilter);
        if (tinyLayout && modFilter.equals("minecraft")) label = "MC";
        if (label.length() > 18) label = label.substring(0, 17) + "...";
        return Component.literal("Mod: " + label);
    }

    private Component statusText() { return Component.literal("Show: " + statusFilter.label); }

    private Component gameRulesText() {
        Boolean enabled = ClientGameRuleState.mobSpawningEnabled();
        // A null spawning state gives a plain label with no ON or OFF part.
        if (enabled == null) return Component.literal("Game rules");
        return Component.literal(enabled ? "Game rules: Spawns ON" : "Game rules: Spawns OFF")
                .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The label is rebuilt every frame, so a game-rule reply that arrives after init shows
        // without rebuilding the screen. The tiny layout keeps its fixed "Rules" text.
        if (gameRulesButton != null && !tinyLayout) gameRulesButton.setMessage(gameRulesText());
        // Drawn after super.render so the title sits above the widgets.
        graphics.drawCenteredString(font, title, width / 2, tinyLayout ? 4 : 9, 0xFFFFFFFF);
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }

    private enum StatusFilter {
        ALL("All"), BLOCKED("Blocked"), ALLOWED("Allowed"), CUSTOM("Customized");
        private final String label;
        StatusFilter(String label) { this.label = label; }
        /**
         * Wraps in declaration order: ALL, BLOCKED, ALLOWED, CUSTOM, then back to ALL.
         */
        StatusFilter next() { StatusFilter[] values = values(); return values[(ordinal() + 1) % values.length]; }
    }

    private final class EntityList extends ObjectSelectionList<EntityEntry> {
        private EntityList(Minecraft minecraft, int width, int height, int y, int bottom, int itemHeight) {
            // Height is passed on as bottom - y, the same value init computed.
            super(minecraft, width, bottom - y, y, itemHeight);
        }

        void replace(List<EntityCatalog.EntityInfo> entities) {
            // The scroll offset is read before the entries are cleared. It is then clamped to the
            // new maximum, so a shorter list is not left scrolled past its end.
            double scroll = scrollAmount();
            clearEntries();
            entities.forEach(entity -> addEntry(new EntityEntry(entity)));
            setScrollAmount(Math.min(scroll, maxScrollAmount()));
        }

        @Override
        public int getRowWidth() { return Math.max(160, width - 18); }

        @Override
        protected int scrollBarX() { return getRight() - 6; }
    }

    private final class EntityEntry extends ObjectSelectionList.Entry<EntityEntry> {
        private final EntityCatalog.EntityInfo info;
        /**
         * These buttons belong to the row and are not screen widgets. The row positions and
         * renders them each frame and forwards clicks to them itself.
         */
        private final Button ruleButton, babyButton, tuneButton;
        /**
         * Recorded during rendering and used by mouseClicked for hit tests. They stay zero until
         * the row has been drawn once.
         */
        private int rowLeft, rowTop;

        private EntityEntry(EntityCatalog.EntityInfo info) {
            this.info = info;
            String id = info.id().toString();
            ruleButton = Button.builder(Component.empty(), button -> {
                // Each click moves to the next RuleState and refreshes the list. The zero bounds
                // are replaced by the positions set in renderContent.
                MobControlConfig.setEntityRule(id, MobControlConfig.entityRule(id).next());
                refreshList();
            }).bounds(0, 0, narrowLayout ? 48 : 82, 20).build();
            babyButton = Button.builder(Component.empty(), button -> {
                MobControlConfig.setBabyRule(id, MobControlConfig.babyRule(id).next());
                refreshList();
            }).bounds(0, 0, narrowLayout ? 48 : 80, 20).build();
            // The tuning screen gets this screen as its parent, so it can return here and trigger
            // a fresh init.
            tuneButton = Button.builder(Component.literal("Tune"), button ->
                    minecraft.setScreen(new EntityTuningScreen(MobControlScreen.this, info))
            ).bounds(0, 0, narrowLayout ? 34 : 46, 20).build();
        }

        @Override
        public void renderContent(GuiGraphics graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int y = getY(), x = getX(), width = getWidth(), height = getHeight();
            rowLeft = x; rowTop = y;
            String id = info.id().toString();
            boolean selected = selectedIds.contains(id);
            // The background stops 2 pixels short of the row height, which leaves a gap between
            // rows. Colors are ARGB.
            graphics.fill(x, y, x + width, y + height - 2, selected ? 0x55406A45 : hovered ? 0x553A3A3A : 0x33232323);
            // The checkbox is drawn at (x+6, y+10), size 18. Its click area in mouseClicked spans
            // x+4 to x+28 and y+6 to y+34, slightly larger than the box.
            int boxX = x + 6, boxY = y + 10;
            graphics.fill(boxX, boxY, boxX + 18, boxY + 18, selected ? 0xFF2E8B45 : 0xFF5A5A5A);
            graphics.fill(boxX + 2, boxY + 2, boxX + 16, boxY + 16, selected ? 0xFF1F6C34 : 0xFF202020);
            if (selected) graphics.drawCenteredString(font, "X", boxX + 9, boxY + 5, 0xFFFFFFFF);
            int gap = narrowLayout ? 2 : 4;
            int tuneWidth = narrowLayout ? 34 : 46;
            int babyWidth = narrowLayout ? 48 : 80;
            int ruleWidth = narrowLayout ? 48 : 82;
            // Buttons are laid out right to left. Example: a wide row at x 0 with width 780 puts
            // Tune at 730, Baby at 646 and Rule at 560. Without baby support Rule moves to 644.
            int tuneX = x + width - tuneWidth - 4;
            int babyX = tuneX - babyWidth - gap;
            boolean hasBaby = info.babySupport() == BabyVariantDetector.Support.SUPPORTED;
            int ruleX = (hasBaby ? babyX : tuneX) - ruleWidth - gap;
            ruleButton.setX(ruleX); ruleButton.setY(y + 9);
            // The last argument makes a DEFAULT rule read Block* when wouldBlockType reports the
            // type blocked anyway.
            ruleButton.setMessage(stateText("Rule", MobControlConfig.entityRule(id), RuleEvaluator.wouldBlockType(info.type())));
            tuneButton.setX(tuneX); tuneButton.setY(y + 9);
            ruleButton.render(graphics, mouseX, mouseY, partialTick);
            if (hasBaby) {
                babyButton.setX(babyX); babyButton.setY(y + 9);
                RuleState baby = MobControlConfig.babyRule(id);
                // A DEFAULT baby rule reads Block* while the block-all-babies flag is on.
                babyButton.setMessage(stateText("Baby", baby, baby == RuleState.DEFAULT && MobControlConfig.BLOCK_ALL_BABIES.get()));
                babyButton.render(graphics, mouseX, mouseY, partialTick);
            }
            tuneButton.render(graphics, mouseX, mouseY, partialTick);
            int textLeft = x + 32;
            // The name and details lines stop 6 pixels before the rule button. Example: ruleX 560
            // and textLeft 32 give 522, never less than 30.
            int textWidth = Math.max(30, ruleX - textLeft - 6);
            // The narrow layout drops the details line and moves the name down to the button
            // height.
            graphics.drawString(font, font.plainSubstrByWidth(info.name(), textWidth), textLeft, y + (narrowLayout ? 14 : 6), 0xFFFFFFFF, false);
            int chance = MobControlConfig.spawnChance(id), cap = MobControlConfig.mobCap(id);
            // Example: chance 50 and cap 3 give " - 50% chance - cap 3". A chance of 100 and a cap
            // of 0 add nothing.
            String extra = (chance < 100 ? " - " + chance + "% chance" : "") + (cap > 0 ? " - cap " + cap : "");
            String details = info.id() + " - " + info.category().label() + extra;
            if (!narrowLayout) graphics.drawString(font, font.plainSubstrByWidth(details, textWidth), textLeft, y + 22, 0xFF909090, false);
        }

        private Component stateText(String kind, RuleState state, boolean defaultBlocked) {
            String value; ChatFormatting color;
            if (state == RuleState.BLOCK) { value = "Block"; color = ChatFormatting.RED; }
            else if (state == RuleState.ALLOW) { value = "Allow"; color = ChatFormatting.GREEN; }
            else if (defaultBlocked) { value = "Block*"; color = ChatFormatting.GOLD; }
            else { value = "Default"; color = ChatFormatting.GRAY; }
            // The narrow form keeps only the first letter of the kind and shortens Default. For
            // example, "Rule" with DEFAULT gives "R: Def", and "Baby" with the Block* case gives
            // "B: Block*".
            if (narrowLayout) return Component.literal(kind.substring(0, 1) + ": " + (value.equals("Default") ? "Def" : value)).withStyle(color);
            return Component.literal(kind + ": " + value).withStyle(color);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
            double mx = event.x(), my = event.y();
            // Only left clicks within the first 40 pixels of the row are handled, which leaves the
            // 2-pixel gap of the 42-pixel row out.
            if (event.button() != 0 || my < rowTop || my >= rowTop + 40) return false;
            String id = info.id().toString();
            if (mx >= rowLeft + 4 && mx <= rowLeft + 28 && my >= rowTop + 6 && my <= rowTop + 34) {
                // When remove returns false the id was not selected, so it is added. That makes
                // one branch a toggle.
                if (!selectedIds.remove(id)) selectedIds.add(id);
                refreshList();
                return true;
            }
            // The first button that accepts the click wins. The baby button is tried only for
            // supported entities, because it is not positioned or drawn otherwise and keeps stale
            // bounds.
            return ruleButton.mouseClicked(event, isDoubleClick)
                    || info.babySupport() == BabyVariantDetector.Support.SUPPORTED && babyButton.mouseClicked(event, isDoubleClick)
                    || tuneButton.mouseClicked(event, isDoubleClick);
        }

        @Override public Component getNarration() {
            // The spoken text carries the selection state, name, id, mod and whether a baby
            // variant exists, since the checkbox and colors are visual only.
            return Component.literal((selectedIds.contains(info.id().toString()) ? "Selected, " : "Not selected, ")
                    + info.name() + ", " + info.id() + ", " + info.modName()
                    + (info.babySupport() == BabyVariantDetector.Support.SUPPORTED ? ", has baby variant" : ""));
        }
    }
}
