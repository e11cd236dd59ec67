/*
 * Shows a paged, searchable list of known player names in which each row toggles that name in the
 * player filter, plus a button that switches between whitelist-only and show-all modes. Any change
 * of query, page or mode rebuilds every widget through buildWidgets. That rebuild recomputes the
 * filtered list, the page count and the clamped page, so searchQuery and page are the only state
 * carried across rebuilds. render draws the panel behind the widgets and then the title, mode
 * description and page counter, using the counts from the last build.
 */
package com.qualaza.playerposition.client.gui;

import com.qualaza.playerposition.client.config.PlayerFilterConfig;
import com.qualaza.playerposition.client.data.PlayerPositionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PlayerFilterScreen extends Screen {
    private static final int MAX_ROWS = 10;
    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_TOP = 22;
    private static final int PANEL_BOTTOM_MARGIN = 22;

    private final Screen parent;
    private EditBox searchField;
    private String searchQuery = "";
    /**
     * Zero-based. totalPages and filteredPlayerCount are written only by buildWidgets and read by
     * the page buttons and render.
     */
    private int page = 0;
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

    /**
     * Runs from init and from rebuildWidgets; clearing first means each call leaves exactly one
     * set of widgets, whichever path triggered it.
     */
    private void buildWidgets() {
        this.clearWidgets();

        // The panel is PANEL_WIDTH wide and centred, so its left edge is half the width left of the
        // centre; render uses the same arithmetic and both must change together.
        int panelLeft = this.width / 2 - PANEL_WIDTH / 2;
        int panelTop = PANEL_TOP;
        int panelBottom = this.height - PANEL_BOTTOM_MARGIN;

        // With PANEL_TOP at 22 the search row lands at y 44 and the first list row at y 74, while
        // the bottom buttons sit 24 above the panel's lower edge.
        int searchTop = panelTop + 22;
        int listTop = searchTop + 30;
        int buttonY = panelBottom - 24;

        int searchWidth = 240;
        int modeButtonWidth = 110;

        searchField = new EditBox(this.font, panelLeft + 10, searchTop, searchWidth, 20,
                Component.translatable("screen.xaeros-playerposition.filter.search"));
        // Restores the query kept across rebuilds; it runs before the responder is attached, so it
        // cannot start a rebuild itself.
        searchField.setValue(searchQuery);
        // An edit resets to the first page and rebuilds, which replaces this EditBox with a new
        // one; the equality check keeps an unchanged value from rebuilding.
        searchField.setResponder(value -> {
            if (!value.equals(searchQuery)) {
                // Read from the old box before the rebuild, because afterwards searchField refers
                // to the new box.
                int oldCursor = searchField.getCursorPosition();
                this.searchQuery = value;
                this.page = 0;
                rebuildWidgets();
                // Focus and cursor move onto the freshly built box so typing carries on; the
                // cursor is clamped to the query length.
                if (searchField != null) {
                    searchField.setFocused(true);
                    this.setFocused(searchField);
                    searchField.setCursorPosition(Math.min(oldCursor, searchQuery.length()));
                }
            }
        });
        this.addRenderableWidget(searchField);

        // Rebuilding is what refreshes this button's label, since modeText is only evaluated when
        // the button is built.
        this.addRenderableWidget(Button.builder(modeText(), button -> {
            PlayerFilterConfig.toggleWhitelistOnly();
            rebuildWidgets();
        }).bounds(panelLeft + PANEL_WIDTH - modeButtonWidth - 10, searchTop, modeButtonWidth, 20).build());

        List<String> players = filteredPlayers();
        this.filteredPlayerCount = players.size();
        // Ceiling division with a floor of one page: 23 names give (23 + 9) / 10 = 3 pages, and 0
        // names still give 1.
        this.totalPages = Math.max(1, (players.size() + MAX_ROWS - 1) / MAX_ROWS);
        // Pulls back a page that a narrower search left out of range, e.g. page 4 with only 2
        // pages becomes page 1.
        this.page = Math.max(0, Math.min(page, totalPages - 1));

        int start = page * MAX_ROWS;
        for (int i = 0; i < MAX_ROWS; i++) {
            int index = start + i;
            if (index >= players.size()) {
                break;
            }

            String playerName = players.get(index);
            int y = listTop + i * 22;
            // Each lambda captures its own playerName; a toggle only relabels this button, so the
            // page and focus stay as they are.
            this.addRenderableWidget(Button.builder(rowText(playerName), button -> {
                PlayerFilterConfig.togglePlayer(playerName);
                button.setMessage(rowText(playerName));
            }).bounds(panelLeft + 10, y, PANEL_WIDTH - 20, 20).build());
        }

        // Prev and Next do nothing at the first or last page, checked against totalPages from this
        // build.
        this.addRenderableWidget(Button.builder(Component.translatable("screen.xaeros-playerposition.filter.prev"), button -> {
            if (page > 0) {
                page--;
                rebuildWidgets();
            }
        }).bounds(panelLeft + 10, buttonY, 90, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("screen.xaeros-playerposition.filter.next"), button -> {
            if (page < totalPages - 1) {
                page++;
                rebuildWidgets();
            }
        }).bounds(panelLeft + 110, buttonY, 90, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("screen.xaeros-playerposition.filter.done"),
                button -> onClose()).bounds(panelLeft + PANEL_WIDTH - 100, buttonY, 90, 20).build());
    }

    /**
     * Copies the names so removeIf trims only this list. The query is lowercased with Locale.ROOT
     * and trimmed, so "  ALex " keeps "Alexander", and a blank query keeps every name in store
     * order.
     */
    private List<String> filteredPlayers() {
        List<String> names = new ArrayList<>(PlayerPositionStore.getKnownPlayerNames(this.minecraft));
        String keyword = searchQuery.toLowerCase(Locale.ROOT).trim();
        if (keyword.isEmpty()) {
            return names;
        }

        names.removeIf(name -> !name.toLowerCase(Locale.ROOT).contains(keyword));
        return names;
    }

    private Component rowText(String playerName) {
        String mark = PlayerFilterConfig.contains(playerName) ? "[x] " : "[ ] ";
        return Component.literal(mark + playerName);
    }

    private Component modeText() {
        return PlayerFilterConfig.whitelistOnly()
                ? Component.translatable("screen.xaeros-playerposition.filter.mode.whitelist")
                : Component.translatable("screen.xaeros-playerposition.filter.mode.all");
    }

    /**
     * Returns to parent rather than just closing.
     */
    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }

    @Override
    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        // Dims the whole view, then draws the panel with the same bounds buildWidgets used and a
        // one-pixel border on each edge.
        context.fill(0, 0, this.width, this.height, 0x90000000);

        int panelLeft = this.width / 2 - PANEL_WIDTH / 2;
        int panelRight = panelLeft + PANEL_WIDTH;
        int panelTop = PANEL_TOP;
        int panelBottom = this.height - PANEL_BOTTOM_MARGIN;

        context.fill(panelLeft, panelTop, panelRight, panelBottom, 0xD01B1F2A);

        int border = 0xFF6E7891;
        context.fill(panelLeft, panelTop, panelRight, panelTop + 1, border);
        context.fill(panelLeft, panelBottom - 1, panelRight, panelBottom, border);
        context.fill(panelLeft, panelTop, panelLeft + 1, panelBottom, border);
        context.fill(panelRight - 1, panelTop, panelRight, panelBottom, border);

        // Widgets are drawn after the panel so they sit on it; the text drawn next is layered
        // above them.
        super.render(context, mouseX, mouseY, delta);
        context.drawCenteredString(this.font, this.title, this.width / 2, panelTop + 6, 0xFFFFFF);

        Component desc = PlayerFilterConfig.whitelistOnly()
                ? Component.translatable("screen.xaeros-playerposition.filter.desc.whitelist")
                : Component.translatable("screen.xaeros-playerposition.filter.desc.all");
        // Placed 48 above the panel bottom, which is 24 above the Prev, Next and Done row.
        context.drawString(this.font, desc, panelLeft + 10, panelBottom - 48, 0xC8D0E0);

        Component pageText = Component.translatable("screen.xaeros-playerposition.filter.page", page + 1, totalPages, filteredPlayerCount);
        // Placed right of Next, which ends 200 pixels into the panel; page is shown one-based.
        context.drawString(this.font, pageText, panelLeft + 210, panelBottom - 20, 0xC8D0E0);

        if (filteredPlayerCount == 0) {
            context.drawCenteredString(this.font, Component.translatable("screen.xaeros-playerposition.filter.empty"),
                    this.width / 2, panelTop + 86, 0xFFB7BECF);
        }
    }

    /**
     * False keeps the game running while this screen is open in singleplayer.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
