/*
 * Runs a paged, keypad-driven management menu for the bank and five game departments (hostel,
 * shop, warehouse, design office, production), chosen by the section and page bytes. handleKey
 * first applies its scrolling rules and then lets dispatchKey route the key to the current page's
 * handler. That handler moves the cursor (subIndex), edits a pending value held in this object, or
 * switches page. paint, and the measuring pass inside handleKey, both go through drawPage into the
 * shared TextRenderer, so every page is drawn from the same state the handlers change. Pending
 * values are copied in from the game before a page opens and written back through the game's
 * setters only on OK. openPage is the entry call: it resets cursor and scroll and records
 * returnPage, which some handlers check to close the menu rather than step back.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * All menu state lives in public mutable fields shared by every handler and draw method. A value
 * one handler sets before a page switch, such as scope, itemIndex or a pending amount, is exactly
 * what the next page's draw method reads, so the setup done on Fire in each menu handler is part
 * of the contract of the page it opens.
 */
public final class GameScreen {
    /**
     * Cursor row on the current page. Each handler wraps it within that page's row count, and each
     * draw method highlights the row whose index equals it. Returning to a parent page sets it to
     * the row that opened the child, so the cursor lands back where the player was.
     */
    public int subIndex;
    /**
     * Period filter for statistics pages, toggled only between 0 and -1. With -1 the pages read
     * each object's totals block and periodLabel shows the all-periods text. With 0 they read the
     * stats block and periodLabel shows the period computed from the current turn.
     */
    public int scope;
    /**
     * Index into the list that itemCount picks for the current section. On statistics and balance
     * pages -1 stands for all items; on item pages it runs from 0 upward. Menu handlers set it to
     * 0 or -1 before opening a page that reads it.
     */
    public int itemIndex;
    /**
     * Index into production.lines. The production statistics page also allows -1 for all lines.
     * openPage sets it from its argument, so a line page can be opened directly on a chosen line.
     */
    public int lineIndex;
    /**
     * Index of a design project whose progress equals 10000, or -1 when findFinishedIndex found
     * none. The new-line and rebuild pages read the project at this index, and nextProject and
     * prevProject only ever stop on such projects.
     */
    public int projectIndex;
    /**
     * This field and the nine below it are pending values, each edited on one page. The handler
     * that opens the page loads it from the game, or zeroes it, and the page writes it back only
     * on OK. A Back press therefore leaves the game unchanged.
     */
    public long amount;
    public long perks;
    public long designers;
    public long effort;
    public long wage;
    public long overtime;
    public long workers;
    public long lineEffort;
    public long price;
    public long orderQuantity;
    /**
     * Together with section, selects both the handler in dispatchKey and the draw method in
     * drawPage. A page number with no case in either switch ignores keys and draws nothing.
     */
    public byte page;
    /**
     * The page passed to openPage, and it is never changed by navigation. The handlers for pages
     * 9, 10 and 14 compare it with their own number, and on a match they close the menu instead of
     * returning to the production menu, because that page was the entry point.
     */
    public byte returnPage;
    public byte section;
    /**
     * Owner of this screen. Game state is reached through canvas.game, and canvas.closeMenu is the
     * only way the handlers here leave the menu.
     */
    public GameCanvas canvas;
    /**
     * Renderer shared by paint and by the measuring pass in handleKey. After end() its
     * contentHeight and paddingBottom are read to compute scrollOffset.
     */
    public TextRenderer menu;
    public int width;
    public int height;
    /**
     * Vertical offset passed to menu.begin when painting. 0 shows the top of the page. Only
     * openPage and handleKey change it.
     */
    public int scrollOffset;

    /**
     * width and height are the visible area: paint clips to it and handleKey compares the page
     * height against it. section and page start at 0, the bank menu, until openPage is called.
     */
    public GameScreen(GameCanvas canvas, int width, int height) {
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        menu = new TextRenderer();
    }

    /**
     * Entry point for showing a page. It resets the cursor and scroll, and it records the page as
     * returnPage so the handlers for pages 9, 10 and 14 can tell they were opened directly.
     * itemIndex and scope are left as they were, so a page that reads them depends on earlier
     * values.
     */
    public final void openPage(byte section, byte page, int lineIndex) {
        this.section = section;
        this.page = page;
        returnPage = page;
        this.lineIndex = lineIndex;
        scrollOffset = 0;
        subIndex = 0;
        // The new-line and rebuild pages index design projects with projectIndex as soon as they
        // are drawn, so it must point at a finished project, or be -1, before the first paint.
        if (section == 5 && (page == 10 || page == 14)) {
            projectIndex = findFinishedIndex();
        }
    }

    /**
     * Handles each key press in three stages: scroll interception, dispatch to the page handler,
     * then scroll adjustment. The scroll rules apply only while the cursor is on row 0, so on long
     * pages the first press of Down or Up may move the view instead of the cursor.
     */
    public final void handleKey(int key) {
        // A page overflows when contentHeight plus paddingBottom from the last render exceeds
        // height. The values always come from the most recent begin/end or reset/end pass.
        if (key == Canvas.FIRE) {
            // Fire is ignored while an overflowing page has not been scrolled yet
            if (subIndex == 0 && scrollOffset == 0 && menu.contentHeight + menu.paddingBottom > height) {
                return;
            }
        } else if (key == Canvas.DOWN) {
            if (subIndex == 0 && scrollOffset == 0 && menu.contentHeight + menu.paddingBottom > height) {
                // Jumps straight to the bottom and consumes the key, so the cursor stays on row 0
                // for this press. Example: contentHeight 300, paddingBottom 10 and height 200 give
                // an offset of 300 + 10 - 200 + 1 = 111.
                scrollOffset = menu.contentHeight + menu.paddingBottom - height + 1;
                return;
            }
        } else if (key == Canvas.UP && subIndex == 0 && scrollOffset > 0) {
            scrollOffset = 0;
            return;
        }

        // These snapshots are compared after dispatch to tell whether the handler only moved the
        // cursor or switched to another page.
        byte previousSection = section;
        byte previousPage = page;
        int previousSubIndex = subIndex;

        // The handler may change section, page and subIndex, the game state, or close the menu
        // through canvas.closeMenu.
        dispatchKey(key);

        // Same page as before. Only a cursor move needs a new scroll position; edits to pending
        // values leave the scroll where it was.
        if (section == previousSection && page == previousPage) {
            if (subIndex != previousSubIndex) {
                // Measure the page again to keep the selected row visible
                menu.reset();
                // The measuring pass runs the same drawPage as paint, so adding or removing rows
                // in any draw method also changes where this scroll lands.
                drawPage();
                menu.end();
                // Example: contentHeight 250, height 200 and paddingBottom 10 give 250 - 190 + 1 =
                // 61. When the content ends above height minus paddingBottom, Math.max clamps the
                // offset to 0.
                scrollOffset = Math.max(0, menu.contentHeight - (height - menu.paddingBottom) + 1);
            }
            return;
        }
        // A new page or section always starts at the top. This line is also reached after a
        // handler has called closeMenu.
        scrollOffset = 0;
    }

    /**
     * Draws the current page at the current scroll inside a clip of width by height. The caller's
     * clip is saved first and restored afterwards, so drawing done later on the same Graphics is
     * not limited to the menu area.
     */
    public final void paint(Graphics graphics) {
        int oldX = graphics.getClipX();
        int oldY = graphics.getClipY();
        int oldWidth = graphics.getClipWidth();
        int oldHeight = graphics.getClipHeight();

        graphics.setClip(0, 0, width, height);
        menu.begin(graphics, scrollOffset);
        drawPage();
        menu.end();
        graphics.setClip(oldX, oldY, oldWidth, oldHeight);
    }

    /**
     * Moves the cursor down one row, wrapping to row 0. count must equal the number of selectable
     * rows the page draws; for example, with count 5 the cursor goes 3, 4, 0.
     */
    public final void nextSubIndex(int count) {
        subIndex++;
        if (subIndex == count) {
            subIndex = 0;
        }
    }

    /**
     * Moves the cursor up one row, wrapping to the last row. With count 5 the cursor goes 1, 0, 4.
     */
    public final void prevSubIndex(int count) {
        subIndex--;
        if (subIndex == -1) {
            subIndex = count - 1;
        }
    }

    /**
     * Right-key handler for the period row. 0 becomes -1, and -1 (or any other value) becomes 0.
     */
    public final void toggleScope() {
        scope = (scope == 0) ? -1 : 0;
    }

    /**
     * Left-key handler for the period row. It uses the same mapping as toggleScope, so with only
     * two states Left and Right both flip the filter.
     */
    public final void flipScope() {
        scope = (scope == 0) ? -1 : 0;
    }

    /**
     * Size of the list that itemIndex points into, by section. Sections 0 and 4 both count design
     * projects, because the bank balance page and the construction pages select projects. Other
     * sections return -1.
     */
    public final int itemCount() {
        switch (section) {
            case 0:
                return canvas.game.designOffice.projects.size();
            case 2:
                return canvas.game.shop.items.size();
            case 3:
                return canvas.game.warehouse.items.size();
            case 4:
                return canvas.game.designOffice.projects.size();
            default:
                return -1;
        }
    }

    /**
     * Steps itemIndex forward through the section's list and wraps to minIndex. With minIndex -1
     * the all-items entry is part of the cycle; for 3 items the order is 0, 1, 2, -1, 0. With an
     * empty list and minIndex -1, the step from -1 reaches 0, which equals the count, so the index
     * goes back to -1.
     */
    public final void nextItem(int minIndex) {
        itemIndex++;
        if (itemIndex == itemCount()) {
            itemIndex = minIndex;
        }
    }

    /**
     * Steps itemIndex backward and wraps to the last item. With minIndex -1 and 3 items, -1
     * becomes -2, which equals minIndex - 1, so the index goes to 2. With minIndex 0, index 0
     * wraps to 2 the same way.
     */
    public final void prevItem(int minIndex) {
        itemIndex--;
        if (itemIndex == minIndex - 1) {
            itemIndex = itemCount() - 1;
        }
    }

    /**
     * Works like nextItem but over production.lines. With minIndex -1 the all-lines entry is part
     * of the cycle.
     */
    public final void nextLine(int minIndex) {
        lineIndex++;
        if (lineIndex == canvas.game.production.lines.size()) {
            lineIndex = minIndex;
        }
    }

    /**
     * Works like prevItem over production.lines. With minIndex 0 and 4 lines, index 0 wraps to 3.
     */
    public final void prevLine(int minIndex) {
        lineIndex--;
        if (lineIndex == minIndex - 1) {
            lineIndex = canvas.game.production.lines.size() - 1;
        }
    }

    /**
     * Linear scan for the first design project whose progress equals 10000 exactly. It returns -1
     * when the list is empty or no project has reached that value.
     */
    public final int findFinishedIndex() {
        for (int i = 0; i < canvas.game.designOffice.projects.size(); i++) {
            Lease lease = (Lease) canvas.game.designOffice.projects.elementAt(i);
            if (lease.progress == 10000L) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks forward from projectIndex, wrapping at the end, and stops on the next project with
     * progress 10000. If the walk comes back to the start first, it returns with projectIndex
     * unchanged. Example: projects [finished, unfinished, finished] starting at 0 skip index 1 and
     * stop at 2; starting at 2 they stop at 0.
     */
    public final void nextProject() {
        int startIndex = projectIndex;
        Lease lease;
        do {
            projectIndex++;
            if (projectIndex == canvas.game.designOffice.projects.size()) {
                projectIndex = 0;
            }
            // This check must come before elementAt, so that a full lap ends the loop even when
            // the start project is the only finished one.
            if (projectIndex == startIndex) {
                return;
            }
            lease = (Lease) canvas.game.designOffice.projects.elementAt(projectIndex);
        } while (lease.progress != 10000L);
    }

    /**
     * Mirror of nextProject, walking backward and wrapping from -1 to the last project. In the
     * example [finished, unfinished, finished], starting at 0 it wraps to 2 and stops there.
     */
    public final void prevProject() {
        int startIndex = projectIndex;
        Lease lease;
        do {
            projectIndex--;
            if (projectIndex == -1) {
                projectIndex = canvas.game.designOffice.projects.size() - 1;
            }
            if (projectIndex == startIndex) {
                return;
            }
            lease = (Lease) canvas.game.designOffice.projects.elementAt(projectIndex);
        } while (lease.progress != 10000L);
    }

    /**
     * Builds the text of the period row. Example: with turn 725 and periodLength 90 the year part
     * is 1905 + 725 / 360 = 1907 and the quarter part is 725 % 360 / 90 + 1 = 5 / 90 + 1 = 1,
     * giving "1907 Q1". Turn 500 gives 1906 and 140 / 90 + 1 = 2.
     */
    public final String periodLabel() {
        if (scope == -1) {
            return "Všechna období";
        }
        return Money.fillTwo("{0} Q{1}",
                Integer.toString(1905 + canvas.game.turn / 360),
                Integer.toString(canvas.game.turn % 360 / canvas.game.periodLength + 1));
    }

    /**
     * Label of the item row: the all-items text for -1, otherwise a 1-based number and the model
     * name from the same list that itemCount uses. Every caller shown sits on a page of section 0,
     * 2, 3 or 4, which are the sections with a case below.
     */
    public final String itemLabel() {
        if (itemIndex == -1) {
            return "Všechny položky";
        }
        Lease lease = null;
        switch (section) {
            case 0:
                lease = (Lease) canvas.game.designOffice.projects.elementAt(itemIndex);
                break;
            case 2:
                lease = (Lease) canvas.game.shop.items.elementAt(itemIndex);
                break;
            case 3:
                lease = (Lease) canvas.game.warehouse.items.elementAt(itemIndex);
                break;
            case 4:
                lease = (Lease) canvas.game.designOffice.projects.elementAt(itemIndex);
                break;
            default:
                break;
        }
        // The number is itemIndex + 1, so index 0 is shown as "1." followed by the model name.
        return Money.fillTwo("{0}. {1}", Integer.toString(itemIndex + 1), lease.model.name);
    }

    /**
     * Maps a production line phase to its display label; an unknown phase gives an empty string.
     * Phase 2 is the running state that drawLineDetail treats specially, 3 is the state the pause
     * action sets, and 4 is the state the cancel action sets.
     */
    public final String statusName(byte status) {
        switch (status) {
            case 0:
                return "Výstavba";
            case 1:
                return "Přestavba";
            case 2:
                return "V provozu";
            case 3:
                return "Stojí";
            case 4:
                return "Rušení";
            default:
                return "";
        }
    }

    /**
     * Label of the line row: the all-lines text for -1, otherwise the 1-based line number followed
     * by the model name of that line.
     */
    public final String lineLabel() {
        if (lineIndex == -1) {
            return "Všechny linky";
        }
        Lease lease = (Lease) canvas.game.production.lines.elementAt(lineIndex);
        return Money.fillTwo("{0}. {1}", Integer.toString(lineIndex + 1), lease.model.name);
    }

    /**
     * Turns a satisfaction value into one of five coarse labels. The thresholds come from
     * Money.fraction and are tested from the top down, so the first match wins. Zero or negative
     * values fall through to "0%".
     */
    public final String percentText(long value) {
        if (value > Money.fraction(0, 85)) {
            return ">85%";
        }
        if (value > Money.fraction(0, 5)) {
            return ">50%";
        }
        if (value > Money.fraction(0, 15)) {
            return ">15%";
        }
        if (value > 0L) {
            return ">0%";
        }
        return "0%";
    }

    /**
     * Routes a key to the handler of the current section and page. The cases must match drawPage
     * one for one: a page that is drawn but has no handler ignores every key, and a handler with
     * no draw method acts on rows the player cannot see.
     */
    public final void dispatchKey(int key) {
        if (section == 0) {
            switch (page) {
                case 0:
                    handleBankMenuKey(key);
                    break;
                case 1:
                    handleBankOverviewKey(key);
                    break;
                case 2:
                    handleBankLoanKey(key);
                    break;
                case 3:
                    handleBankStatsKey(key);
                    break;
                case 17:
                    handleBankBalanceKey(key);
                    break;
                default:
                    break;
            }
            return;
        }

        if (section == 1) {
            switch (page) {
                case 0:
                    handleHostelMenuKey(key);
                    break;
                case 1:
                    handleHostelOverviewKey(key);
                    break;
                case 3:
                    handleHostelStatsKey(key);
                    break;
                case 4:
                    handleHostelPerksKey(key);
                    break;
                default:
                    break;
            }
            return;
        }

        if (section == 2) {
            switch (page) {
                case 0:
                    handleShopMenuKey(key);
                    break;
                case 1:
                    handleShopOverviewKey(key);
                    break;
                case 3:
                    handleShopStatsKey(key);
                    break;
                case 6:
                    handleShopItemKey(key);
                    break;
                case 15:
                    handleShopPriceKey(key);
                    break;
                default:
                    break;
            }
            return;
        }

        if (section == 3) {
            switch (page) {
                case 0:
                    handleWarehouseMenuKey(key);
                    break;
                case 1:
                    handleWarehouseOverviewKey(key);
                    break;
                case 3:
                    handleWarehouseStatsKey(key);
                    break;
                case 6:
                    handleWarehouseItemKey(key);
                    break;
                case 16:
                    handleWarehouseOrderKey(key);
                    break;
                default:
                    break;
            }
            return;
        }

        if (section == 4) {
            switch (page) {
                case 0:
                    handleConstructionMenuKey(key);
                    break;
                case 1:
                    handleConstructionOverviewKey(key);
                    break;
                case 3:
                    handleConstructionStatsKey(key);
                    break;
                case 5:
                    handleConstructorCountKey(key);
                    break;
                case 6:
                    handleProjectKey(key);
                    break;
                case 7:
                    handleProjectSettingsKey(key);
                    break;
                case 8:
                    handleConstructionWagesKey(key);
                    break;
                default:
                    break;
            }
            return;
        }

        if (section == 5) {
            switch (page) {
                case 0:
                    handleProductionMenuKey(key);
                    return;
                case 1:
                    handleProductionOverviewKey(key);
                    return;
                case 3:
                    handleProductionStatsKey(key);
                    return;
                case 8:
                    handleProductionWagesKey(key);
                    return;
                case 9:
                    handleLineDetailKey(key);
                    return;
                case 10:
                    handleNewLineKey(key);
                    return;
                case 11:
                    handleWorkerCountKey(key);
                    return;
                case 12:
                    handleLineEffortKey(key);
                    return;
                case 13:
                    handleLineActionsKey(key);
                    return;
                case 14:
                    handleLineRebuildKey(key);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the current page into menu. It runs in paint and again in handleKey's measuring pass
     * after a cursor move, so a single key press can run it more than once.
     */
    public final void drawPage() {
        if (section == 0) {
            switch (page) {
                case 0:
                    drawBankMenu();
                    break;
                case 1:
                    drawBankOverview();
                    break;
                case 2:
                    drawBankLoan();
                    break;
                case 3:
                    drawBankStats();
                    break;
                case 17:
                    drawBankBalance();
                    break;
                default:
                    break;
            }
            return;
        }

        if (section == 1) {
            switch (page) {
                case 0:
                    drawHostelMenu();
                    break;
                case 1:
                    drawHostelOverview();
                    break;
                case 3:
                    drawHostelStats();
                    break;
                case 4:
                    drawHostelPerks();
                    break;
                default:
                    break;
            }
            return;
        }

        if (section == 2) {
            switch (page) {
                case 0:
                    drawShopMenu();
                    break;
                case 1:
                    drawShopOverview();
                    break;
                case 3:
                    drawShopStats();
                    break;
                case 6:
                    drawShopItem();
                    break;
                case 15:
                    drawShopPrice();
                    break;
                default:
                    break;
            }
            return;
        }

        if (section == 3) {
            switch (page) {
                case 0:
                    drawWarehouseMenu();
                    break;
                case 1:
                    drawWarehouseOverview();
                    break;
                case 3:
                    drawWarehouseStats();
                    break;
                case 6:
                    drawWarehouseItem();
                    break;
                case 16:
                    drawWarehouseOrder();
                    break;
                default:
                    break;
            }
            return;
        }

        if (section == 4) {
            switch (page) {
                case 0:
                    drawConstructionMenu();
                    break;
                case 1:
                    drawConstructionOverview();
                    break;
                case 3:
                    drawConstructionStats();
                    break;
                case 5:
                    drawConstructorCount();
                    break;
                case 6:
                    drawProject();
                    break;
                case 7:
                    drawProjectSettings();
                    break;
                case 8:
                    drawConstructionWages();
                    break;
                default:
                    break;
            }
            return;
        }

        if (section == 5) {
            switch (page) {
                case 0:
                    drawProductionMenu();
                    return;
                case 1:
                    drawProductionOverview();
                    return;
                case 3:
                    drawProductionStats();
                    return;
                case 8:
                    drawProductionWages();
                    return;
                case 9:
                    drawLineDetail();
                    return;
                case 10:
                    drawNewLine();
                    return;
                case 11:
                    drawWorkerCount();
                    return;
                case 12:
                    drawLineEffort();
                    return;
                case 13:
                    drawLineActions();
                    return;
                case 14:
                    drawLineRebuild();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bank menu with five rows. On Fire, each row prepares the state its page reads: the loan page
     * starts with amount 0, statistics starts on all periods, and the balance page starts on all
     * items and all periods. The last row closes the menu.
     */
    public final void handleBankMenuKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(5);
                break;
            case Canvas.DOWN:
                nextSubIndex(5);
                break;
            case Canvas.FIRE:
                if (subIndex == 0) {
                    page = 1;
                    subIndex = 0;
                } else if (subIndex == 1) {
                    amount = 0L;
                    page = 2;
                    subIndex = 0;
                } else if (subIndex == 2) {
                    scope = -1;
                    page = 3;
                    subIndex = 0;
                } else if (subIndex == 3) {
                    itemIndex = -1;
                    scope = -1;
                    page = 17;
                    subIndex = 0;
                } else if (subIndex == 4) {
                    canvas.closeMenu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Single-row page: nextSubIndex(1) and prevSubIndex(1) always leave the cursor at 0, and Fire
     * returns to the bank menu on its first row.
     */
    public final void handleBankOverviewKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(1);
                break;
            case Canvas.DOWN:
                nextSubIndex(1);
                break;
            case Canvas.FIRE:
                if (subIndex == 0) {
                    page = 0;
                    subIndex = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are amount (0), OK (1) and Back (2). Left and Right change the amount only on row 0,
     * and it stays between 0 and Settings.maxLoan. For example, with a step of 500 and a maximum
     * of 2000, four Right presses from 0 reach 2000 and further presses stay there.
     */
    public final void handleBankLoanKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    amount = Math.max(0L, amount - Settings.loanStep);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    amount = Math.min(Settings.maxLoan, amount + Settings.loanStep);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                // OK with amount 0 creates no loan but still opens the overview page. A created
                // loan is shown there in the totals right away.
                if (subIndex == 1) {
                    if (amount > 0L) {
                        canvas.game.bank.createLoan(amount);
                    }
                    page = 1;
                    subIndex = 0;
                } else if (subIndex == 2) {
                    // Back returns to the bank menu with the cursor on the loan row, row 1.
                    page = 0;
                    subIndex = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are period (0) and Back (1). Left and Right on the period row switch between all
     * periods and the current period.
     */
    public final void handleBankStatsKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(2);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    flipScope();
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    toggleScope();
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(2);
                break;
            case Canvas.FIRE:
                if (subIndex == 1) {
                    page = 0;
                    subIndex = 2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are item (0), period (1) and Back (2). The item row cycles through design projects,
     * because itemCount counts them for section 0, with -1 standing for all.
     */
    public final void handleBankBalanceKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    prevItem(-1);
                } else if (subIndex == 1) {
                    flipScope();
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    nextItem(-1);
                } else if (subIndex == 1) {
                    toggleScope();
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 2) {
                    page = 0;
                    subIndex = 3;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The row order here must match the subIndex branches in handleBankMenuKey, and the five rows
     * must match the count of 5 used there.
     */
    public final void drawBankMenu() {
        menu.drawHeading("Banka");
        menu.newLine();
        menu.drawLabel("Přehled", false, subIndex == 0);
        menu.drawLabel("Půjčka", false, subIndex == 1);
        menu.drawLabel("Statistika", false, subIndex == 2);
        menu.drawLabel("Rozvaha", false, subIndex == 3);
        menu.drawLabel("Zpět", false, subIndex == 4);
    }

    /**
     * Sums amount, interest, instalment and repaid over every loan so the page shows aggregate
     * figures. An empty loan list shows zeros.
     */
    public final void drawBankOverview() {
        long totalAmount = 0L;
        long totalInterest = 0L;
        long totalDaily = 0L;
        long totalPaid = 0L;
        for (int i = 0; i < canvas.game.bank.loans.size(); i++) {
            Lease lease = (Lease) canvas.game.bank.loans.elementAt(i);
            totalAmount += lease.amount;
            totalInterest += lease.interest;
            totalDaily += lease.instalment;
            totalPaid += lease.repaid;
        }
        menu.drawHeading("Přehled");
        menu.newLine();
        menu.drawSubheading(Money.fillOne("Stav účtu: {0}",
                Money.formatPlain(canvas.game.bank.balance, 0)));
        menu.drawSubheading(Money.fillOne("Vypůjčeno: {0}",
                Money.formatPlain(totalAmount, 0)));
        menu.drawSubheading(Money.fillOne("Úrok: {0}",
                Money.formatPlain(totalInterest, 0)));
        // The instalment row shows the summed instalment multiplied by 30, the same scaling used
        // by every projection on these pages.
        menu.drawSubheading(Money.fillOne("Měs. splátka: {0}",
                Money.formatPlain(totalDaily * 30L, 0)));
        menu.drawSubheading(Money.fillOne("Splaceno: {0}",
                Money.formatPlain(totalPaid, 0)));
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 0);
    }

    /**
     * Preview for the pending amount. Interest and term are asked from the game for the current
     * turn without creating anything, and they are shown only when the amount is positive.
     */
    public final void drawBankLoan() {
        menu.drawHeading("Půjčka");
        menu.newLine();
        menu.drawSubheading(Money.fillOne("Stav účtu: {0}",
                Money.formatPlain(canvas.game.bank.balance, 0)));
        menu.drawRightLabel(Money.fillOne("Půjčka: {0}",
                Money.formatPlain(amount, 0)), false, subIndex == 0);
        if (amount > 0L) {
            long interest = canvas.game.loanInterest(canvas.game.turn, amount);
            long days = canvas.game.loanTerm(canvas.game.turn, amount);
            menu.drawSubheading(Money.fillOne("Úrok: {0}", Money.formatPlain(interest, 0)));
            menu.drawSubheading(Money.fillOne("Splatnost: {0} dnů", Money.format(days, 0)));
        }
        menu.newLine();
        menu.drawBox("OK", subIndex == 1);
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * Picks the all-time totals block or the per-period stats block by scope, and shows deposits,
     * withdrawals, loans taken and repayments from it.
     */
    public final void drawBankStats() {
        Totals totals = (scope == -1) ? canvas.game.bank.totals : canvas.game.bank.stats;
        menu.drawHeading("Statistika");
        menu.drawRightLabel(periodLabel(), false, subIndex == 0);
        menu.newLine();
        menu.drawSubheading(Money.fillOne("Vloženo: {0}",
                Money.formatPlain(totals.deposited, 0)));
        menu.drawSubheading(Money.fillOne("Vybráno: {0}",
                Money.formatPlain(totals.withdrawn, 0)));
        menu.drawSubheading(Money.fillOne("Vypůjčeno: {0}",
                Money.formatPlain(totals.loans, 0)));
        menu.drawSubheading(Money.fillOne("Splaceno: {0}",
                Money.formatPlain(totals.repaid, 0)));
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 1);
    }

    /**
     * Balance sheet. Build and upkeep are summed across all five departments using the block that
     * scope selects. The page then shows either department-wide costs and revenue, or a per-model
     * cost allocation when itemIndex selects a design project.
     */
    public final void drawBankBalance() {
        long totalBuild;
        long totalUpkeep;
        if (scope == -1) {
            totalBuild = canvas.game.hostel.totals.build
                    + canvas.game.designOffice.totals.build
                    + canvas.game.production.totals.build
                    + canvas.game.shop.totals.build
                    + canvas.game.warehouse.totals.build;
            totalUpkeep = canvas.game.hostel.totals.upkeep
                    + canvas.game.designOffice.totals.upkeep
                    + canvas.game.production.totals.upkeep
                    + canvas.game.shop.totals.upkeep
                    + canvas.game.warehouse.totals.upkeep;
        } else {
            totalBuild = canvas.game.hostel.stats.build
                    + canvas.game.designOffice.stats.build
                    + canvas.game.production.stats.build
                    + canvas.game.shop.stats.build
                    + canvas.game.warehouse.stats.build;
            totalUpkeep = canvas.game.hostel.stats.upkeep
                    + canvas.game.designOffice.stats.upkeep
                    + canvas.game.production.stats.upkeep
                    + canvas.game.shop.stats.upkeep
                    + canvas.game.warehouse.stats.upkeep;
        }
        // Counts shop items whose totals show at least one sale. This count alone drives the
        // progress line below, and it uses the all-time totals whatever the scope.
        int countSold = 0;
        for (int i = 0; i < canvas.game.shop.items.size(); i++) {
            Lease lease = (Lease) canvas.game.shop.items.elementAt(i);
            if (lease.totals.sold > 0L) {
                countSold++;
            }
        }
        // Money.units(countSold) / 10 is printed through formatPercent. The value depends only on
        // how many shop items have sold anything, not on quantities.
        long progressPercent = Money.units(countSold) / 10L;
        menu.drawHeading("Rozvaha");
        menu.drawRightLabel(itemLabel(), false, subIndex == 0);
        menu.drawRightLabel(periodLabel(), false, subIndex == 1);
        menu.newLine();
        menu.drawSubheading(Money.fillOne("Pokrok ve hře: {0}", Money.formatPercent(progressPercent, 0)));
        menu.newLine();
        // All-items branch: costs and revenue come from department aggregates, with wages
        // combining design office wages and production wages.
        if (itemIndex == -1) {
            long operating;
            long wagesCost;
            long materials;
            long revenue;
            if (scope == -1) {
                operating = canvas.game.production.totals.variable;
                wagesCost = canvas.game.designOffice.totals.wages + canvas.game.production.totals.productionWages;
                materials = canvas.game.warehouse.totals.materialCost;
                revenue = canvas.game.shop.totals.takings;
            } else {
                operating = canvas.game.production.stats.variable;
                wagesCost = canvas.game.designOffice.stats.wages + canvas.game.production.stats.productionWages;
                materials = canvas.game.warehouse.stats.materialCost;
                revenue = canvas.game.shop.stats.takings;
            }
            // Total costs are summed before the margin, so the margin is negative whenever costs
            // exceed shop takings.
            long costs = totalBuild + totalUpkeep + operating + wagesCost + materials;
            long margin = revenue - costs;
            menu.drawSubheading(Money.fillOne("Stavba: {0}", Money.formatPlain(totalBuild, 0)));
            menu.drawSubheading(Money.fillOne("Údržba: {0}", Money.formatPlain(totalUpkeep, 0)));
            menu.drawSubheading(Money.fillOne("Provoz: {0}", Money.formatPlain(operating, 0)));
            menu.drawSubheading(Money.fillOne("Mzdy: {0}", Money.formatPlain(wagesCost, 0)));
            menu.drawSubheading(Money.fillOne("Materiál: {0}", Money.formatPlain(materials, 0)));
            menu.drawSubheading(Money.fillOne("Celkem: {0}", Money.formatPlain(costs, 0)));
            menu.drawSubheading(Money.fillOne("Příjem: {0}", Money.formatPlain(revenue, 0)));
            menu.drawSubheading(Money.fillOne("Rozdíl: {0}", Money.formatPlain(margin, 0)));
        } else {
            Lease lease = (Lease) canvas.game.designOffice.projects.elementAt(itemIndex);
            long totalDevelopment = 0L;
            long totalLineWages = 0L;
            long variableCost = 0L;
            long producedForModel = 0L;
            long developmentCost = 0L;
            long fixedShare = 0L;
            long revenue = 0L;
            // One pass over all projects collects both the total development wages and the
            // selected project's own wages. The project is matched by reference.
            for (int i = 0; i < canvas.game.designOffice.projects.size(); i++) {
                Lease project = (Lease) canvas.game.designOffice.projects.elementAt(i);
                Totals totals = (scope == -1) ? project.totals : project.stats;
                totalDevelopment += totals.wages;
                if (project == lease) {
                    developmentCost = totals.wages;
                }
            }
            // Lines are matched to the model by reference. Every line's production wages count
            // toward totalLineWages, but only lines building this model add variable costs and
            // produced cars.
            for (int i = 0; i < canvas.game.production.lines.size(); i++) {
                Lease line = (Lease) canvas.game.production.lines.elementAt(i);
                Totals totals = (scope == -1) ? line.totals : line.stats;
                totalLineWages += totals.productionWages;
                if (line.model == lease.model) {
                    variableCost += totals.variable + totals.productionWages;
                    producedForModel += totals.produced;
                }
            }
            long totalWages;
            if (scope == -1) {
                totalWages = canvas.game.designOffice.totals.wages + canvas.game.production.totals.productionWages;
            } else {
                totalWages = canvas.game.designOffice.stats.wages + canvas.game.production.stats.productionWages;
            }
            long fixedCosts = totalBuild + totalUpkeep + (totalWages - totalDevelopment - totalLineWages);
            // Warehouse and shop items are found by model id. A model with no stock or no shop
            // listing adds no material cost or no revenue.
            Lease stock = canvas.game.warehouse.findItem(lease.model.id);
            if (stock != null) {
                variableCost += ((scope == -1) ? stock.totals : stock.stats).materialCost;
            }
            Lease shopItem = canvas.game.shop.findItem(lease.model.id);
            if (shopItem != null) {
                revenue = ((scope == -1) ? shopItem.totals : shopItem.stats).takings;
            }
            long producedTotal = (scope == -1) ? canvas.game.production.totals.produced : canvas.game.production.stats.produced;
            // The model carries the part of fixedCosts given by its share of all cars produced;
            // for example, 30 of 120 cars takes a quarter. When nothing has been produced, the
            // share stays 0 and no division happens.
            if (producedTotal > 0L) {
                fixedShare = Money.multiply(Money.divide(producedForModel, producedTotal), fixedCosts);
            }
            // Total cost of the model: its development wages, its share of fixed costs and its
            // variable costs. The margin below subtracts this from the model's shop takings.
            long costSum = developmentCost + fixedShare + variableCost;
            long margin = revenue - costSum;
            menu.indent("Náklady");
            menu.drawSubheading(Money.fillOne("Vývoj: {0}", Money.formatPlain(developmentCost, 0)));
            menu.drawSubheading(Money.fillOne("Poměrné fixní: {0}", Money.formatPlain(fixedShare, 0)));
            menu.drawSubheading(Money.fillOne("Variabilní: {0}", Money.formatPlain(variableCost, 0)));
            menu.drawSubheading(Money.fillOne("Celkem: {0}", Money.formatPlain(costSum, 0)));
            menu.outdent();
            menu.drawSubheading(Money.fillOne("Příjem: {0}", Money.formatPlain(revenue, 0)));
            menu.drawSubheading(Money.fillOne("Rozdíl: {0}", Money.formatPlain(margin, 0)));
        }
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * Hostel menu with four rows. The perks row copies the current perks into the pending field,
     * so the perks page starts from the live value. The statistics row starts on all periods.
     */
    public final void handleHostelMenuKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(4);
                break;
            case Canvas.DOWN:
                nextSubIndex(4);
                break;
            case Canvas.FIRE:
                if (subIndex == 0) {
                    page = 1;
                    subIndex = 0;
                } else if (subIndex == 1) {
                    perks = canvas.game.hostel.perks;
                    page = 4;
                    subIndex = 0;
                } else if (subIndex == 2) {
                    scope = -1;
                    page = 3;
                    subIndex = 0;
                } else if (subIndex == 3) {
                    canvas.closeMenu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Overview page with a single Back box and no Up or Down handling. Fire on it always returns
     * to the hostel menu on its first row.
     */
    public final void handleHostelOverviewKey(int key) {
        switch (key) {
            case Canvas.FIRE:
                page = 0;
                subIndex = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Rows are perks (0), OK (1) and Back (2). Pending perks stay between 0 and Settings.maxPerks.
     * OK calls setPerks only when the value changed, and both OK and Back return to the menu on
     * the perks row.
     */
    public final void handleHostelPerksKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    perks = Math.max(0L, perks - Settings.perksStep);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    perks = Math.min(Settings.maxPerks, perks + Settings.perksStep);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 1) {
                    if (perks != canvas.game.hostel.perks) {
                        canvas.game.hostel.setPerks(perks);
                    }
                    page = 0;
                    subIndex = 1;
                } else if (subIndex == 2) {
                    page = 0;
                    subIndex = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same layout as the bank statistics page: the period row and Back, returning to the hostel
     * menu on its statistics row, row 2.
     */
    public final void handleHostelStatsKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(2);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    flipScope();
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    toggleScope();
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(2);
                break;
            case Canvas.FIRE:
                if (subIndex == 1) {
                    page = 0;
                    subIndex = 2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Row order must match handleHostelMenuKey: overview, perks, statistics and Back, four rows in
     * all.
     */
    public final void drawHostelMenu() {
        menu.drawHeading("Ubytovna");
        menu.newLine();
        menu.drawLabel("Přehled", false, subIndex == 0);
        menu.drawLabel("Zam. výhody", false, subIndex == 1);
        menu.drawLabel("Statistika", false, subIndex == 2);
        menu.drawLabel("Zpět", false, subIndex == 3);
    }

    /**
     * Forward-looking costs: perks times occupants, and upkeep for the current capacity at the
     * current turn, both multiplied by 30.
     */
    public final void drawHostelOverview() {
        long perksCost = Money.multiply(canvas.game.hostel.occupants, canvas.game.hostel.perks) * 30L;
        long upkeep = canvas.game.hostelUpkeep(canvas.game.turn, canvas.game.hostel.capacity) * 30L;
        menu.drawHeading("Přehled");
        menu.newLine();
        // A nonzero allocated value is appended after the capacity with an explicit sign from
        // formatSigned; a zero value is left out.
        if (canvas.game.hostel.allocated == 0L) {
            menu.drawSubheading(Money.fillOne("Kapacita: {0}",
                    Money.format(canvas.game.hostel.capacity, 0)));
        } else {
            menu.drawSubheading(Money.fillTwo("Kapacita: {0} ({1})",
                    Money.format(canvas.game.hostel.capacity, 0),
                    Money.formatSigned(canvas.game.hostel.allocated, 0)));
        }
        menu.indent("Zaměstnanci");
        // Residents are counted as working plus unassigned staff of each department, the
        // production workers and the design office staff.
        menu.drawSubheading(Money.fillOne("Dělníci: {0}",
                Money.format(canvas.game.production.working + canvas.game.production.unassigned, 0)));
        menu.drawSubheading(Money.fillOne("Konstruktéři: {0}",
                Money.format(canvas.game.designOffice.working + canvas.game.designOffice.unassigned, 0)));
        menu.outdent();
        menu.indent("Náklady - výhled");
        menu.drawSubheading(Money.fillOne("Zam. výhody: {0}",
                Money.formatPlain(perksCost, 0)));
        menu.drawSubheading(Money.fillOne("Údržba: {0}",
                Money.formatPlain(upkeep, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 0);
    }

    /**
     * Preview of the pending perks. Satisfaction is projected for both departments with their
     * current wage and overtime, and the costs for the current occupants. Each figure is printed
     * as pending value then current value in parentheses, the layout used on every edit page here.
     */
    public final void drawHostelPerks() {
        long workerSatisfaction = canvas.game.production.satisfactionFor(canvas.game.production.wage, canvas.game.production.overtime, perks);
        long builderSatisfaction = canvas.game.designOffice.satisfactionFor(canvas.game.designOffice.wage, canvas.game.designOffice.overtime, perks);
        // Current and pending perks costs use the same formula: perks times occupants through
        // Money.multiply, then multiplied by 30. Only the perks value differs.
        long cost = Money.multiply(canvas.game.hostel.perks, canvas.game.hostel.occupants) * 30L;
        long newCost = Money.multiply(perks, canvas.game.hostel.occupants) * 30L;
        menu.drawHeading("Zam. výhody");
        menu.newLine();
        menu.drawRightLabel(Money.fillTwo("Zam. výhody: {0} ({1})",
                Money.formatPlain(perks * 30L, 0),
                Money.formatPlain(canvas.game.hostel.perks * 30L, 0)), false, subIndex == 0);
        menu.indent("Spokojenost - výhled");
        menu.drawSubheading(Money.fillTwo("Dělníci: {0} ({1})",
                percentText(workerSatisfaction),
                percentText(canvas.game.production.satisfaction)));
        menu.drawSubheading(Money.fillTwo("Konstruktéři: {0} ({1})",
                percentText(builderSatisfaction),
                percentText(canvas.game.designOffice.satisfaction)));
        menu.outdent();
        menu.indent("Náklady - výhled");
        menu.drawSubheading(Money.fillTwo("Zam. výhody: {0} ({1})",
                Money.formatPlain(newCost, 0),
                Money.formatPlain(cost, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("OK", subIndex == 1);
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * Shows hostel upkeep and build costs from the block that scope selects.
     */
    public final void drawHostelStats() {
        Totals totals = (scope == -1) ? canvas.game.hostel.totals : canvas.game.hostel.stats;
        menu.drawHeading("Statistika");
        menu.drawRightLabel(periodLabel(), false, subIndex == 0);
        menu.newLine();
        menu.indent("Náklady");
        menu.drawSubheading(Money.fillOne("Údržba: {0}",
                Money.formatPlain(totals.upkeep, 0)));
        menu.drawSubheading(Money.fillOne("Stavba: {0}",
                Money.formatPlain(totals.build, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 1);
    }

    /**
     * Shop menu with four rows. The items row opens the item page on the first item only when the
     * shop has items; otherwise Fire does nothing. The statistics row starts on all items and all
     * periods.
     */
    public final void handleShopMenuKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(4);
                break;
            case Canvas.DOWN:
                nextSubIndex(4);
                break;
            case Canvas.FIRE:
                if (subIndex == 0) {
                    page = 1;
                    subIndex = 0;
                } else if (subIndex == 1) {
                    if (canvas.game.shop.items.size() > 0) {
                        itemIndex = 0;
                        page = 6;
                        subIndex = 0;
                    }
                } else if (subIndex == 2) {
                    itemIndex = -1;
                    scope = -1;
                    page = 3;
                    subIndex = 0;
                } else if (subIndex == 3) {
                    canvas.closeMenu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Single Back box: Fire returns to the shop menu on its first row.
     */
    public final void handleShopOverviewKey(int key) {
        switch (key) {
            case Canvas.FIRE:
                page = 0;
                subIndex = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Rows are item (0), price (1) and Back (2). The item row wraps within the list with no
     * all-items entry, because minIndex is 0. Fire on the price row copies the item's price into
     * the pending field before the price page opens.
     */
    public final void handleShopItemKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    prevItem(0);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    nextItem(0);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 1) {
                    price = ((Lease) canvas.game.shop.items.elementAt(itemIndex)).price;
                    page = 15;
                    subIndex = 0;
                } else if (subIndex == 2) {
                    page = 0;
                    subIndex = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are price (0), OK (1) and Back (2). The pending price stays between 0 and
     * Settings.maxPrice. OK calls setPrice even when the value is unchanged. Both OK and Back
     * return to the item page on the price row.
     */
    public final void handleShopPriceKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    price = Math.max(0L, price - Settings.priceStep);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    price = Math.min(Settings.maxPrice, price + Settings.priceStep);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 1) {
                    Lease lease = (Lease) canvas.game.shop.items.elementAt(itemIndex);
                    lease.setPrice(price);
                    page = 6;
                    subIndex = 1;
                } else if (subIndex == 2) {
                    page = 6;
                    subIndex = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are item (0, cycling with -1 for all), period (1) and Back (2), which returns to the
     * shop menu on its statistics row.
     */
    public final void handleShopStatsKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    prevItem(-1);
                } else if (subIndex == 1) {
                    flipScope();
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    nextItem(-1);
                } else if (subIndex == 1) {
                    toggleScope();
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 2) {
                    page = 0;
                    subIndex = 2;
                }
                break;
            default:
                break;
        }
    }

    public final void drawShopMenu() {
        menu.drawHeading("Prodejna");
        menu.newLine();
        menu.drawLabel("Přehled", false, subIndex == 0);
        // The second drawLabel argument is true exactly when the shop list is empty, the same
        // condition under which handleShopMenuKey ignores Fire on this row.
        menu.drawLabel("Položky", canvas.game.shop.items.size() == 0, subIndex == 1);
        menu.drawLabel("Statistika", false, subIndex == 2);
        menu.drawLabel("Zpět", false, subIndex == 3);
    }

    /**
     * Shows capacity, cars in the shop, and upkeep for the current capacity multiplied by 30.
     */
    public final void drawShopOverview() {
        long upkeep = canvas.game.shopUpkeep(canvas.game.turn, canvas.game.shop.capacity) * 30L;
        menu.drawHeading("Přehled");
        menu.newLine();
        if (canvas.game.shop.allocated == 0L) {
            menu.drawSubheading(Money.fillOne("Kapacita: {0}",
                    Money.format(canvas.game.shop.capacity, 0)));
        } else {
            menu.drawSubheading(Money.fillTwo("Kapacita: {0} ({1})",
                    Money.format(canvas.game.shop.capacity, 0),
                    Money.formatSigned(canvas.game.shop.allocated, 0)));
        }
        menu.drawSubheading(Money.fillOne("Počet vozů: {0}",
                Money.format(canvas.game.shop.used, 0)));
        menu.indent("Náklady - výhled");
        menu.drawSubheading(Money.fillOne("Údržba: {0}",
                Money.formatPlain(upkeep, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 0);
    }

    /**
     * Shows the selected item's price and stock. Demand and revenue are projected only for a
     * positive price: demand is the floor of daily demand times 30, and revenue is that demand
     * times the price. The cost per car comes from production for the model.
     */
    public final void drawShopItem() {
        Lease lease = (Lease) canvas.game.shop.items.elementAt(itemIndex);
        long itemCost = canvas.game.production.carCost(lease.model);
        menu.drawHeading("Položka");
        menu.drawRightLabel(itemLabel(), false, subIndex == 0);
        menu.newLine();
        menu.drawLabel(Money.fillOne("Cena: {0}",
                Money.formatPlain(lease.price, 0)), false, subIndex == 1);
        menu.drawSubheading(Money.fillOne("Počet: {0}",
                Money.format(lease.carsInShop, 0)));
        menu.indent("Výhled");
        if (lease.price > 0L) {
            long demand = Money.floor(canvas.game.dailyDemand(canvas.game.turn, lease.model.id, lease.price) * 30L);
            long revenue = Money.multiply(demand, lease.price);
            menu.drawSubheading(Money.fillOne("Poptávka: {0}",
                    Money.format(demand, 0)));
            menu.drawSubheading(Money.fillOne("Příjem: {0}",
                    Money.formatPlain(revenue, 0)));
        }
        menu.drawSubheading(Money.fillOne("Náklady na vůz: {0}",
                Money.formatPlain(itemCost, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * Compares the pending price with the current one. Both demands are always computed, but a
     * zero price shows "?" in its column instead of numbers. The cost-per-car row prints the same
     * value twice, because carCost takes only the model and not the price.
     */
    public final void drawShopPrice() {
        Lease lease = (Lease) canvas.game.shop.items.elementAt(itemIndex);
        long demand = Money.floor(canvas.game.dailyDemand(canvas.game.turn, lease.model.id, lease.price) * 30L);
        long demandNew = Money.floor(canvas.game.dailyDemand(canvas.game.turn, lease.model.id, price) * 30L);
        long revenue = Money.multiply(demand, lease.price);
        long revenueNew = Money.multiply(demandNew, price);
        long itemCost = canvas.game.production.carCost(lease.model);
        menu.drawHeading("Cena");
        menu.drawSubheading(itemLabel());
        menu.newLine();
        menu.drawRightLabel(Money.fillTwo("Cena: {0} ({1})",
                Money.formatPlain(price, 0),
                Money.formatPlain(lease.price, 0)), false, subIndex == 0);
        menu.indent("Výhled");
        menu.drawSubheading(Money.fillTwo("Poptávka: {0} ({1})",
                (price == 0L) ? "?" : Money.format(demandNew, 0),
                (lease.price == 0L) ? "?" : Money.format(demand, 0)));
        menu.drawSubheading(Money.fillTwo("Příjem: {0} ({1})",
                (price == 0L) ? "?" : Money.formatPlain(revenueNew, 0),
                (lease.price == 0L) ? "?" : Money.formatPlain(revenue, 0)));
        menu.drawSubheading(Money.fillTwo("Náklady na vůz: {0} ({1})",
                Money.formatPlain(itemCost, 0),
                Money.formatPlain(itemCost, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("OK", subIndex == 1);
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * With itemIndex -1 the shop-wide block is used and the upkeep and build rows are added. With
     * an item selected, only placed, sold and takings are shown for that item.
     */
    public final void drawShopStats() {
        Totals totals;
        if (itemIndex == -1) {
            totals = (scope == -1) ? canvas.game.shop.totals : canvas.game.shop.stats;
        } else {
            Lease lease = (Lease) canvas.game.shop.items.elementAt(itemIndex);
            totals = (scope == -1) ? lease.totals : lease.stats;
        }
        menu.drawHeading("Statistika");
        menu.drawRightLabel(itemLabel(), false, subIndex == 0);
        menu.drawRightLabel(periodLabel(), false, subIndex == 1);
        menu.newLine();
        menu.drawSubheading(Money.fillOne("Umístěno: {0}",
                Money.format(totals.placed, 0)));
        menu.drawSubheading(Money.fillOne("Prodáno: {0}",
                Money.format(totals.sold, 0)));
        menu.drawSubheading(Money.fillOne("Příjem: {0}",
                Money.formatPlain(totals.takings, 0)));
        if (itemIndex == -1) {
            menu.indent("Náklady");
            menu.drawSubheading(Money.fillOne("Údržba: {0}",
                    Money.formatPlain(totals.upkeep, 0)));
            menu.drawSubheading(Money.fillOne("Stavba: {0}",
                    Money.formatPlain(totals.build, 0)));
            menu.outdent();
        }
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * Warehouse menu, laid out like the shop menu. The items row opens only when items exist, and
     * statistics starts on all items and all periods.
     */
    public final void handleWarehouseMenuKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(4);
                break;
            case Canvas.DOWN:
                nextSubIndex(4);
                break;
            case Canvas.FIRE:
                if (subIndex == 0) {
                    page = 1;
                    subIndex = 0;
                } else if (subIndex == 1) {
                    if (canvas.game.warehouse.items.size() > 0) {
                        itemIndex = 0;
                        page = 6;
                        subIndex = 0;
                    }
                } else if (subIndex == 2) {
                    itemIndex = -1;
                    scope = -1;
                    page = 3;
                    subIndex = 0;
                } else if (subIndex == 3) {
                    canvas.closeMenu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Single Back box: Fire returns to the warehouse menu on its first row.
     */
    public final void handleWarehouseOverviewKey(int key) {
        switch (key) {
            case Canvas.FIRE:
                page = 0;
                subIndex = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Rows are item (0), in-transit line (1) and Back (2). Fire on row 1 opens the order page with
     * a pending quantity of 0, so each order starts empty.
     */
    public final void handleWarehouseItemKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    prevItem(0);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    nextItem(0);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 1) {
                    orderQuantity = 0L;
                    page = 16;
                    subIndex = 0;
                } else if (subIndex == 2) {
                    page = 0;
                    subIndex = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are quantity (0), OK (1) and Back (2). The quantity stays between 0 and
     * Settings.largeLimit. OK places an order on the selected item only when the quantity is
     * positive. Both OK and Back return to the item page on row 1.
     */
    public final void handleWarehouseOrderKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    orderQuantity = Math.max(0L, orderQuantity - Settings.orderStep);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    orderQuantity = Math.min(Settings.largeLimit, orderQuantity + Settings.orderStep);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 1) {
                    if (orderQuantity > 0L) {
                        Lease lease = (Lease) canvas.game.warehouse.items.elementAt(itemIndex);
                        lease.order(orderQuantity);
                    }
                    page = 6;
                    subIndex = 1;
                } else if (subIndex == 2) {
                    page = 6;
                    subIndex = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same layout as the shop statistics page, returning to the warehouse menu on its statistics
     * row.
     */
    public final void handleWarehouseStatsKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    prevItem(-1);
                } else if (subIndex == 1) {
                    flipScope();
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    nextItem(-1);
                } else if (subIndex == 1) {
                    toggleScope();
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 2) {
                    page = 0;
                    subIndex = 2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The empty-list flag on the items row matches the condition that makes handleWarehouseMenuKey
     * ignore Fire there.
     */
    public final void drawWarehouseMenu() {
        menu.drawHeading("Sklad");
        menu.newLine();
        menu.drawLabel("Přehled", false, subIndex == 0);
        menu.drawLabel("Položky", canvas.game.warehouse.items.size() == 0, subIndex == 1);
        menu.drawLabel("Statistika", false, subIndex == 2);
        menu.drawLabel("Zpět", false, subIndex == 3);
    }

    /**
     * In-transit material is the sum of quantity over every shipment. It is shown next to the
     * warehouse's used amount, followed by upkeep for the current capacity multiplied by 30.
     */
    public final void drawWarehouseOverview() {
        long upkeep = canvas.game.warehouseUpkeep(canvas.game.turn, canvas.game.warehouse.capacity) * 30L;
        long onRoad = 0L;
        for (int i = 0; i < canvas.game.warehouse.shipments.size(); i++) {
            onRoad += ((Lease) canvas.game.warehouse.shipments.elementAt(i)).quantity;
        }
        menu.drawHeading("Přehled");
        menu.newLine();
        if (canvas.game.warehouse.allocated == 0L) {
            menu.drawSubheading(Money.fillOne("Kapacita: {0}",
                    Money.format(canvas.game.warehouse.capacity, 0)));
        } else {
            menu.drawSubheading(Money.fillTwo("Kapacita: {0} ({1})",
                    Money.format(canvas.game.warehouse.capacity, 0),
                    Money.formatSigned(canvas.game.warehouse.allocated, 0)));
        }
        menu.indent("Materiál");
        menu.drawSubheading(Money.fillOne("Sklad: {0}",
                Money.format(canvas.game.warehouse.used, 0)));
        menu.drawSubheading(Money.fillOne("Na cestě: {0}",
                Money.format(onRoad, 0)));
        menu.outdent();
        menu.indent("Náklady - výhled");
        menu.drawSubheading(Money.fillOne("Údržba: {0}",
                Money.formatPlain(upkeep, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 0);
    }

    /**
     * Only shipments whose model id equals the selected item's model id count as in transit. The
     * sum is kept in an int, with each quantity added through a cast.
     */
    public final void drawWarehouseItem() {
        Lease lease = (Lease) canvas.game.warehouse.items.elementAt(itemIndex);
        int onRoad = 0;
        for (int i = 0; i < canvas.game.warehouse.shipments.size(); i++) {
            Lease shipment = (Lease) canvas.game.warehouse.shipments.elementAt(i);
            if (shipment.model.id == lease.model.id) {
                onRoad = (int) (onRoad + shipment.quantity);
            }
        }
        menu.drawHeading("Položka");
        menu.drawRightLabel(itemLabel(), false, subIndex == 0);
        menu.newLine();
        menu.indent("Materiál");
        menu.drawSubheading(Money.fillOne("Sklad: {0}",
                Money.format(lease.quantity, 0)));
        menu.drawLabel(Money.fillOne("Na cestě: {0}",
                Money.format(onRoad, 0)), false, subIndex == 1);
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * Shows the warehouse's free space next to the pending quantity. Cost and delivery days are
     * asked from the game for the current turn and shown only when the quantity is positive.
     */
    public final void drawWarehouseOrder() {
        Lease lease = (Lease) canvas.game.warehouse.items.elementAt(itemIndex);
        menu.drawHeading("Objednávka");
        menu.drawSubheading(itemLabel());
        menu.newLine();
        menu.drawSubheading(Money.fillOne("Volné místo: {0}",
                Money.format(canvas.game.warehouse.getFree(), 0)));
        menu.drawRightLabel(Money.fillOne("Objednávka: {0}",
                Money.format(orderQuantity, 0)), false, subIndex == 0);
        if (orderQuantity > 0L) {
            long cost = canvas.game.orderCost(canvas.game.turn, lease.model.id, orderQuantity);
            long days = canvas.game.orderDays(canvas.game.turn, lease.model.id, orderQuantity);
            menu.drawSubheading(Money.fillOne("Cena: {0}",
                    Money.formatPlain(cost, 0)));
            menu.drawSubheading(Money.fillOne("Doba (dnů): {0}",
                    Money.format(days, 0)));
        }
        menu.newLine();
        menu.drawBox("OK", subIndex == 1);
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * The delivered row prints delivered plus undelivered, and the refused row prints undelivered
     * alone. Material cost is shown for an item and for the whole warehouse, while upkeep and
     * build appear only for the whole warehouse.
     */
    public final void drawWarehouseStats() {
        Totals totals;
        if (itemIndex == -1) {
            totals = (scope == -1) ? canvas.game.warehouse.totals : canvas.game.warehouse.stats;
        } else {
            Lease lease = (Lease) canvas.game.warehouse.items.elementAt(itemIndex);
            totals = (scope == -1) ? lease.totals : lease.stats;
        }
        menu.drawHeading("Statistika");
        menu.drawRightLabel(itemLabel(), false, subIndex == 0);
        menu.drawRightLabel(periodLabel(), false, subIndex == 1);
        menu.newLine();
        menu.drawSubheading(Money.fillOne("Objednáno: {0}",
                Money.format(totals.ordered, 0)));
        menu.drawSubheading(Money.fillOne("Doručeno: {0}",
                Money.format(totals.delivered + totals.undelivered, 0)));
        menu.drawSubheading(Money.fillOne("Odmítnuto: {0}",
                Money.format(totals.undelivered, 0)));
        menu.drawSubheading(Money.fillOne("Vydáno: {0}",
                Money.format(totals.consumed, 0)));
        menu.indent("Náklady");
        menu.drawSubheading(Money.fillOne("Materiál: {0}",
                Money.formatPlain(totals.materialCost, 0)));
        if (itemIndex == -1) {
            menu.drawSubheading(Money.fillOne("Údržba: {0}",
                    Money.formatPlain(totals.upkeep, 0)));
            menu.drawSubheading(Money.fillOne("Stavba: {0}",
                    Money.formatPlain(totals.build, 0)));
        }
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * Construction menu with five rows. The items row needs at least one design project. The wages
     * row copies the current wage and overtime into the pending fields before the wages page
     * opens.
     */
    public final void handleConstructionMenuKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(5);
                break;
            case Canvas.DOWN:
                nextSubIndex(5);
                break;
            case Canvas.FIRE:
                if (subIndex == 0) {
                    page = 1;
                    subIndex = 0;
                } else if (subIndex == 1) {
                    if (canvas.game.designOffice.projects.size() > 0) {
                        itemIndex = 0;
                        page = 6;
                        subIndex = 0;
                    }
                } else if (subIndex == 2) {
                    wage = canvas.game.designOffice.wage;
                    overtime = canvas.game.designOffice.overtime;
                    page = 8;
                    subIndex = 0;
                } else if (subIndex == 3) {
                    itemIndex = -1;
                    scope = -1;
                    page = 3;
                    subIndex = 0;
                } else if (subIndex == 4) {
                    canvas.closeMenu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are the unassigned line (0) and Back (1). Fire on row 0 loads the current unassigned
     * count into designers and opens the count editor.
     */
    public final void handleConstructionOverviewKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(2);
                break;
            case Canvas.DOWN:
                nextSubIndex(2);
                break;
            case Canvas.FIRE:
                if (subIndex == 0) {
                    designers = canvas.game.designOffice.unassigned;
                    page = 5;
                    subIndex = 0;
                } else if (subIndex == 1) {
                    page = 0;
                    subIndex = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The upper bound is recomputed on every key as unassigned plus free hostel places. For
     * example, with 30000 unassigned and 20000 free the cap is 50000, so from 30000 two Right
     * presses reach it. Left stops at 0. OK applies only a changed value, and both OK and Back
     * return to the overview.
     */
    public final void handleConstructorCountKey(int key) {
        long max = canvas.game.designOffice.unassigned + canvas.game.hostel.getFree();
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    designers = Math.max(0L, designers - 10000L);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    designers = Math.min(max, designers + 10000L);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 1) {
                    if (designers != canvas.game.designOffice.unassigned) {
                        canvas.game.designOffice.setUnassigned(designers);
                    }
                    page = 1;
                    subIndex = 0;
                } else if (subIndex == 2) {
                    page = 1;
                    subIndex = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the project page, whose row count depends on the selected project. Left and Right on
     * row 0 change itemIndex, so the next key press may see a different row count.
     */
    public final void handleProjectKey(int key) {
        Lease lease = (Lease) canvas.game.designOffice.projects.elementAt(itemIndex);
        // A finished project shows only its name and the back button
        int rows = lease.progress == 10000L ? 2 : 4;
        switch (key) {
            case Canvas.UP:
                prevSubIndex(rows);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    prevItem(0);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    nextItem(0);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(rows);
                break;
            case Canvas.FIRE:
                // The last row is always Back, row 1 or row 3. It returns to the construction menu
                // on the items row.
                if (subIndex == rows - 1) {
                    page = 0;
                    subIndex = 1;
                    return;
                }
                // Both editable rows copy the project's designers and effort into the pending
                // fields. They open the settings page with the cursor on the same quantity: row 0
                // for designers, row 1 for effort.
                if (lease.progress < 10000L) {
                    if (subIndex == 1) {
                        designers = lease.designers;
                        effort = lease.effort;
                        page = 7;
                        subIndex = 0;
                    } else if (subIndex == 2) {
                        designers = lease.designers;
                        effort = lease.effort;
                        page = 7;
                        subIndex = 1;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are designers (0), effort (1), OK (2) and Back (3), for the project at itemIndex.
     * Designers step by 10000, and effort stays between the office's minEffort and maxEffort. OK
     * writes each value only if it changed, and both exits return to the project page on row 0.
     */
    public final void handleProjectSettingsKey(int key) {
        Lease lease = (Lease) canvas.game.designOffice.projects.elementAt(itemIndex);
        switch (key) {
            case Canvas.UP:
                prevSubIndex(4);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    designers = Math.max(0L, designers - 10000L);
                } else if (subIndex == 1) {
                    effort = Math.max(canvas.game.designOffice.minEffort, effort - Settings.effortStep);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    // The cap is the project's current designers plus the smaller of the
                    // unassigned staff and the office's free capacity. Example: 20000 on the
                    // project, 30000 unassigned and 10000 free give 30000.
                    designers = Math.min(lease.designers + Math.min(canvas.game.designOffice.unassigned, canvas.game.designOffice.getFree()), designers + 10000L);
                } else if (subIndex == 1) {
                    effort = Math.min(canvas.game.designOffice.maxEffort, effort + Settings.effortStep);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(4);
                break;
            case Canvas.FIRE:
                if (subIndex == 2) {
                    if (designers != lease.designers) {
                        lease.setDesigners(designers);
                    }
                    if (effort != lease.effort) {
                        lease.setEffort(effort);
                    }
                    page = 6;
                    subIndex = 0;
                } else if (subIndex == 3) {
                    page = 6;
                    subIndex = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are wage (0), overtime (1), OK (2) and Back (3). Each value is clamped between the
     * office minimum and the Settings maximum. OK writes only changed values, and both exits
     * return to the construction menu on the wages row.
     */
    public final void handleConstructionWagesKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(4);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    wage = Math.max(canvas.game.designOffice.minWage, wage - Settings.wageStep);
                } else if (subIndex == 1) {
                    overtime = Math.max(canvas.game.designOffice.minOvertime, overtime - Settings.overtimeStep);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    wage = Math.min(Settings.maxWage, wage + Settings.wageStep);
                } else if (subIndex == 1) {
                    overtime = Math.min(Settings.maxOvertime, overtime + Settings.overtimeStep);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(4);
                break;
            case Canvas.FIRE:
                if (subIndex == 2) {
                    if (wage != canvas.game.designOffice.wage) {
                        canvas.game.designOffice.setWage(wage);
                    }
                    if (overtime != canvas.game.designOffice.overtime) {
                        canvas.game.designOffice.setOvertime(overtime);
                    }
                    page = 0;
                    subIndex = 2;
                } else if (subIndex == 3) {
                    page = 0;
                    subIndex = 2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are project (0, with -1 for all), period (1) and Back (2), which returns to the
     * construction menu on its statistics row.
     */
    public final void handleConstructionStatsKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    prevItem(-1);
                } else if (subIndex == 1) {
                    flipScope();
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    nextItem(-1);
                } else if (subIndex == 1) {
                    toggleScope();
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 2) {
                    page = 0;
                    subIndex = 3;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Row order must match handleConstructionMenuKey. The items row is flagged when there are no
     * projects, the same case in which Fire is ignored there.
     */
    public final void drawConstructionMenu() {
        menu.drawHeading("Konstrukce");
        menu.newLine();
        menu.drawLabel("Přehled", false, subIndex == 0);
        menu.drawLabel("Položky", canvas.game.designOffice.projects.size() == 0, subIndex == 1);
        menu.drawLabel("Mzdy", false, subIndex == 2);
        menu.drawLabel("Statistika", false, subIndex == 3);
        menu.drawLabel("Zpět", false, subIndex == 4);
    }

    /**
     * The wage projection passes the unassigned count to wageCost, together with the current wage,
     * overtime and perks. Both projections are multiplied by 30.
     */
    public final void drawConstructionOverview() {
        long wages = canvas.game.designOffice.wageCost(canvas.game.designOffice.wage, canvas.game.designOffice.overtime, canvas.game.hostel.perks, canvas.game.designOffice.unassigned) * 30L;
        long upkeep = canvas.game.designOfficeUpkeep(canvas.game.turn, canvas.game.designOffice.capacity) * 30L;
        menu.drawHeading("Přehled");
        menu.newLine();
        if (canvas.game.designOffice.allocated == 0L) {
            menu.drawSubheading(Money.fillOne("Kapacita: {0}",
                    Money.format(canvas.game.designOffice.capacity, 0)));
        } else {
            menu.drawSubheading(Money.fillTwo("Kapacita: {0} ({1})",
                    Money.format(canvas.game.designOffice.capacity, 0),
                    Money.formatSigned(canvas.game.designOffice.allocated, 0)));
        }
        menu.indent("Konstruktéři");
        menu.drawSubheading(Money.fillOne("Pracující: {0}",
                Money.format(canvas.game.designOffice.working, 0)));
        // The unassigned line is a selectable label on row 0; Fire on it opens the count editor.
        menu.drawLabel(Money.fillOne("Bez určení: {0}",
                Money.format(canvas.game.designOffice.unassigned, 0)), false, subIndex == 0);
        menu.outdent();
        menu.indent("Náklady - výhled");
        menu.drawSubheading(Money.fillOne("Mzdy: {0}",
                Money.formatPlain(wages, 0)));
        menu.drawSubheading(Money.fillOne("Údržba: {0}",
                Money.formatPlain(upkeep, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 1);
    }

    /**
     * Compares the wage cost at the pending designers count with the cost at the current
     * unassigned count, using the current wage, overtime and perks. Free hostel and office
     * capacity are shown as the limits.
     */
    public final void drawConstructorCount() {
        long current = canvas.game.designOffice.wageCost(canvas.game.designOffice.wage, canvas.game.designOffice.overtime, canvas.game.hostel.perks, canvas.game.designOffice.unassigned) * 30L;
        long planned = canvas.game.designOffice.wageCost(canvas.game.designOffice.wage, canvas.game.designOffice.overtime, canvas.game.hostel.perks, designers) * 30L;
        menu.drawHeading("Počet konstruktérů");
        menu.newLine();
        menu.indent("Volná kapacita");
        menu.drawSubheading(Money.fillOne("Ubytovna: {0}",
                Money.format(canvas.game.hostel.getFree(), 0)));
        menu.drawSubheading(Money.fillOne("Konstrukce: {0}",
                Money.format(canvas.game.designOffice.getFree(), 0)));
        menu.outdent();
        menu.indent("Konstruktéři");
        menu.drawSubheading(Money.fillOne("Pracující: {0}",
                Money.format(canvas.game.designOffice.working, 0)));
        menu.drawRightLabel(Money.fillTwo("Bez určení: {0} ({1})",
                Money.format(designers, 0),
                Money.format(canvas.game.designOffice.unassigned, 0)), false, subIndex == 0);
        menu.outdent();
        menu.indent("Výhled");
        menu.drawSubheading(Money.fillTwo("Mzdové náklady: {0} ({1})",
                Money.formatPlain(planned, 0),
                Money.formatPlain(current, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("OK", subIndex == 1);
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * A finished project shows only the selector, a notice and Back on row 1, matching the two
     * rows handleProjectKey uses. Otherwise it shows progress, days to finish, the two editable
     * rows and the wage forecast.
     */
    public final void drawProject() {
        Lease lease = (Lease) canvas.game.designOffice.projects.elementAt(itemIndex);
        menu.drawHeading("Položka");
        menu.drawRightLabel(itemLabel(), false, subIndex == 0);
        menu.newLine();
        if (lease.progress == 10000L) {
            menu.drawSubheading("Vývoj dokončen");
            menu.newLine();
            menu.drawBox("Zpět", subIndex == 1);
            return;
        }
        // Days to finish and the remaining wages use the project's current designers and effort
        // and the office satisfaction. Remaining wages are the cost from projectWageCost
        // multiplied by the days through Money.multiply.
        long days = canvas.game.designOffice.daysToFinish(lease.model, lease.progress, lease.effort, lease.designers, canvas.game.designOffice.satisfaction);
        long remainingWages = Money.multiply(canvas.game.designOffice.projectWageCost(lease.model, lease.progress, lease.effort, lease.designers,
                canvas.game.designOffice.wage, canvas.game.designOffice.overtime, canvas.game.hostel.perks), days);
        menu.drawSubheading(Money.fillOne("Pokrok: {0}",
                Money.formatPercent(lease.progress, 0)));
        // A result of 0 days is shown as "?", and the wage forecast below is shown as "?" in the
        // same case.
        menu.drawSubheading(Money.fillOne("Dokončení (dnů): {0}",
                days == 0L ? "?" : Money.format(days, 0)));
        menu.drawLabel(Money.fillOne("Konstruktéři: {0}",
                Money.format(lease.designers, 0)), false, subIndex == 1);
        menu.drawLabel(Money.fillOne("Úsilí: {0}",
                Money.formatPercent(lease.effort, 0)), false, subIndex == 2);
        menu.indent("Mzdové náklady");
        menu.drawSubheading(Money.fillOne("Současné: {0}",
                Money.formatPlain(lease.totals.wages, 0)));
        // The forecast adds the wages already spent on the project to the projected remaining
        // wages.
        menu.drawSubheading(Money.fillOne("Výhled: {0}",
                days == 0L ? "?" : Money.formatPlain(lease.totals.wages + remainingWages, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 3);
    }

    /**
     * Computes the days and remaining wages twice, once with the project's stored designers and
     * effort and once with the pending ones. The results are printed as pending value then current
     * value, with "?" wherever the days come out as 0.
     */
    public final void drawProjectSettings() {
        Lease lease = (Lease) canvas.game.designOffice.projects.elementAt(itemIndex);
        long days = canvas.game.designOffice.daysToFinish(lease.model, lease.progress, lease.effort, lease.designers, canvas.game.designOffice.satisfaction);
        long daysNew = canvas.game.designOffice.daysToFinish(lease.model, lease.progress, effort, designers, canvas.game.designOffice.satisfaction);
        long wages = Money.multiply(canvas.game.designOffice.projectWageCost(lease.model, lease.progress, lease.effort, lease.designers,
                canvas.game.designOffice.wage, canvas.game.designOffice.overtime, canvas.game.hostel.perks), days);
        long wagesNew = Money.multiply(canvas.game.designOffice.projectWageCost(lease.model, lease.progress, effort, designers,
                canvas.game.designOffice.wage, canvas.game.designOffice.overtime, canvas.game.hostel.perks), daysNew);
        menu.drawHeading("Nastavení");
        menu.drawSubheading(itemLabel());
        menu.newLine();
        menu.drawRightLabel(Money.fillTwo("Konstruktéři: {0} ({1})",
                Money.format(designers, 0),
                Money.format(lease.designers, 0)), false, subIndex == 0);
        menu.drawRightLabel(Money.fillTwo("Úsilí: {0} ({1})",
                Money.formatPercent(effort, 0),
                Money.formatPercent(lease.effort, 0)), false, subIndex == 1);
        menu.indent("Výhled");
        menu.drawSubheading(Money.fillTwo("Dokončení (dnů): {0} ({1})",
                daysNew == 0L ? "?" : Money.format(daysNew, 0),
                days == 0L ? "?" : Money.format(days, 0)));
        menu.drawSubheading(Money.fillTwo("Mzdové náklady: {0} ({1})",
                daysNew == 0L ? "?" : Money.formatPlain(wagesNew, 0),
                days == 0L ? "?" : Money.formatPlain(wages, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("OK", subIndex == 2);
        menu.drawBox("Zpět", subIndex == 3);
    }

    /**
     * Wage page preview. The wage cost for the unassigned count and the satisfaction are computed
     * with the pending wage and overtime, and wage and overtime are printed multiplied by 30 next
     * to their current values.
     */
    public final void drawConstructionWages() {
        long current = canvas.game.designOffice.wageCost(canvas.game.designOffice.wage, canvas.game.designOffice.overtime, canvas.game.hostel.perks, canvas.game.designOffice.unassigned) * 30L;
        long planned = canvas.game.designOffice.wageCost(wage, overtime, canvas.game.hostel.perks, canvas.game.designOffice.unassigned) * 30L;
        long satisfaction = canvas.game.designOffice.satisfactionFor(wage, overtime, canvas.game.hostel.perks);
        menu.drawHeading("Mzdy");
        menu.newLine();
        menu.drawRightLabel(Money.fillTwo("Mzda: {0} ({1})",
                Money.formatPlain(wage * 30L, 0),
                Money.formatPlain(canvas.game.designOffice.wage * 30L, 0)), false, subIndex == 0);
        menu.drawRightLabel(Money.fillTwo("Přesčas: {0} ({1})",
                Money.formatPlain(overtime * 30L, 0),
                Money.formatPlain(canvas.game.designOffice.overtime * 30L, 0)), false, subIndex == 1);
        menu.indent("Výhled");
        menu.drawSubheading(Money.fillTwo("Spokojenost: {0} ({1})",
                percentText(satisfaction),
                percentText(canvas.game.designOffice.satisfaction)));
        menu.drawSubheading(Money.fillTwo("Mzdové náklady: {0} ({1})",
                Money.formatPlain(planned, 0),
                Money.formatPlain(current, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("OK", subIndex == 2);
        menu.drawBox("Zpět", subIndex == 3);
    }

    /**
     * With an item selected only that project's wages are shown; with -1, office upkeep and build
     * are added.
     */
    public final void drawConstructionStats() {
        Totals totals;
        if (itemIndex == -1) {
            totals = (scope == -1) ? canvas.game.designOffice.totals : canvas.game.designOffice.stats;
        } else {
            Lease lease = (Lease) canvas.game.designOffice.projects.elementAt(itemIndex);
            totals = (scope == -1) ? lease.totals : lease.stats;
        }
        menu.drawHeading("Statistika");
        menu.drawRightLabel(itemLabel(), false, subIndex == 0);
        menu.drawRightLabel(periodLabel(), false, subIndex == 1);
        menu.newLine();
        menu.indent("Náklady");
        menu.drawSubheading(Money.fillOne("Mzdy: {0}",
                Money.formatPlain(totals.wages, 0)));
        if (itemIndex == -1) {
            menu.drawSubheading(Money.fillOne("Údržba: {0}",
                    Money.formatPlain(totals.upkeep, 0)));
            menu.drawSubheading(Money.fillOne("Stavba: {0}",
                    Money.formatPlain(totals.build, 0)));
        }
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * Production menu with five rows. projectIndex is refreshed to the first finished project on
     * every key press here, before the key is handled.
     */
    public final void handleProductionMenuKey(int key) {
        projectIndex = findFinishedIndex();
        switch (key) {
            case Canvas.UP:
                prevSubIndex(5);
                break;
            case Canvas.DOWN:
                nextSubIndex(5);
                break;
            case Canvas.FIRE:
                if (subIndex == 0) {
                    page = 1;
                    subIndex = 0;
                } else if (subIndex == 1) {
                    // The wages row copies the production wage and overtime into the same pending
                    // fields the construction wages page uses. This is safe to share because only
                    // one wages page is open at a time.
                    wage = canvas.game.production.wage;
                    overtime = canvas.game.production.overtime;
                    page = 8;
                    subIndex = 0;
                } else if (subIndex == 2) {
                    // The lines row opens line detail on the first line, and only when at least
                    // one line exists.
                    if (canvas.game.production.lines.size() > 0) {
                        lineIndex = 0;
                        page = 9;
                        subIndex = 0;
                    }
                } else if (subIndex == 3) {
                    // The statistics row starts on all lines and all periods; lineIndex rather
                    // than itemIndex carries the selection in this section.
                    scope = -1;
                    lineIndex = -1;
                    page = 3;
                    subIndex = 0;
                } else if (subIndex == 4) {
                    canvas.closeMenu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are the unassigned line (0) and Back (1). Row 0 loads the current unassigned workers
     * into workers and opens the count editor.
     */
    public final void handleProductionOverviewKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(2);
                break;
            case Canvas.DOWN:
                nextSubIndex(2);
                break;
            case Canvas.FIRE:
                if (subIndex == 0) {
                    workers = canvas.game.production.unassigned;
                    page = 11;
                    subIndex = 0;
                } else if (subIndex == 1) {
                    page = 0;
                    subIndex = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same layout as the construction wages page, with production limits and steps. OK calls both
     * setters unconditionally, and both exits return to the production menu on the wages row.
     */
    public final void handleProductionWagesKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(4);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    wage = Math.max(canvas.game.production.minWage, wage - Settings.workerWageStep);
                } else if (subIndex == 1) {
                    overtime = Math.max(canvas.game.production.minOvertime, overtime - Settings.workerOvertimeStep);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    wage = Math.min(Settings.maxWorkerWage, wage + Settings.workerWageStep);
                } else if (subIndex == 1) {
                    overtime = Math.min(Settings.maxWorkerOvertime, overtime + Settings.workerOvertimeStep);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(4);
                break;
            case Canvas.FIRE:
                if (subIndex == 2) {
                    canvas.game.production.setWage(wage);
                    canvas.game.production.setOvertime(overtime);
                    page = 0;
                    subIndex = 1;
                } else if (subIndex == 3) {
                    page = 0;
                    subIndex = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The row count depends on the selected line's phase and must match drawLineDetail: 2 rows
     * (selector and Back) for phases 0, 1 and 4, 4 rows for phase 2, and 3 rows for phase 3.
     */
    public final void handleLineDetailKey(int key) {
        Lease lease = (Lease) canvas.game.production.lines.elementAt(lineIndex);
        int rows = 0;
        switch (lease.phase) {
            case 0:
            case 1:
            case 4:
                rows = 2;
                break;
            case 2:
                rows = 4;
                break;
            case 3:
                rows = 3;
                break;
            default:
                break;
        }
        switch (key) {
            case Canvas.UP:
                prevSubIndex(rows);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    prevLine(0);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    nextLine(0);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(rows);
                break;
            case Canvas.FIRE:
                // Row 1 is the status label in phases 2 and 3; it opens the actions page.
                if ((lease.phase == 2 || lease.phase == 3) && subIndex == 1) {
                    page = 13;
                    subIndex = 0;
                    return;
                }
                // Row 2 is the effort label only in phase 2. In phase 3, row 2 is Back and falls
                // through to the check below.
                if (lease.phase == 2 && subIndex == 2) {
                    lineEffort = lease.lineEffort;
                    page = 12;
                    subIndex = 0;
                    return;
                }
                // Back closes the menu when line detail was the page given to openPage. Otherwise
                // it returns to the production menu on the lines row.
                if (subIndex == rows - 1) {
                    if (returnPage == 9) {
                        canvas.closeMenu();
                        return;
                    }
                    page = 0;
                    subIndex = 2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * With no finished project the page has a single OK row, and any Fire leaves the page.
     * Otherwise the rows are model selector (0), OK (1) and Back (2).
     */
    public final void handleNewLineKey(int key) {
        int rows = (projectIndex == -1) ? 1 : 3;
        switch (key) {
            case Canvas.UP:
                prevSubIndex(rows);
                break;
            case Canvas.LEFT:
                if (projectIndex != -1 && subIndex == 0) {
                    prevProject();
                }
                break;
            case Canvas.RIGHT:
                if (projectIndex != -1 && subIndex == 0) {
                    nextProject();
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(rows);
                break;
            case Canvas.FIRE:
                if (projectIndex != -1) {
                    if (subIndex == 1) {
                        Lease lease = (Lease) canvas.game.designOffice.projects.elementAt(projectIndex);
                        // After the line is added, the detail page opens on the last entry of
                        // production.lines, unless this page was the entry point, in which case
                        // the menu closes.
                        canvas.game.production.addLine(lease.model);
                        if (returnPage == 10) {
                            canvas.closeMenu();
                            return;
                        }
                        lineIndex = canvas.game.production.lines.size() - 1;
                        page = 9;
                        subIndex = 0;
                        return;
                    }
                    if (subIndex == 2) {
                        if (returnPage == 10) {
                            canvas.closeMenu();
                            return;
                        }
                        // The exit to the production menu places the cursor on row 3.
                        page = 0;
                        subIndex = 3;
                        return;
                    }
                    break;
                }
                if (returnPage == 10) {
                    canvas.closeMenu();
                    return;
                }
                page = 0;
                subIndex = 3;
                break;
            default:
                break;
        }
    }

    /**
     * Rows are line (0, with -1 for all), period (1) and Back (2), which returns to the production
     * menu on its statistics row.
     */
    public final void handleProductionStatsKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    prevLine(-1);
                } else if (subIndex == 1) {
                    flipScope();
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    nextLine(-1);
                } else if (subIndex == 1) {
                    toggleScope();
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 2) {
                    page = 0;
                    subIndex = 3;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are count (0), OK (1) and Back (2). Workers step by 10000 between 0 and free hostel
     * places plus the current unassigned count. OK calls setUnassigned even when the value is
     * unchanged, and both exits return to the overview.
     */
    public final void handleWorkerCountKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    workers = Math.max(0L, workers - 10000L);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    workers = Math.min(canvas.game.hostel.getFree() + canvas.game.production.unassigned, workers + 10000L);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 1) {
                    canvas.game.production.setUnassigned(workers);
                    page = 1;
                    subIndex = 0;
                } else if (subIndex == 2) {
                    page = 1;
                    subIndex = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are effort (0), OK (1) and Back (2). The pending line effort stays within production's
     * minLineEffort and maxLineEffort. OK always writes it to the line at lineIndex, and both
     * exits return to line detail on row 0.
     */
    public final void handleLineEffortKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    lineEffort = Math.max(canvas.game.production.minLineEffort, lineEffort - Settings.lineEffortStep);
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    lineEffort = Math.min(canvas.game.production.maxLineEffort, lineEffort + Settings.lineEffortStep);
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 1) {
                    Lease lease = (Lease) canvas.game.production.lines.elementAt(lineIndex);
                    lease.setLineEffort(lineEffort);
                    page = 9;
                    subIndex = 0;
                } else if (subIndex == 2) {
                    page = 9;
                    subIndex = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are pause or resume (0), rebuild (1), cancel (2) and Back (3), acting on the line at
     * lineIndex.
     */
    public final void handleLineActionsKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(4);
                break;
            case Canvas.DOWN:
                nextSubIndex(4);
                break;
            case Canvas.FIRE:
                Lease lease = (Lease) canvas.game.production.lines.elementAt(lineIndex);
                if (subIndex == 0) {
                    // Pausing a running line keeps the actions page open. The page and cursor do
                    // not change, so handleKey skips re-measuring.
                    if (lease.phase == 2) {
                        lease.changePhase((byte) 3);
                        return;
                    }
                    // A stopped line restarts only when enough unassigned workers are available
                    if (lease.model.workers <= canvas.game.production.unassigned) {
                        lease.changePhase((byte) 2);
                        page = 9;
                        subIndex = 1;
                        return;
                    }
                    // When too few workers are free, Fire does nothing. drawLineActions flags this
                    // row under the same condition.
                    break;
                }
                if (subIndex == 1) {
                    // projectIndex is recomputed before the rebuild page opens, because
                    // drawLineRebuild indexes design projects with it.
                    projectIndex = findFinishedIndex();
                    page = 14;
                    subIndex = 0;
                    return;
                }
                if (subIndex == 2) {
                    // Cancelling sets phase 4 and returns to line detail on row 0, where that
                    // phase shows only the selector and Back.
                    lease.changePhase((byte) 4);
                    page = 9;
                    subIndex = 0;
                    return;
                }
                if (subIndex == 3) {
                    page = 9;
                    subIndex = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are target model (0), OK (1) and Back (2). The model selector steps only between
     * finished projects through prevProject and nextProject.
     */
    public final void handleLineRebuildKey(int key) {
        switch (key) {
            case Canvas.UP:
                prevSubIndex(3);
                break;
            case Canvas.LEFT:
                if (subIndex == 0) {
                    prevProject();
                }
                break;
            case Canvas.RIGHT:
                if (subIndex == 0) {
                    nextProject();
                }
                break;
            case Canvas.DOWN:
                nextSubIndex(3);
                break;
            case Canvas.FIRE:
                if (subIndex == 1) {
                    Lease lease = (Lease) canvas.game.production.lines.elementAt(lineIndex);
                    Lease project = (Lease) canvas.game.designOffice.projects.elementAt(projectIndex);
                    // The line switches model only when the chosen project's model id differs, so
                    // OK on the same model just navigates.
                    if (lease.model.id != project.model.id) {
                        lease.switchModel(project.model);
                    }
                    // When the rebuild page was the entry point, both OK and Back close the menu.
                    // Otherwise OK returns to line detail and Back to the actions page on the
                    // rebuild row.
                    if (returnPage == 14) {
                        canvas.closeMenu();
                        return;
                    }
                    page = 9;
                    subIndex = 0;
                    return;
                }
                if (subIndex == 2) {
                    if (returnPage == 14) {
                        canvas.closeMenu();
                        return;
                    }
                    page = 13;
                    subIndex = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Row order must match handleProductionMenuKey. The lines row is flagged when there are no
     * lines, the case in which Fire is ignored there.
     */
    public final void drawProductionMenu() {
        menu.drawHeading("Výroba");
        menu.newLine();
        menu.drawLabel("Přehled", false, subIndex == 0);
        menu.drawLabel("Mzdy", false, subIndex == 1);
        menu.drawLabel("Linky", canvas.game.production.lines.size() == 0, subIndex == 2);
        menu.drawLabel("Statistika", false, subIndex == 3);
        menu.drawLabel("Zpět", false, subIndex == 4);
    }

    /**
     * The production projection adds the wage cost for the unassigned count to the total operating
     * cost of all lines. Upkeep is shown separately, and all three figures are multiplied by 30.
     */
    public final void drawProductionOverview() {
        long wages = canvas.game.production.wageCost(canvas.game.production.wage, canvas.game.production.overtime, canvas.game.hostel.perks, canvas.game.production.unassigned) * 30L;
        long operating = canvas.game.production.totalOperatingCost() * 30L;
        long upkeep = canvas.game.production.totalUpkeep() * 30L;
        menu.drawHeading("Přehled");
        menu.newLine();
        menu.indent("Dělníci");
        menu.drawSubheading(Money.fillOne("Pracující: {0}",
                Money.format(canvas.game.production.working, 0)));
        menu.drawLabel(Money.fillOne("Bez určení: {0}",
                Money.format(canvas.game.production.unassigned, 0)), false, subIndex == 0);
        menu.outdent();
        menu.drawSubheading(Money.fillOne("Spokojenost: {0}", percentText(canvas.game.production.satisfaction)));
        menu.drawSubheading(Money.fillOne("Počet linek: {0}", Integer.toString(canvas.game.production.lines.size())));
        menu.indent("Náklady - výhled");
        menu.drawSubheading(Money.fillOne("Výroba: {0}", Money.formatPlain(wages + operating, 0)));
        menu.drawSubheading(Money.fillOne("Údržba: {0}", Money.formatPlain(upkeep, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 1);
    }

    /**
     * Preview of the pending production wage and overtime against the current ones. It shows the
     * satisfaction and the wage cost for the unassigned count, with wage and overtime printed
     * multiplied by 30.
     */
    public final void drawProductionWages() {
        long satisfaction = canvas.game.production.satisfactionFor(wage, overtime, canvas.game.hostel.perks);
        long planned = canvas.game.production.wageCost(wage, overtime, canvas.game.hostel.perks, canvas.game.production.unassigned) * 30L;
        long current = canvas.game.production.wageCost(canvas.game.production.wage, canvas.game.production.overtime, canvas.game.hostel.perks, canvas.game.production.unassigned) * 30L;
        menu.drawHeading("Mzdy");
        menu.newLine();
        menu.drawRightLabel(Money.fillTwo("Mzda: {0} ({1})",
                Money.formatPlain(wage * 30L, 0),
                Money.formatPlain(canvas.game.production.wage * 30L, 0)), false, subIndex == 0);
        menu.drawRightLabel(Money.fillTwo("Přesčas: {0} ({1})",
                Money.formatPlain(overtime * 30L, 0),
                Money.formatPlain(canvas.game.production.overtime * 30L, 0)), false, subIndex == 1);
        menu.indent("Výhled");
        menu.drawSubheading(Money.fillTwo("Spokojenost: {0} ({1})",
                percentText(satisfaction),
                percentText(canvas.game.production.satisfaction)));
        menu.drawSubheading(Money.fillTwo("Mzdové náklady: {0} ({1})",
                Money.formatPlain(planned, 0),
                Money.formatPlain(current, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("OK", subIndex == 2);
        menu.drawBox("Zpět", subIndex == 3);
    }

    /**
     * The layout depends on the phase and must match the row counts in handleLineDetailKey. Phase
     * 2 shows status, workers, effort and a projection; phase 3 shows status and Back; other
     * phases show the remaining phaseTimer as days.
     */
    public final void drawLineDetail() {
        Lease lease = (Lease) canvas.game.production.lines.elementAt(lineIndex);
        menu.drawHeading("Linka");
        menu.drawRightLabel(lineLabel(), false, subIndex == 0);
        menu.newLine();
        if (lease.phase == 2) {
            // Cars, wages and operating cost are projected from the line's model, phase and effort
            // with the current wage, overtime and perks, each multiplied by 30.
            long cars = canvas.game.production.lineCars(lease.model, lease.phase, lease.lineEffort) * 30L;
            long wages = canvas.game.production.lineWages(lease.model, lease.phase, lease.lineEffort, canvas.game.production.wage, canvas.game.production.overtime, canvas.game.hostel.perks) * 30L;
            long operating = canvas.game.production.lineOperatingCost(lease.model, lease.phase, lease.lineEffort) * 30L;
            menu.drawLabel(statusName(lease.phase), false, subIndex == 1);
            menu.drawSubheading(Money.fillOne("Dělníci: {0}", Money.format(lease.model.workers, 0)));
            menu.drawLabel(Money.fillOne("Úsilí: {0}", Money.formatPercent(lease.lineEffort, 0)), false, subIndex == 2);
            menu.indent("Výhled");
            menu.drawSubheading(Money.fillOne("Počet vozů: {0}", Money.format(cars, 0)));
            menu.drawSubheading(Money.fillOne("Náklady: {0}", Money.formatPlain(wages + operating, 0)));
            // The cost per car divides total cost by cars and is printed only when cars is
            // positive, so a line producing nothing causes no division.
            if (cars > 0L) {
                menu.drawSubheading(Money.fillOne("Náklady na vůz: {0}", Money.formatPlain(Money.divide(wages + operating, cars), 0)));
            }
            menu.newLine();
            menu.drawBox("Zpět", subIndex == 3);
            return;
        }
        if (lease.phase == 3) {
            menu.drawLabel(statusName(lease.phase), false, subIndex == 1);
            // A paused line shows 0 workers, with the model's required workers in parentheses.
            menu.drawSubheading(Money.fillOne("Dělníci: 0 ({0})", Money.format(lease.model.workers, 0)));
            menu.drawSubheading(Money.fillOne("Úsilí: {0}", Money.formatPercent(lease.lineEffort, 0)));
            menu.newLine();
            menu.drawBox("Zpět", subIndex == 2);
            return;
        }
        menu.drawSubheading(statusName(lease.phase));
        menu.drawSubheading(Money.fillOne("Dokončení (dnů): {0}", Money.format(lease.phaseTimer, 0)));
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 1);
    }

    /**
     * With projectIndex -1 the page shows a wrapped notice and a single OK box on row 0, matching
     * the one row in handleNewLineKey. Otherwise it previews the build cost and days of a line for
     * the selected model, plus a phase 2 projection at effort 10000.
     */
    public final void drawNewLine() {
        menu.drawHeading("Nová linka");
        menu.newLine();
        if (projectIndex == -1) {
            menu.drawWrapped("V~současné době není k~dispozici žádný model, který by bylo možné vyrábět.", width);
            menu.newLine();
            menu.drawBox("OK", subIndex == 0);
            return;
        }
        Model model = ((Lease) canvas.game.designOffice.projects.elementAt(projectIndex)).model;
        long cost = canvas.game.lineBuildCost(canvas.game.turn, model.id);
        long duration = canvas.game.lineBuildDays(canvas.game.turn, model.id);
        long cars = canvas.game.production.lineCars(model, (byte) 2, 10000L) * 30L;
        long wages = canvas.game.production.lineWages(model, (byte) 2, 10000L, canvas.game.production.wage, canvas.game.production.overtime, canvas.game.hostel.perks) * 30L;
        long operating = canvas.game.production.lineOperatingCost(model, (byte) 2, 10000L) * 30L;
        menu.drawRightLabel(model.name, false, subIndex == 0);
        menu.drawSubheading(Money.fillOne("Cena: {0}", Money.formatPlain(cost, 0)));
        menu.drawSubheading(Money.fillOne("Doba (dnů): {0}", Money.format(duration, 0)));
        menu.indent("Výhled");
        menu.drawSubheading(Money.fillOne("Počet vozů: {0}", Money.format(cars, 0)));
        menu.drawSubheading(Money.fillOne("Náklady: {0}", Money.formatPlain(wages + operating, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("OK", subIndex == 1);
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * Made cars are produced plus those sent for inspection. The inspection share is inspection
     * divided by made, and 0 when nothing was made. For example, 10 of 50 cars gives 10/50 shown
     * as a percentage. Build cost appears only for all lines.
     */
    public final void drawProductionStats() {
        Totals totals;
        if (lineIndex == -1) {
            totals = (scope == -1) ? canvas.game.production.totals : canvas.game.production.stats;
        } else {
            Lease lease = (Lease) canvas.game.production.lines.elementAt(lineIndex);
            totals = (scope == -1) ? lease.totals : lease.stats;
        }
        long madeTotal = totals.produced + totals.forInspection;
        menu.drawHeading("Statistika");
        menu.drawRightLabel(lineLabel(), false, subIndex == 0);
        menu.drawRightLabel(periodLabel(), false, subIndex == 1);
        menu.newLine();
        menu.drawSubheading(Money.fillOne("Vyrobeno: {0}",
                Money.format(madeTotal, 0)));
        menu.drawSubheading(Money.fillTwo("Ke kontrole: {0} ({1})",
                Money.format(totals.forInspection, 0),
                Money.formatPercent(madeTotal == 0L ? 0L : Money.divide(totals.forInspection, madeTotal), 0)));
        menu.indent("Náklady");
        menu.drawSubheading(Money.fillOne("Výroba: {0}",
                Money.formatPlain(totals.productionWages + totals.variable, 0)));
        menu.drawSubheading(Money.fillOne("Údržba: {0}",
                Money.formatPlain(totals.upkeep, 0)));
        if (lineIndex == -1) {
            menu.drawSubheading(Money.fillOne("Stavba: {0}",
                    Money.formatPlain(totals.build, 0)));
        }
        menu.outdent();
        menu.newLine();
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * Compares the wage cost at the pending worker count with the cost at the current unassigned
     * count, both with the current wage, overtime and perks. Only free hostel places are shown as
     * the limit.
     */
    public final void drawWorkerCount() {
        long planned = canvas.game.production.wageCost(canvas.game.production.wage, canvas.game.production.overtime, canvas.game.hostel.perks, workers) * 30L;
        long current = canvas.game.production.wageCost(canvas.game.production.wage, canvas.game.production.overtime, canvas.game.hostel.perks, canvas.game.production.unassigned) * 30L;
        menu.drawHeading("Počet dělníků");
        menu.newLine();
        menu.indent("Volná kapacita");
        menu.drawSubheading(Money.fillOne("Ubytovna: {0}",
                Money.format(canvas.game.hostel.getFree(), 0)));
        menu.outdent();
        menu.indent("Dělníci");
        menu.drawSubheading(Money.fillOne("Pracující: {0}",
                Money.format(canvas.game.production.working, 0)));
        menu.drawRightLabel(Money.fillTwo("Bez určení: {0} ({1})",
                Money.format(workers, 0),
                Money.format(canvas.game.production.unassigned, 0)), false, subIndex == 0);
        menu.outdent();
        menu.indent("Výhled");
        menu.drawSubheading(Money.fillTwo("Mzdové náklady: {0} ({1})",
                Money.formatPlain(planned, 0),
                Money.formatPlain(current, 0)));
        menu.outdent();
        menu.newLine();
        menu.drawBox("OK", subIndex == 1);
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * Projects cars, wages and operating cost twice, once for the pending effort and once for the
     * line's stored effort, keeping the line's phase. The cost per car is shown for the pending
     * effort only, and only when it yields cars.
     */
    public final void drawLineEffort() {
        Lease lease = (Lease) canvas.game.production.lines.elementAt(lineIndex);
        long cars = canvas.game.production.lineCars(lease.model, lease.phase, lineEffort) * 30L;
        long carsNow = canvas.game.production.lineCars(lease.model, lease.phase, lease.lineEffort) * 30L;
        long wages = canvas.game.production.lineWages(lease.model, lease.phase, lineEffort, canvas.game.production.wage, canvas.game.production.overtime, canvas.game.hostel.perks) * 30L;
        long wagesNow = canvas.game.production.lineWages(lease.model, lease.phase, lease.lineEffort, canvas.game.production.wage, canvas.game.production.overtime, canvas.game.hostel.perks) * 30L;
        long operating = canvas.game.production.lineOperatingCost(lease.model, lease.phase, lineEffort) * 30L;
        long operatingNow = canvas.game.production.lineOperatingCost(lease.model, lease.phase, lease.lineEffort) * 30L;
        menu.drawHeading("Úsilí");
        menu.drawSubheading(lineLabel());
        menu.newLine();
        menu.drawRightLabel(Money.fillTwo("Úsilí: {0} ({1})",
                Money.formatPercent(lineEffort, 0),
                Money.formatPercent(lease.lineEffort, 0)), false, subIndex == 0);
        menu.indent("Výhled");
        menu.drawSubheading(Money.fillTwo("Počet vozů: {0} ({1})",
                Money.format(cars, 0), Money.format(carsNow, 0)));
        menu.drawSubheading(Money.fillTwo("Náklady: {0} ({1})",
                Money.formatPlain(wages + operating, 0),
                Money.formatPlain(wagesNow + operatingNow, 0)));
        if (cars > 0L) {
            menu.drawSubheading(Money.fillOne("Náklady na vůz: {0}",
                    Money.formatPlain(Money.divide(wages + operating, cars), 0)));
        }
        menu.outdent();
        menu.newLine();
        menu.drawBox("OK", subIndex == 1);
        menu.drawBox("Zpět", subIndex == 2);
    }

    /**
     * The first row reads pause for a running line and resume otherwise. It is flagged only for a
     * paused line that needs more workers than are unassigned, the case in which
     * handleLineActionsKey ignores Fire.
     */
    public final void drawLineActions() {
        Lease lease = (Lease) canvas.game.production.lines.elementAt(lineIndex);
        menu.drawHeading("Akce");
        menu.drawSubheading(lineLabel());
        menu.newLine();
        menu.drawLabel((lease.phase == 2) ? "Pozastavit" : "Obnovit provoz",
                lease.phase == 3 && lease.model.workers > canvas.game.production.unassigned, subIndex == 0);
        menu.drawLabel("Přestavět", false, subIndex == 1);
        menu.drawLabel("Zrušit", false, subIndex == 2);
        menu.drawLabel("Zpět", false, subIndex == 3);
    }

    /**
     * Reads the project at projectIndex to pick the target model. Cost, days and a phase 2
     * projection at effort 10000 appear only when the target model differs from the line's current
     * model, the same case in which OK switches the model.
     */
    public final void drawLineRebuild() {
        Lease lease = (Lease) canvas.game.production.lines.elementAt(lineIndex);
        Model model = ((Lease) canvas.game.designOffice.projects.elementAt(projectIndex)).model;
        menu.drawHeading("Přestavba");
        menu.drawSubheading(lineLabel());
        menu.newLine();
        menu.drawRightLabel(model.name, false, subIndex == 0);
        if (lease.model.id != model.id) {
            long cost = canvas.game.lineRebuildCost(canvas.game.turn, lease.model.id, model.id);
            long days = canvas.game.lineRebuildDays(canvas.game.turn, lease.model.id, model.id);
            long cars = canvas.game.production.lineCars(model, (byte) 2, 10000L) * 30L;
            long wages = canvas.game.production.lineWages(model, (byte) 2, 10000L, canvas.game.production.wage, canvas.game.production.overtime, canvas.game.hostel.perks) * 30L;
            long operating = canvas.game.production.lineOperatingCost(model, (byte) 2, 10000L) * 30L;
            menu.drawSubheading(Money.fillOne("Cena: {0}", Money.formatPlain(cost, 0)));
            menu.drawSubheading(Money.fillOne("Doba (dnů): {0}", Money.format(days, 0)));
            menu.indent("Výhled");
            menu.drawSubheading(Money.fillOne("Počet vozů: {0}", Money.format(cars, 0)));
            menu.drawSubheading(Money.fillOne("Náklady: {0}", Money.formatPlain(wages + operating, 0)));
            if (cars > 0L) {
                menu.drawSubheading(Money.fillOne("Náklady na vůz: {0}", Money.formatPlain(Money.divide(wages + operating, cars), 0)));
            }
            menu.outdent();
        }
        menu.newLine();
        menu.drawBox("OK", subIndex == 1);
        menu.drawBox("Zpět", subIndex == 2);
    }
}
