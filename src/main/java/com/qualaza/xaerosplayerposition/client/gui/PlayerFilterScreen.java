/*
 * Shows the known player names as a paged list of toggle buttons, ten per page, narrowed by a
 * case-insensitive substring search. Clicking a row toggles that name in PlayerFilterConfig, and
 * the mode button switches between whitelist-only and all. Any change to the search, page or mode
 * rebuilds every widget through buildWidgets, so searchQuery and page are the state that survives
 * a rebuild. totalPages and filteredPlayerCount are recomputed there and later read by
 * extractRenderState to draw the page line and the empty message.
 */
package com.qualaza.xaerosplayerposition.client.gui;

import com.qualaza.xaerosplayerposition.client.config.PlayerFilterConfig;
import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

// This screen allows filtering players shown on the minimap.
public class PlayerFilterScreen extends Screen {
    /**
     * Page size: it sets how many row buttons are built and is the divisor in the page count.
     */
    private static final int MAX_ROWS = 10;
    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_TOP = 22;
    /**
     * The panel bottom is height minus this margin, and both buildWidgets and extractRenderState
     * use it, so the buttons sit inside the drawn panel.
     */
    private static final int PANEL_BOTTOM_MARGIN = 22;

    /**
     * The screen restored by onClose.
     */
    private final Screen parent;
    private EditBox searchField;
    /**
     * Kept outside the EditBox because the box is recreated on every rebuild and seeded from this
     * value.
     */
    private String searchQuery = "";
    /**
     * Zero-based, and clamped to a valid range in buildWidgets.
     */
    private int page = 0;
    /**
     * Written by buildWidgets and read only when drawing the page text.
     */
    private int totalPages = 1;
    private int filteredPlayerCount = 0;

    public PlayerFilterScreen(Screen parent) {
        super(Component.translatable("screen.xaeros-playerposition.filter.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        buildWidgets();
    }

    // Rebuild all buttons & input fields whenever search/page state changes.
    private void buildWidgets() {
        // the UI consists of: the search bar(searchField), the filter mode toggle button,
        // player list rows, and navigation buttons.
        this.clearWidgets();
        // Centers the panel, e.g. a width of 480 gives panelLeft 240-180=60 and a right edge at
        // 420.
        int panelLeft = this.width / 2 - PANEL_WIDTH / 2;
        int panelBottom = this.height - PANEL_BOTTOM_MARGIN;

        int searchTop = 44;
        int listTop = searchTop + 30;
        // The bottom button row sits 24 above the panel bottom, e.g. a height of 240 gives
        // panelBottom 218 and buttonY 194.
        int buttonY = panelBottom - 24;

        int searchWidth = 240;
        int modeButtonWidth = 110;

        this.searchField = new EditBox(this.font, panelLeft + 10, searchTop, searchWidth, 20,
                Component.translatable("screen.xaeros-playerposition.filter.search"));
        // The value is set before the responder is attached, so seeding the new box does not fire
        // a rebuild.
        this.searchField.setValue(this.searchQuery);
        // The rebuild replaces searchField with a new box, so focus and cursor are put back on the
        // new one; without this, typing would lose focus after every key.
        this.searchField.setResponder(value -> {
            if (!value.equals(this.searchQuery)) {
                // The cursor is read before the rebuild discards this box, then clamped to the
                // query length on the new one.
                int oldCursor = this.searchField.getCursorPosition();
                this.searchQuery = value;
                this.page = 0;
                this.rebuildWidgets();
                if (this.searchField != null) {
                    this.searchField.setFocused(true);
                    this.setFocused(this.searchField);
                    this.searchField.setCursorPosition(Math.min(oldCursor, this.searchQuery.length()));
                }
            }
        });
        this.addRenderableWidget(this.searchField);

        // The label comes from modeText only when the widgets are built, so the toggle rebuilds to
        // refresh it.
        this.addRenderableWidget(Button.builder(modeText(), button -> {
            PlayerFilterConfig.toggleWhitelistOnly();
            this.rebuildWidgets();
        }).bounds(panelLeft + PANEL_WIDTH - modeButtonWidth - 10, searchTop, modeButtonWidth, 20).build());

        // Build one button per visible player row
        List<String> players = this.filteredPlayers();
        this.filteredPlayerCount = players.size();
        // Ceiling division, e.g. 23 players gives (23+9)/10 = 3 pages, and 0 players still gives 1
        // page.
        this.totalPages = Math.max(1, (players.size() + MAX_ROWS - 1) / MAX_ROWS);
        // Pulls page back into range when the list shrank, e.g. page 4 with only 2 pages becomes
        // 1.
        this.page = Math.max(0, Math.min(this.page, this.totalPages - 1));

        int start = this.page * MAX_ROWS;
        for (int i = 0; i < MAX_ROWS; i++) {
            int index = start + i;
            // The last page may hold fewer than MAX_ROWS names.
            if (index >= players.size()) {
                break;
            }
            String playerName = players.get(index);
            int y = listTop + i * 22;
            // Toggles the name and relabels only this button, with no rebuild, so the page and the
            // search focus stay as they are.
            this.addRenderableWidget(Button.builder(this.rowText(playerName), button -> {
                PlayerFilterConfig.togglePlayer(playerName);
                button.setMessage(this.rowText(playerName));
            }).bounds(panelLeft + 10, y, PANEL_WIDTH - 20, 20).build());
        }

        this.addRenderableWidget(Button.builder(Component.translatable("screen.xaeros-playerposition.filter.prev"), button -> {
            // Guard against going below the first page.
            if (this.page > 0) {
                this.page--;
                this.rebuildWidgets();
            }
        }).bounds(panelLeft + 10, buttonY, 90, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("screen.xaeros-playerposition.filter.next"), button -> {
            // Guard against going past the last page.
            if (this.page < this.totalPages - 1) {
                this.page++;
                this.rebuildWidgets();
            }
        }).bounds(panelLeft + 110, buttonY, 90, 20).build());

        // return to the parent screen
        this.addRenderableWidget(Button.builder(Component.translatable("screen.xaeros-playerposition.filter.done"), button -> this.onClose())
                .bounds(panelLeft + PANEL_WIDTH - 100, buttonY, 90, 20).build());
    }

    // filter the known players by the search query
    private List<String> filteredPlayers() {
        // Copied into a new list so removeIf below changes only this screen's list.
        List<String> names = new ArrayList<>(PlayerPositionStore.getKnownPlayerNames(this.minecraft));
        // A whitespace-only query counts as empty and shows every name.
        String keyword = this.searchQuery.toLowerCase(Locale.ROOT).trim();
        if (keyword.isEmpty()) {
            return names;
        }
        // Substring match on lowercased names, e.g. "ali" keeps both "Alice" and "Natalia".
        names.removeIf(name -> !name.toLowerCase(Locale.ROOT).contains(keyword));
        return names;
    }

    private Component rowText(String playerName) {
        // "[x] " marks names present in PlayerFilterConfig.
        String mark = PlayerFilterConfig.contains(playerName) ? "[x] " : "[ ] ";
        return Component.literal(mark + playerName);
    }

    private Component modeText() {
        return PlayerFilterConfig.whitelistOnly()
                ? Component.translatable("screen.xaeros-playerposition.filter.mode.whitelist")
                : Component.translatable("screen.xaeros-playerposition.filter.mode.all");
    }

    @Override
    public void onClose() {
        // With no Minecraft instance, closing does nothing.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The backdrop, panel and 1px border are drawn before super, so the widgets appear on top
        // of them.
        context.fill(0, 0, this.width, this.height, 0x90000000);
        int panelLeft = this.width / 2 - PANEL_WIDTH / 2;
        int panelRight = panelLeft + PANEL_WIDTH;
        int panelBottom = this.height - PANEL_BOTTOM_MARGIN;
        context.fill(panelLeft, PANEL_TOP, panelRight, panelBottom, 0xD01B1F2A);
        int border = 0xFF6E7891;
        context.fill(panelLeft, PANEL_TOP, panelRight, PANEL_TOP + 1, border);
        context.fill(panelLeft, panelBottom - 1, panelRight, panelBottom, border);
        context.fill(panelLeft, PANEL_TOP, panelLeft + 1, panelBottom, border);
        context.fill(panelRight - 1, PANEL_TOP, panelRight, panelBottom, border);

        super.extractRenderState(context, mouseX, mouseY, delta);
        context.centeredText(this.font, this.title, this.width / 2, 28, 0xFFFFFFFF);

        Component desc = PlayerFilterConfig.whitelistOnly()
                ? Component.translatable("screen.xaeros-playerposition.filter.desc.whitelist")
                : Component.translatable("screen.xaeros-playerposition.filter.desc.all");
        // Drawn 48 above the panel bottom, which is above the button row.
        context.text(this.font, desc, panelLeft + 10, panelBottom - 48, 0xFFC8D0E0);

        // The page is shown one-based, e.g. internal page 0 of 3 appears as 1 of 3, together with
        // the match count.
        Component pageText = Component.translatable(
                "screen.xaeros-playerposition.filter.page",
                this.page + 1,
                this.totalPages,
                this.filteredPlayerCount
        );
        context.text(this.font, pageText, panelLeft + 210, panelBottom - 20, 0xFFC8D0E0);

        // Shown when the search matches nothing or no names are known.
        if (this.filteredPlayerCount == 0) {
            context.centeredText(this.font, Component.translatable("screen.xaeros-playerposition.filter.empty"),
                    this.width / 2, 108, 0xFFB7BECF);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
