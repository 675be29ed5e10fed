/*
 * Drives one menu screen at a time. loadScreenData reads every screen description from a resource
 * once, setScreen rebuilds the item list from that data plus per-screen extras, and layoutItems
 * computes margins, the view rectangle and item offsets. scrollPos holds the content offset shown
 * at the view's vertical centre: handleKey and scrollToItem move scrollTarget, and updateScroll
 * eases scrollPos toward it each tick. paintScreen copies each visible item's geometry into the
 * static itemX/itemY fields just before calling its paint, and the draw helpers read them back. A
 * stack of (screen, param, selection, context) entries lets popScreen return to earlier screens,
 * and a separate set of static methods shows and navigates the optional extra-games page held in
 * moreGames.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
    /**
     * -1 until the first setScreen; it is both the index into screenData and the key for the
     * per-screen cases in setScreen, updateScroll and the paint methods.
     */
    public int screenId = -1;       // ID экрана
    /**
     * Taken from the first stored byte of the screen data; 3 selects the framed, vertically
     * centred layout and every other value selects the default one.
     */
    public int layoutType = -1;     // тип разметки
    private int screenParam = -1;   // параметр экрана
    /**
     * Only saved into and restored from history entries here; resetState does not clear it.
     */
    private Object context = null;               // контекст

    private String title = null;              // заголовок
    /**
     * Wrapped form of title, built lazily in paintScreen; setTitle clears it so that a new title
     * is wrapped again.
     */
    private int[] titleLines = null;         // строки заголовка
    public boolean titleCentered = true;     // центрирование заголовка

    // Области отображения
    private int contentHeight;    // высота контента
    /**
     * Y where content starts; layoutItems derives the view rectangle below from it and from the
     * margins.
     */
    private int contentTop;       // верх контента
    private int leftMargin;       // левый отступ
    private int rightMargin;      // правый отступ
    private int bottomMargin;     // нижний отступ
    private int viewTop;          // верх области отображения
    public int viewLeft;         // левый край области отображения
    public int viewRight;        // правый край области отображения
    private int viewBottom;       // низ области отображения
    public int viewWidth;        // ширина области отображения
    private int viewHeight;       // высота области

    /**
     * True while the eased scroll in updateScroll has not reached scrollTarget; drawMessage then
     * skips its cached wrapped text.
     */
    private boolean scrollActive;      // скролл активен
    private boolean canScrollDown;     // можно скроллить вниз
    private boolean canScrollUp;       // можно скроллить вверх

    // Софт-кнопки
    private int leftLabel;        // значок левой кнопки
    /**
     * -1 means no action; handleKey then falls back to activating the selected item, and
     * paintSoftKeys falls back to another icon.
     */
    private int leftAction;       // действие левой кнопки
    private int leftArg;          // аргумент левой кнопки
    private int rightLabel;       // значок правой кнопки
    private int rightAction;      // действие правой кнопки
    private int rightArg;         // аргумент правой кнопки
    /**
     * When not -1, the OK key sends this action instead of activating the selected item.
     */
    private int fireAction;       // действие fire

    // Состояние скролла
    private boolean hasSelection;          // есть выбранный элемент
    /**
     * -1 when nothing is chosen; it can stay set while hasSelection is false, as updateScroll does
     * while scrollSpeed is nonzero, so focusNearestItem can reuse it.
     */
    private int selectedIndex;         // индекс выбранного элемента
    /**
     * Where scrollPos is heading; scrollToItem keeps it within [viewHeight/2, contentHeight -
     * viewHeight/2], and the lower bound wins when content is shorter than the view.
     */
    private int scrollTarget;         // целевое смещение скролла
    /**
     * Content offset drawn at the vertical centre of the view: paintScreen places item i at
     * viewTop + viewHeight/2 - scrollPos + itemOffsets[i].
     */
    private int scrollPos;            // текущее смещение скролла
    /**
     * A nonzero speed makes updateScroll move by it and decay it each tick instead of easing
     * toward scrollTarget.
     */
    private int scrollSpeed;          // скорость скролла

    // Элементы меню
    public int itemCount;             // количество элементов
    /**
     * Starts with room for 8 items and grows by 4 at a time; only the first itemCount entries are
     * live.
     */
    private MenuItem[] items;         // массив элементов
    /**
     * Prefix sums of item heights with one extra slot, so itemOffsets[i + 1] is the bottom of item
     * i even for the last item.
     */
    private int[] itemOffsets;        // смещения элементов
    /**
     * Stops layoutItems from running twice; while it is false, scrollToItem only records the
     * index.
     */
    private boolean laidOut;               // разметка выполнена

    // История навигации
    private Stack historyStack = null;      // стек истории

    // Координаты текущего элемента при отрисовке
    public static int itemX;          // x координата элемента
    /**
     * itemX, itemY, itemCenterY, itemWidth and itemHeight describe the item being painted.
     * paintScreen sets them right before each item's paint, and drawMessage and drawTextLinesAt
     * read them, so those helpers only give sensible output during that call.
     */
    public static int itemY;          // y координата элемента
    public static int itemCenterY;    // середина элемента по вертикали
    public static int itemWidth;      // ширина элемента
    private static int itemHeight;         // высота элемента

    /**
     * One byte array per screen, in the layout loadScreenData writes; null until that method has
     * run.
     */
    private static byte[][] screenData = null;  // данные экранов
    /**
     * Created by reflection in initMoreGames; while it is null, every extra-games method returns
     * without doing anything.
     */
    private static t moreGames = null;    // данные "Другие игры"
    /**
     * True while the extra-games page is shown; handleMoreGamesAction sets it, and key 8 or action
     * 1 clears it.
     */
    private static boolean moreGamesActive = false;   // флаг активности "Другие игры"
    /**
     * Wrapped lines for drawMessage; the field is static, so all screens share the cache.
     */
    private static int[] cachedLines = null;     // кеш вычисленных строк
    /**
     * True when cachedLines matches the current position; scrolling, selection changes and
     * resetState set it to false so the next drawMessage wraps the text again.
     */
    private static boolean dirty = false;

    // Загрузка данных экранов
    public static void loadScreenData() {
        // Runs only once; later calls reuse the static table.
        if (screenData == null) {
            DataInputStream stream = null;
            try {
                stream = new DataInputStream(GameUtil.openResource("/mt"));
                // The first byte is the number of screens.
                screenData = new byte[stream.readByte()][];
                for (int i = 0; i < screenData.length; i++) {
                    // Each screen record starts with a kind byte, later read as layoutType, and a
                    // row count, later read by readScreenItems as the entry count.
                    byte kind = stream.readByte();
                    byte rows = stream.readByte();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    baos.write(kind);
                    baos.write(rows);
                    // Each row in the resource is a column count, one more byte, then (cols - 3)
                    // four-byte groups. The copy stores the extra byte before the count, the order
                    // readScreenItems reads back as a type followed by a skipped byte. For cols =
                    // 6, three groups follow, matching the three ints a soft-key row reads.
                    for (int r = 1; r <= rows; r++) {
                        byte cols = stream.readByte();
                        baos.write(stream.read());
                        baos.write(cols);
                        // With cols of 3 or less, no groups are copied.
                        for (int c = 3; c < cols; c++) {
                            baos.write(stream.read());
                            baos.write(stream.read());
                            baos.write(stream.read());
                            baos.write(stream.read());
                        }
                    }
                    byte[] data = baos.toByteArray();
                    screenData[i] = data;
                }
            } catch (Throwable ex) {
                // A failure is only printed: screenData keeps the entries read so far, with the
                // rest left null, or stays null if the screen count itself could not be read.
                ex.printStackTrace();
            } finally {
                // Errors from closing are swallowed, including when the stream was never opened.
                try { stream.close(); } catch (Throwable t2) { }
            }
        }
    }

    public MenuScreen() {
        // Empty screen with the default layout and no screen id.
        resetState();
    }

    public MenuScreen(int screenId) {
        // Builds the given screen without recording history.
        setScreen(screenId, -1, false);
    }

    /**
     * Returns the per-screen fields to empty defaults and allocates a fresh item array. screenId,
     * screenParam, context, hasSelection, scrollSpeed, the view edges and the history stack keep
     * their values; layoutItems recomputes the view edges.
     */
    private void resetState() {
        // Also drops any wrapped title lines.
        setTitle(null);
        contentTop = 0;
        leftMargin = 0;
        rightMargin = 0;
        bottomMargin = 0;
        viewWidth = 0;
        viewHeight = 0;
        canScrollDown = false;
        canScrollUp = false;
        leftLabel = 0;
        leftAction = -1;
        rightLabel = 0;
        rightAction = -1;
        fireAction = -1;
        leftArg = -1;
        rightArg = -1;
        selectedIndex = -1;
        scrollTarget = 0;
        scrollPos = 0;
        // Default layout until setScreen reads the stored value.
        layoutType = 1;
        titleCentered = true;
        laidOut = false;
        itemCount = 0;
        itemOffsets = null;
        items = new MenuItem[8];
        dirty = false;
    }

    // Разметка элементов меню
    public final void layoutItems() {
        // Only the first call after laidOut is cleared does any work; relayout clears it to force
        // a fresh pass.
        if (!laidOut) {
            // One slot more than itemCount, for the end offset that computeItemOffsets writes.
            itemOffsets = new int[itemCount + 1];
            contentHeight = 0;
            switch (layoutType) {
                case 3:
                    // Framed layout: a quarter of the screen height above and below, equal side
                    // margins of sprite 3's width plus a twentieth of the screen width, and
                    // titleCentered cleared.
                    contentTop = GameUtil.screenHeight / 4;
                    bottomMargin = contentTop;
                    rightMargin = GameUtil.spriteWidth(3) + GameUtil.screenWidth / 20;
                    leftMargin = rightMargin;
                    titleCentered = false;
                    break;
                default:
                    // Default layout: side margins of a fifteenth of the screen width (16 px each
                    // on a 240 px wide screen) and a bottom margin of sprite 4's height, the
                    // sprite paintSoftKeys draws along the bottom.
                    rightMargin = GameUtil.screenWidth / 15;
                    leftMargin = rightMargin;
                    bottomMargin = GameUtil.spriteHeight(4);
                    // Top starts at 5 px, adds one line of font 0 when the title is non-empty,
                    // then the heights of sprites 0 and 1, the same sum paintScreen uses as the
                    // title's top.
                    contentTop = 5;
                    if (title != null && !title.equals("")) {
                        contentTop += GameUtil.lineHeight(0);
                    }
                    titleCentered = true;
                    contentTop += GameUtil.spriteHeight(0);
                    contentTop += GameUtil.spriteHeight(1);
                    break;
            }
            // The view sits 4 px below contentTop and 2 px inside each side margin; with 16 px
            // margins on a 240 px screen this gives viewLeft 18, viewRight 222 and viewWidth 204.
            viewTop = contentTop + 4;
            viewLeft = leftMargin + 2;
            viewRight = (GameUtil.screenWidth - rightMargin) - 2;
            viewBottom = GameUtil.screenHeight - bottomMargin;
            viewWidth = viewRight - viewLeft;
            viewHeight = viewBottom - viewTop;
            int i = 0;
            // Items get this screen as context before updateLayout so they can size themselves
            // against the view computed above; offsets can only be summed once every height is
            // known.
            while (i < itemCount) {
                items[i].context = this;
                items[i].updateLayout();
                i++;
            }
            computeItemOffsets();
            // Content taller than the view starts at the top, so only downward scrolling is
            // possible.
            if (contentHeight > viewHeight) {
                canScrollDown = true;
                canScrollUp = false;
            }
            switch (layoutType) {
                case 3:
                    // Короткий список центрируется по вертикали
                    if (contentHeight + 2 < viewHeight) {
                        // The view shrinks to content height plus 2 and the freed space is split
                        // above and below. For viewHeight 200 and contentHeight 100, spare is 98,
                        // viewHeight becomes 102, and viewTop, contentTop, viewBottom and
                        // bottomMargin each move in by 49.
                        int spare = viewHeight - contentHeight - 2;
                        viewHeight -= spare;
                        int half = spare / 2;
                        viewTop += half;
                        contentTop += half;
                        viewBottom -= half;
                        bottomMargin -= half;
                    }
                    break;
                default:
                    break;
            }
            // laidOut must be true before the scrollToItem below, or that call would only store
            // the index without measuring or clamping.
            laidOut = true;
            // A freshly reset screen selects its first selectable item; callers that restore a
            // selection do it afterwards.
            if (selectedIndex == -1) {
                scrollToItem(findVisibleStart(), -1);
            }
            // Snaps instead of animating, so a newly built screen appears already in place.
            scrollPos = scrollTarget;
        }
    }

    public final void relayout() {
        // Saves selection and position, redoes layout from scratch, then restores them so a size
        // change does not move the user.
        boolean wasSelected = hasSelection;
        int savedIndex = selectedIndex;
        int savedPos = scrollPos;
        laidOut = false;
        layoutItems();
        // Going through scrollToItem highlights the item again and clamps the index to the new
        // selectable range.
        if (wasSelected) {
            scrollToItem(savedIndex, -1);
        } else {
            // Without a previous highlight, the raw fields are put back, undoing the selection
            // that layoutItems just made.
            hasSelection = wasSelected;
            selectedIndex = savedIndex;
        }
        // The old position is restored last, overriding the snap in layoutItems; updateScroll then
        // eases it toward the new target.
        scrollPos = savedPos;
    }

    public final void showDefaultScreen() {
        // Screen 6 is the one setScreen may add the extra-games entry to and the one whose
        // particles wrap around; it is shown without recording history.
        setScreen(6, -1, false);
    }

    public final void showScreen(int screenId, int param) {
        // Records the current screen so the right soft key or popScreen can return to it.
        setScreen(screenId, param, true);
    }

    /**
     * Tears down the current screen, builds screenId from its stored data, applies per-screen
     * additions and lays the result out. loadScreenData must have run first. Any exception inside
     * is swallowed, leaving the screen as far as it got and skipping the final layoutItems.
     */
    public final void setScreen(int screenId, int param, boolean addHistory) {
        try {
            int oldScreenId = this.screenId;
            DataInputStream dis = null;
            // History is only recorded when a screen was already showing; each entry holds id,
            // parameter, selected index and context in that order, which popScreen reads back.
            if (addHistory && oldScreenId != -1) {
                if (historyStack == null)
                    historyStack = new Stack();
                historyStack.push(new Object[]{
                        new Integer(this.screenId),
                        new Integer(screenParam),
                        new Integer(selectedIndex),
                        context
                });
            }
            // The leave hook gets the old id before any state is wiped.
            onScreenHidden(oldScreenId);
            resetState();
            this.screenId = screenId;
            screenParam = param;
            // For -1, or a screen without data, the item list stays empty; otherwise the first
            // stored byte becomes layoutType and readScreenItems parses the rest.
            if (screenId != -1 && screenData[screenId] != null) {
                dis = new DataInputStream(new ByteArrayInputStream(screenData[screenId]));
                layoutType = dis.readByte();
                readScreenItems(this, dis);
            }
            if (moreGames != null) {
                // The extra-games entry is only added when initMoreGames did not mark a failed
                // load and there is either a URL or at least one counted game.
                if (moreGames.state != -1
                    && (moreGames.url != null || moreGames.count != 0)) {
                    switch (this.screenId) {
                        case 6: {
                            // The entry goes second, or first on an empty screen; with 4 items it
                            // lands at index 1 and the old items 1 to 3 move down.
                            int position = itemCount;
                            if (position > 0)
                                position = 1;
                            // State 0 gives the entry a different action code from every other
                            // state.
                            if (moreGames.state == 0) {
                                insertItem(new ActionItem(moreGames.nameId, 24577), position);
                            } else {
                                insertItem(new ActionItem(moreGames.nameId, 24578), position);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            switch (screenId) {
                case 5:
                    String year = "19-05-2010 12:19:00";
                    insertItem(new TextItem(new StringBuffer().append("(c) ").append(year.substring(6, 10)).toString()), 0);
                    insertItem(new TextItem(HG.midlet.getAppProperty("MIDlet-Version")), 3);
                    break;
                case 6: {
                    // Entering screen 6 moves GameUtil to state 1 unless it is in state 0, and
                    // restarts the effects.
                    if (GameUtil.getState() != 0)
                        GameUtil.setState(1);
                    Effects.reset();
                    break;
                }
                case 7:
                    GameUtil.setState(2);
                    break;
                case 10: {
                    HG.exitGame();
                    break;
                }
                case 17:
                    // The level-list Menu item is only added when there are more than 7 levels.
                    if (7 < LevelList.levels.length) {
                        addItem(new SpacerItem(15));
                        addItem(new Menu(LevelList.levels.length, 0));
                    }
                    addItem(new SpacerItem(15));
                    addItem(new IconItem(105, 11));
                    break;
                case 18: {
                    // With 7 or fewer levels, screen 18 adds nothing and sends action 12 at once
                    // instead.
                    if (7 < LevelList.levels.length) {
                        addItem(new SpacerItem(15));
                        addItem(new Menu(LevelList.levels.length, 0));
                        addItem(new SpacerItem(15));
                        addItem(new IconItem(105, 12));
                        break;
                    }
                    HG.handleAction(12, 0);
                    break;
                }
                case 14:
                    // Builds three groups, each a heading and three "label: value" lines,
                    // separated by spacers; each group uses its own set of stat fields.
                    String labelA = GameUtil.textById(135);
                    String labelB = GameUtil.textById(133);
                    String labelC = GameUtil.textById(132);
                    addItem(new TextItem(76, 20, 0));
                    addItem(new TextItem(new StringBuffer().append(labelA).append(": ").append(HG.stat1A).toString(), 20, 2));
                    addItem(new TextItem(new StringBuffer().append(labelB).append(": ").append(HG.stat1B).toString(), 20, 2));
                    addItem(new TextItem(new StringBuffer().append(labelC).append(": ").append(HG.stat1C).toString(), 20, 2));
                    addItem(new SpacerItem(15));
                    addItem(new TextItem(77, 20, 0));
                    addItem(new TextItem(new StringBuffer().append(labelA).append(": ").append(HG.stat2A).toString(), 20, 2));
                    addItem(new TextItem(new StringBuffer().append(labelB).append(": ").append(HG.stat2B).toString(), 20, 2));
                    addItem(new TextItem(new StringBuffer().append(labelC).append(": ").append(HG.stat2C).toString(), 20, 2));
                    addItem(new SpacerItem(15));
                    addItem(new TextItem(78, 20, 0));
                    addItem(new TextItem(new StringBuffer().append(labelA).append(": ").append(HG.stat3A).toString(), 20, 2));
                    addItem(new TextItem(new StringBuffer().append(labelB).append(": ").append(HG.stat3B).toString(), 20, 2));
                    addItem(new TextItem(new StringBuffer().append(labelC).append(": ").append(HG.stat3C).toString(), 20, 2));
                    // The left soft key gets action 10 with icon 3 only when at least one bonus
                    // counter is positive.
                    if (HG.bonusA > 0 || HG.bonusB > 0 || HG.bonusC > 0) {
                        leftAction = 10;
                        leftLabel = 3;
                    }
                    break;
                default:
                    break;
            }
            // Runs after all per-screen inserts so that the offsets and the first selection
            // include them.
            layoutItems();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the previous screen without pushing history, then restores its selection and
     * context and snaps scrollPos so it reappears where it was left; with an empty history,
     * control goes to HG.goBack.
     */
    public final void popScreen() {
        if ((historyStack != null) && (historyStack.size() > 0)) {
            Object[] entry = (Object[]) historyStack.pop();
            setScreen(((Integer) entry[0]).intValue(), ((Integer) entry[1]).intValue(), false);
            // Must follow setScreen, because setScreen has already selected the first item and
            // kept the newer context.
            scrollToItem(((Integer) entry[2]).intValue(), -1);
            context = entry[3];
            scrollPos = scrollTarget;
            return;
        }

        HG.goBack();
    }

    private boolean hasHistory() {
        if ((historyStack == null) || (historyStack.size() <= 0)) {
            return false;
        }
        return true;
    }

    /**
     * Non-null titles pass through GameUtil.processTitle; titleLines is cleared either way so
     * paintScreen wraps the title again.
     */
    private void setTitle(String title) {
        if (title != null)
            this.title = GameUtil.processTitle(title);
        else
            this.title = title;
        this.titleLines = null;
    }

    private void addItem(MenuItem item) {
        // Grows by 4 slots when full, so adding a ninth item reallocates the array to 12 slots.
        if (itemCount >= items.length) {
            MenuItem[] newItems = new MenuItem[items.length + 4];
            System.arraycopy(items, 0, newItems, 0, items.length);
            items = newItems;
        }

        items[itemCount] = item;
        itemCount += 1;
    }

    private void insertItem(MenuItem item, int index) {
        if (itemCount >= items.length) {
            MenuItem[] newItems = new MenuItem[items.length + 4];
            System.arraycopy(items, 0, newItems, 0, items.length);
            items = newItems;
        }

        // Shifts items up by one from the end down to index; with itemCount 3 and index 1 the
        // moves are 3<-2 then 2<-1, then the new item goes into slot 1. index must lie in
        // 0..itemCount.
        int i = itemCount++;
        while (i > index) {
            items[i] = items[--i];
        }
        items[index] = item;
    }
    public final MenuItem getItem(int index) {
        return items[index];
    }

    /**
     * Null when nothing is highlighted or the index is negative.
     */
    public final MenuItem getSelectedItem() {
        MenuItem result;
        if (hasSelection && (selectedIndex >= 0) && (selectedIndex < items.length)) {
            result = items[selectedIndex];
        } else {
            result = null;
        }
        return result;
    }

    // Проверка "большого" элемента
    private boolean isBigItem(int index) {
        // An item counts as big when it is flagged big or is taller than a third of the view; with
        // viewHeight 240, any item over 80 px qualifies. Big items are moved between as whole
        // units, and the start and end scans stop at them.
        boolean isBig;
        if (!items[index].big && (items[index].height <= viewHeight / 3)) {
            isBig = false;
        } else {
            isBig = true;
        }
        return isBig;
    }

    // Найдем начало видимой области
    private int findVisibleStart() {
        // Returns the first selectable index: the first big item, or the item at which the running
        // height passes a third of the view. With viewHeight 240 and heights 30, 30, 30 the sums
        // are 30, 60 and 90, so index 2 is returned; 0 when nothing qualifies.
        int accumulatedHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            accumulatedHeight += items[i].height;
            if (isBigItem(i) || (accumulatedHeight > (viewHeight / 3))) {
                return i;
            }
        }
        return 0;
    }

    // Проверка видимости элемента
    private boolean isItemOnScreen(int index) {
        if ((index >= 0) && (index < itemCount)) {
            // Item top relative to the view, shifted by half the view height because scrollPos
            // marks the centre; the item counts as on screen when any part lies between 0 and
            // viewHeight.
            int itemY = (itemOffsets[index] + viewHeight / 2) - scrollPos;
            if ((itemY + items[index].height > 0) && (itemY < viewHeight)) {
                return true;
            }
        }
        return false;
    }

    // Скролл к элементу; direction - клавиша, вызвавшая переход, или -1
    private void scrollToItem(int targetIndex, int direction) {
        // Does nothing on an empty screen or for an index past the end; -1 is accepted and selects
        // no item, without clamping.
        if ((itemCount > 0) && (targetIndex < itemCount)) {
            // The selectable range runs from findVisibleStart to lastVisibleIndex, which is the
            // same scan done from the bottom. Targets outside it are clamped, so the wraps in
            // handleKey land on the nearest allowed item.
            int visibleStart = findVisibleStart();
            int accumulatedHeight = 0;
            int lastVisibleIndex = itemCount - 1;
            for (int i = itemCount - 1; i >= 0; i--) {
                accumulatedHeight += items[i].height;
                if (isBigItem(i) || (accumulatedHeight > (viewHeight / 3))) {
                    lastVisibleIndex = i;
                    break;
                }
            }
            if (targetIndex != -1) {
                if (targetIndex < visibleStart) targetIndex = visibleStart;
                if (targetIndex >= lastVisibleIndex) targetIndex = lastVisibleIndex;
            }

            // Before layout only the index is stored; layoutItems applies it later.
            if (!laidOut) {
                selectedIndex = targetIndex;
            } else {
                MenuItem oldItem = (selectedIndex != -1) ? items[selectedIndex] : null;
                MenuItem newItem = (targetIndex != -1) ? items[targetIndex] : null;
                int previousIndex = selectedIndex;
                selectedIndex = targetIndex;

                // Changing the selection can change the heights of the old and new items, so both
                // are laid out again and the offsets recomputed before the target is read from
                // them.
                if ((previousIndex != targetIndex) || (!hasSelection)) {
                    hasSelection = true;
                    if (oldItem != null)
                        oldItem.updateLayout();
                    if (newItem != null)
                        newItem.updateLayout();
                    computeItemOffsets();
                }

                if (newItem != null) {
                    // Big items are centred: the target is their top offset plus half their
                    // height.
                    if (newItem.big) {
                        scrollTarget = itemOffsets[targetIndex] + newItem.height / 2;
                    } else {
                        // Moving from a big item onto a normal one sends the target to the new
                        // item's top, or to its bottom when moving up (key 2) from the item just
                        // below. Other moves keep the current target, which the 16 px steps in
                        // handleKey control.
                        if (oldItem != null && oldItem.big) {
                            scrollTarget = itemOffsets[targetIndex];
                            if (previousIndex == (targetIndex + 1) && direction == 2) {
                                scrollTarget += newItem.height;
                            }
                        }
                    }
                }

                // Clamps to the scroll range; for viewHeight 200 and contentHeight 500 the target
                // stays within 100..400. The second check wins when content is shorter than the
                // view.
                if (scrollTarget > (contentHeight - viewHeight / 2)) {
                    scrollTarget = contentHeight - viewHeight / 2;
                }
                if (scrollTarget < (viewHeight / 2)) {
                    scrollTarget = viewHeight / 2;
                }

                // Invalidates the wrapped-text cache used by drawMessage.
                dirty = false;
            }
        }
    }

    // Сфокусируемся на ближайшем элементе
    private void focusNearestItem() {
        // Tries, in order: the current item if visible, the first selectable item if visible, the
        // item whose span covers scrollPos (searched from the last item down), and finally item 0.
        if ((selectedIndex != -1) && isItemOnScreen(selectedIndex)) {
            scrollToItem(selectedIndex, -1);
            return;
        }

        int firstVisibleIndex = findVisibleStart();
        if (isItemOnScreen(firstVisibleIndex)) {
            scrollToItem(firstVisibleIndex, -1);
            return;
        }

        for (int index = this.itemCount; --index >= 0;) {
            int itemY = itemOffsets[index];
            int itemEnd = itemY + this.items[index].height;
            // Compares raw offsets with scrollPos, the content offset at the view centre, so this
            // finds the item under the middle of the view.
            if ((itemY <= scrollPos) && (itemEnd >= scrollPos)) {
                scrollToItem(index, -1);
                return;
            }
        }

        scrollToItem(0, -1);
    }

    // Активация элемента
    private boolean activateItem(int index) {
        // Passes activation to the item; its result tells handleKey whether the key was used.
        return items[index].activate();
    }

    // Обновление скролла
    public final void updateScroll() {
        // Called once per tick; it moves scrollPos, refreshes the scroll-arrow flags and advances
        // the background particles.
        MenuScreen self = this;
        if (self.scrollSpeed != 0) {
            self.scrollPos += self.scrollSpeed;
            // Speed decays to 8/10, truncating toward zero: 20 becomes 16, 12, 9, 7, 5, 4, 3, 2, 1
            // and then 0.
            self.scrollSpeed = (self.scrollSpeed << 3) / 10;
            // Reaching either end of the range stops the motion at once.
            if (self.scrollPos > (self.contentHeight - self.viewHeight / 2)) {
                self.scrollPos = self.contentHeight - self.viewHeight / 2;
                self.scrollSpeed = 0;
            }
            if (self.scrollPos < (self.viewHeight / 2)) {
                self.scrollPos = self.viewHeight / 2;
                self.scrollSpeed = 0;
            }
            // While the content moves freely the highlight is dropped: the item is laid out again
            // unselected and the offsets recomputed, but selectedIndex is kept for
            // focusNearestItem.
            if (self.hasSelection && (self.scrollSpeed != 0)) {
                MenuItem selectedItem = self.getSelectedItem();
                if (selectedItem != null) {
                    selectedItem.updateLayout();
                    self.computeItemOffsets();
                }
                hasSelection = false;
            }
            // The target follows the position, so once speed reaches 0 the easing branch has
            // nothing left to do.
            scrollTarget = self.scrollPos;
            dirty = false;
        } else {
            // Когда скорость 0, плавно скроллим к цели
            int targetPos = self.scrollTarget;
            int diff = self.scrollPos - targetPos;
            // A difference of 1 is stepped by hand because (target - pos) / 2 would be 0 and never
            // close the gap.
            if (diff == 1) {
                self.scrollPos--;
            }
            if (diff == -1) {
                self.scrollPos++;
            }
            // Halves the remaining distance each tick: going from 100 toward 110 the position
            // becomes 105, 107, 108 and 109, then the one-step rule gives 110.
            self.scrollPos += (targetPos - self.scrollPos) / 2;
            self.scrollActive = self.scrollPos != self.scrollTarget;
            if (self.scrollActive) {
                dirty = false;
            }
        }

        // Arrow flags read by paintSoftKeys: up is off at the top of the range, and down is off at
        // the bottom or when all content fits.
        self.canScrollUp = true;
        self.canScrollDown = true;
        if (self.scrollPos <= self.viewHeight / 2) {
            self.canScrollUp = false;
        }
        if ((self.scrollPos >= (self.contentHeight - self.viewHeight / 2)) || (self.viewHeight > self.contentHeight)) {
            self.canScrollDown = false;
        }

        // Обработка эффектов
        for (int i = 0; i < 6; i++) {
            // Each of the six particles is [x, y, sprite index] and falls by Effects.speed per
            // tick.
            Effects.particles[i][1] += Effects.speed;
            // On screen 6, a particle past the bottom re-enters above the top at a random x that
            // keeps sprite 10's width inside the screen; on other screens it is parked at the
            // bottom edge.
            if (Effects.particles[i][1] > GameUtil.screenHeight) {
                if (this.screenId == 6) {
                    Effects.particles[i][0] = GameUtil.random(GameUtil.screenWidth - GameUtil.spriteWidth(10));
                    Effects.particles[i][1] -= GameUtil.screenHeight + GameUtil.spriteHeight(10);
                } else {
                    Effects.particles[i][1] = GameUtil.screenHeight;
                }
            } else if ((Effects.particles[i][1] <= (0 - GameUtil.spriteHeight(Effects.particles[i][2]))) && this.screenId != 6) {
                Effects.particles[i][1] = GameUtil.screenHeight;
            }

            if (Effects.particles[i][2] != 10 && this.screenId == 6 && Effects.particles[i][0] < GameUtil.spriteWidth(12) * 3 / 4) {
                int stopLevel = (GameUtil.screenHeight - GameUtil.spriteHeight(11) * 3 / 4);
                int particleY = Effects.particles[i][1];
                if (particleY >= stopLevel - Effects.speed / 2 && particleY <= stopLevel + Effects.speed / 2) {
                    Effects.hit = true;
                    Effects.particles[i][0] += Effects.speed * 3 / 2;
                }
            }
        }
   }

    // Вычисление смещений элементов
    private void computeItemOffsets() {
        // Prefix sums of heights: heights 20, 30 and 10 give offsets 0, 20 and 50 and an end value
        // of 60, which is also contentHeight. A null slot adds nothing and its offset is not
        // rewritten.
        contentHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            MenuItem currentItem = items[i];
            if (currentItem != null) {
                itemOffsets[i] = contentHeight;
                contentHeight += currentItem.height;
            }
        }
        itemOffsets[itemCount] = contentHeight;
    }

    // Обработка нажатий клавиш
    public final boolean handleKey(int key, boolean noAction) {
        // The selected item sees the key first; the screen only handles it when the item returns
        // false.
        MenuItem currentItem = getSelectedItem();
        boolean actionHandled = false;

        if (currentItem != null) {
            actionHandled = currentItem.handleKey(key);
        }

        if (!actionHandled) {
            // With no highlight, up or down first selects a visible item again instead of moving.
            switch (key) {
                case 2: { // Вверх
                    if (!hasSelection) {
                        focusNearestItem();
                    } else {
                        dirty = false;

                        if (itemCount != 0) {
                            // Up from a big item jumps a whole item: it searches from
                            // selectedIndex - 1 down to index 1 for a big item, keeps
                            // selectedIndex - 1 when none is found, and wraps to the last item
                            // when the result falls before the first selectable one. noAction
                            // suppresses the jump.
                            if (items[selectedIndex].big) {
                                if (!noAction) {
                                    int prevIndex = selectedIndex - 1;

                                    if (prevIndex >= 0) {
                                        for (int j = prevIndex; j > 0; j--) {
                                            if (isBigItem(j)) {
                                                prevIndex = j;
                                                break;
                                            }
                                        }
                                    }

                                    if (prevIndex < 0 || prevIndex < findVisibleStart()) {
                                        prevIndex = itemCount - 1;
                                    }

                                    scrollToItem(prevIndex, key);
                                }
                            } else {
                                // Normal items scroll in 16 px steps; once the target passes above
                                // the item's top or the range start, the selection moves to the
                                // previous item. At the first selectable item it stops at the top
                                // when noAction is set, or otherwise wraps to the last item.
                                scrollTarget -= 16;
                                if (scrollTarget < itemOffsets[selectedIndex] || scrollTarget < (viewHeight / 2)) {
                                    if (selectedIndex > 0 && selectedIndex > findVisibleStart()) {
                                        scrollToItem(selectedIndex - 1, key);
                                    } else {
                                        if (noAction) {
                                            scrollTarget = viewHeight / 2;
                                        } else {
                                            scrollToItem(itemCount - 1, key);
                                            return true;
                                        }
                                    }
                                }
                            }

                        }
                    }
                    break;
                }

                case 5: { // Вниз
                    if (!hasSelection) {
                        focusNearestItem();
                    } else {
                        dirty = false;
                        if (itemCount != 0) {
                            // Down mirrors up: from a big item it jumps to the next big item from
                            // selectedIndex + 1 on, or to selectedIndex + 1 when none is found,
                            // wrapping to 0 past the end.
                            if (items[selectedIndex].big) {
                                if (!noAction) {
                                    int nextIndex = selectedIndex + 1;
                                    if (nextIndex < itemCount) {
                                        for (int j = nextIndex; j < this.itemCount; j++) {
                                            if (isBigItem(j)) {
                                                nextIndex = j;
                                                break;
                                            }
                                        }
                                    }
                                    if (nextIndex >= itemCount) {
                                        nextIndex = 0;
                                    }

                                    scrollToItem(nextIndex, key);
                                }
                            } else {
                                // itemOffsets[selectedIndex + 1] is the top of the next item, or
                                // contentHeight for the last item, thanks to the extra offsets
                                // slot.
                                scrollTarget += 16;
                                if (scrollTarget >= itemOffsets[selectedIndex + 1] || scrollTarget > (contentHeight - viewHeight / 2)) {
                                    if (selectedIndex < itemCount - 1) {
                                        scrollToItem(selectedIndex + 1, key);
                                    } else if (noAction) {
                                        scrollTarget = contentHeight - viewHeight / 2;
                                        if (scrollTarget < viewHeight / 2) {
                                            scrollTarget = viewHeight / 2;
                                        }
                                    } else {
                                        scrollToItem(0, key);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

                case 6: { // OK
                    // fireAction takes precedence over the item, and noAction blocks both.
                    if ((fireAction != -1) && !noAction) {
                        HG.handleAction(fireAction, -1);
                        actionHandled = true;
                    } else if ((itemCount != 0) && !noAction) {
                        actionHandled = activateItem(selectedIndex);
                    }
                    break;
                }

                case 7: { // Левая софткнопка
                    // The left soft key sends its configured action, or activates the item when
                    // none is set; noAction is not checked here.
                    if (leftAction != -1) {
                        HG.handleAction(leftAction, leftArg);
                        actionHandled = true;
                    }
                    if (!actionHandled && (itemCount != 0)) {
                        actionHandled = activateItem(selectedIndex);
                    }
                    break;
                }

                case 8: { // Правая софткнопка
                    // The right soft key sends its action, or otherwise goes back through the
                    // history stack when there is one; with neither, the key is reported
                    // unhandled.
                    if (rightAction != -1) {
                        HG.handleAction(rightAction, rightArg);
                        actionHandled = true;
                    }
                    if (!actionHandled && hasHistory()) {
                        actionHandled = true;
                        popScreen();
                    }
                    break;
                }
            }
        }

        return actionHandled;
    }

    // Отрисовка сообщения
    public final void drawMessage(Graphics g, String message, int x, int anchor, int effect, int color, int shadowColor, boolean scrollMode) {
        // In scroll mode, while this screen is current and not moving, the text is wrapped once
        // into cachedLines over the current item's box and then redrawn from that cache; dirty is
        // set as the text is wrapped so later frames reuse it. Otherwise one line is drawn at the
        // item's vertical centre: centred when it fits the item width, anchored with 6 (VCENTER |
        // LEFT) when it does not.
        if (scrollMode && !scrollActive && HG.currentScreen() == this) {
            if (!dirty) {
                dirty = true;
                cachedLines = GameUtil.wrapLines(cachedLines, message, MenuScreen.itemX, MenuScreen.itemY, MenuScreen.itemWidth, MenuScreen.itemHeight, effect, color, shadowColor);
            }
            GameUtil.drawLines(g, cachedLines, message, 0);
            GameUtil.resetGraphics(g);
        } else {
            // Clipped to the item's width and the full view height.
            g.setClip(MenuScreen.itemX, viewTop, itemWidth, viewHeight);
            int textX = MenuScreen.itemX;
            int textY = MenuScreen.itemCenterY;
            if (GameUtil.stringWidth(message, GameUtil.font(0)) < MenuScreen.itemWidth) {
                textX += MenuScreen.itemWidth / 2;
            } else {
                anchor = 6;
            }
            GameUtil.drawText(g, textX, textY, message, 0, anchor, effect, color, shadowColor);
        }
    }

    // Прорисовка текста по центру
    public final void drawCenteredText(Graphics g, String text, int x, int anchor, int effect, int color, int shadowColor, int y) {
        String[] textArray = new String[1];
        textArray[0] = text;
        // Centred horizontally between viewLeft and viewRight with anchor 3 (HCENTER | VCENTER),
        // one line per array entry starting at y.
        int centerX = (this.viewLeft + this.viewRight) / 2;

        for (int i = 0; i < textArray.length; i++) {
            GameUtil.drawText(g, centerX, y + i * GameUtil.lineHeight(0), textArray[i], 0, 3, effect, color, shadowColor);
        }
    }

    // Прорисовка строк
    public final void drawTextLines(Graphics g, String[] lines, int font, int anchor, int color, int shadowColor) {
        // Draws every line with effect 0 in the current item's box.
        drawTextLinesAt(g, lines, 0, lines.length, font, anchor, 0, color, shadowColor);
    }

    // Прорисовка текстовых блоков
    public final void drawTextLinesAt(Graphics g, String[] lines, int startIndex, int count, int font, int anchor, int effect, int color, int shadowColor) {
        // Lays lines out top-down from itemY, one font line height apart; the anchor's horizontal
        // bits pick the x point, and the range is cut at the array end.
        int lineHeight = GameUtil.lineHeight(font);
        int endIndex = startIndex + count;
        int textX = itemX;
        int currentY = itemY;

        if ((anchor & Graphics.HCENTER) != 0) {
            textX += itemWidth / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            textX += itemWidth;
        }
        if (endIndex > lines.length) {
            endIndex = lines.length;
        }
        // Keeps the current horizontal clip but limits drawing to the view's height.
        g.setClip(g.getClipX(), viewTop, g.getClipWidth(), viewHeight);
        for (int i = startIndex; i < endIndex; i++) {
            // Lines wholly above viewTop are skipped, and drawing stops once a line starts below
            // viewBottom; with lineHeight 12, itemY 30 and viewTop 40, the first line spans 30..42
            // and is still drawn.
            if (currentY + lineHeight > viewTop) {
                GameUtil.drawText(g, textX, currentY, lines[i], font, anchor, 0, color, shadowColor);
            }
            currentY += lineHeight;
            if (currentY > viewBottom) {
                break;
            }
        }
    }

    // Чтение элементов экрана
    private static void readScreenItems(MenuScreen screen, DataInputStream in) throws IOException {
        // Reads the entry count, then for each entry a type byte, a byte that is skipped, and
        // type-specific ints. Types 1 to 3 set the title and the two soft keys; types 101 and
        // above create items, with ints narrowed to byte or short where the constructors take
        // them.
        byte count = in.readByte();

        for (int i = 0; i < count; i++) {
            int type = in.readByte();
            // This is the column count that loadScreenData stored after the type.
            in.readByte();
            MenuItem item1 = null;

            switch (type) {
                case 1: {
                    screen.setTitle(GameUtil.textById(in.readInt()));
                    break;
                }

                case 2: {
                    screen.leftLabel = in.readInt();
                    screen.leftAction = in.readInt();
                    screen.leftArg = in.readInt();
                    break;
                }

                case 3: {
                    screen.rightLabel = in.readInt();
                    screen.rightAction = in.readInt();
                    screen.rightArg = in.readInt();
                    break;
                }

                case 101: {
                    int x = in.readInt();
                    int y = in.readInt();
                    int z = in.readInt();
                    item1 = new IconItem(x, y, z);
                    break;
                }

                case 104: {
                    int x = in.readInt();
                    int y = in.readInt();
                    int z = in.readInt();
                    int w = in.readInt();
                    item1 = new ByteItem(x, (byte) y, (byte) z, (byte) w);
                    break;
                }

                case 106: {
                    int x = in.readInt();
                    int y = in.readInt();
                    int z = in.readInt();
                    item1 = new ShortItem(x, (short) y, (short) z);
                    break;
                }

                case 107: {
                    int x = in.readInt();
                    int y = in.readInt();
                    int z = in.readInt();
                    item1 = new TripleItem(x, y, z);
                    break;
                }

                case 109: {
                    int x = in.readInt();
                    int y = in.readInt();
                    int z = in.readInt();
                    item1 = new ProgressItem(x, y, z);
                    break;
                }

                case 112: {
                    int spacerType = in.readInt();
                    item1 = new SpacerItem((byte) spacerType);
                    break;
                }

                case 113: {
                    int x = in.readInt();
                    int y = in.readInt();
                    int z = in.readInt();
                    item1 = new TextItem(x, (byte) y, (byte) z);
                    break;
                }
            }
            if (item1 != null) {
                screen.addItem(item1);
            }
        }
    }

    // Обработка скрытия экрана
    public static void onScreenHidden(int screenId) {
        // Leaving screen 9 or 11 restarts the effects.
        switch (screenId) {
            case 9:
            case 11: {
                Effects.reset();
                break;
            }
            default:
                break;
        }
    }

    // Обработка показа экрана
    public static void onScreenShown(int screenId) {
        // Showing screen 10 replaces it at once with a new screen 15.
        switch (screenId) {
            case 10: {
                HG.setScreen(new MenuScreen(15));
                break;
            }
            default:
                break;
        }
    }

    // Прорисовка фона
    public static void paintBackground(Graphics g, MenuScreen screen) {
        // Edge ticks and front effects on every screen, plus a centre marker on screen 6.
        GameRenderer.drawEdgeTicks(g);
        if (screen.screenId == 6) {
            GameRenderer.drawCenterMarker(g);
        }
        Effects.paintFront(g);
    }

    // Прорисовка экрана
    public static void paintScreen(Graphics g, MenuScreen screen) {
        // Draws the title (wrapped once and cached in titleLines), then the layout frame, then the
        // items, and finally resets the clip to the full screen.
        if (screen.title != null) {
            int padding = 0;
            // The title sits below sprites 0 and 1, the space layoutItems reserves, across the
            // full screen width with 10 px of extra height per line.
            int titleTop = GameUtil.spriteHeight(0) + GameUtil.spriteHeight(1);
            int width = GameUtil.screenWidth;
            int lineHeight = GameUtil.lineHeight(0) + 10;
            int titleColor = GameUtil.colorById(10);
            int titleShadowColor = GameUtil.colorById(11);

            if (screen.title != null) {
                // Разбиваем текст на строки, если это еще не сделано
                if (screen.titleLines == null) {
                    screen.titleLines = GameUtil.wrapLines(screen.titleLines, screen.title, padding, titleTop, width, lineHeight, 1, titleColor, titleShadowColor);
                }

                // Рисуем строки
                GameUtil.drawLines(g, screen.titleLines, screen.title, 0);
                // Восстанавливаем настройки графики после отрисовки
                GameUtil.resetGraphics(g);
            }
        }

        // The framed layout draws a panel over the view rectangle; the default layout draws bottom
        // corners.
        switch (screen.layoutType) {
            case 3: {
                GameUtil.drawPanel(g, screen.viewLeft, screen.viewTop, screen.viewWidth, screen.viewHeight, 3, 60, GameUtil.colorById(24));
                break;
            }

            default: {
                GameRenderer.drawBottomCorners(g);
                break;
            }
        }

        // Screen y of item 0's top, from the centre-based scrollPos; viewTop 40, viewHeight 200
        // and scrollPos 100 put item 0 at y 40.
        int y = screen.viewTop + screen.viewHeight / 2 - screen.scrollPos;
        for (int i = 0; i < screen.itemCount; i++) {
            MenuItem item = screen.items[i];
            int height = item.height;
            // Items that end above contentTop are skipped but still advance y.
            if (y + height > screen.contentTop) {
                itemX = screen.viewLeft;
                itemY = y;
                itemCenterY = y + height / 2;
                itemWidth = screen.viewWidth;
                itemHeight = height;
                // The second setClip replaces the first, so each item is clipped to its own x and
                // width over the view's full height rather than to its own height.
                g.setClip(itemX, y < screen.viewTop ? screen.viewTop : y, itemWidth, itemHeight);
                g.setClip(g.getClipX(), screen.viewTop, g.getClipWidth(), screen.viewHeight);
                item.paint(g);
            }
            // Stops after the first item that reaches past viewBottom.
            if ((y += height) <= screen.viewBottom) {
                continue;
            }
            break;
        }
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
    }

    // Прорисовка софткнопок
    public static void paintSoftKeys(Graphics g, MenuScreen screen) {
        // Icons sit at the bottom edge, one frame of sprite 4 high.
        int y = GameUtil.screenHeight - GameUtil.frameHeight(4, 0);
        GameUtil.resetGraphics(g);

        MenuItem item = screen.getSelectedItem();
        // Left icon: the configured label when an action is set, otherwise frame 1 when the
        // selected item is big, else no icon (-1).
        int leftIcon = screen.leftAction != -1 ? screen.leftLabel : (item != null && item.big ? 1 : -1);

        // Right icon: the configured label, otherwise frame 4 when history exists.
        int rightIcon = screen.rightAction != -1 ? screen.rightLabel : (screen.hasHistory() ? 4 : -1);

        // The down and up arrows are frames 5 and 6 of sprite 4, placed just right and just left
        // of the screen centre.
        if (screen.canScrollDown)
            GameUtil.drawSpriteFrame(g, GameUtil.screenWidth / 2 + 2, y, 4, 5);

        if (screen.canScrollUp)
            GameUtil.drawSpriteFrame(g, GameUtil.screenWidth / 2 - 2 - GameUtil.spriteWidth(4), y, 4, 6);

        GameRenderer.drawSoftKeyArrows(g, leftIcon != -1, rightIcon != -1);

        if (leftIcon != -1)
            GameUtil.drawSpriteFrame(g, 4, y, 4, leftIcon);

        if (rightIcon != -1)
            GameUtil.drawSpriteFrame(g, GameUtil.screenWidth - GameUtil.frameWidth(4, 0) - 4, y, 4, rightIcon);
    }

    // Настройки по умолчанию
    public static byte[] defaultSettings() {
        // Eleven bytes: index 8 is -1, indices 1, 6, 9 and 10 are 1, and the rest are 0.
        byte[] defaults = new byte[11];
        defaults[8] = -1;
        defaults[6] = 1;
        defaults[7] = 0;
        defaults[9] = 1;
        defaults[10] = 1;
        defaults[1] = 1;
        defaults[2] = 0;
        defaults[0] = 0;
        return defaults;
    }

    // Проверка активности "Других игр"
    public static boolean isMoreGamesShown() {
        // False whenever the extra-games data was not created.
        return moreGames != null ? moreGamesActive : false;
    }

    // Инициализация "Других игр"
    public static void initMoreGames() {
        try {
            // Created from a class name, so a missing class or a failed construction ends in the
            // catch with moreGames still null; later failures leave it partly set up.
            moreGames = (t) Class.forName("t").newInstance();

            if (moreGames != null) {
                moreGames.props = new Hashtable();

                // A failed load marks state -1, which keeps setScreen from adding the menu entry.
                if (!moreGames.load()) {
                    moreGames.state = -1;
                    return;
                }
                // Without a moregames.name property, text id 89 is used as the entry's label.
                String property = moreGames.getProperty("moregames.name");
                if (property == null) {
                    moreGames.nameId = 89;
                } else {
                    moreGames.nameId = GameUtil.parseNumber(property, false);
                }
                // The URL is first looked up through the application property named by
                // moregames.url.jad.key, then taken directly from moregames.url.
                moreGames.url = GameUtil.appProperty(moreGames.getProperty("moregames.url.jad.key"));

                if (moreGames.url == null) {
                    moreGames.url = moreGames.getProperty("moregames.url");
                }

                // With a URL, a blank value or one without hooked images gives state 0 and ends
                // setup.
                if (moreGames.url != null) {
                    if (t.isBlank(moreGames.url) || !moreGames.hookImages) {
                        moreGames.state = 0;
                        return;
                    }
                } else {
                    // Without a URL, games are listed as moregames.game.1, .2 and so on until a
                    // name is missing. Each is counted, and when images are hooked, also counted
                    // as linked if the key named by its link.jad.key has a non-blank value and its
                    // link is non-blank.
                    if ((moreGames.getProperty("moregames.hook.images.and.link") != null) && moreGames.getProperty("moregames.hook.images.and.link").equals("true")) {
                        moreGames.hookImages = true;
                    }
                    int index = 0;
                    int linkedCount = 0;

                    while (moreGames.getProperty(new StringBuffer().append("moregames.game.").append(++index).append(".name").toString()) != null) {
                        String jadLink = moreGames.getProperty(moreGames.getProperty(new StringBuffer().append("moregames.game.").append(index).append(".link.jad.key").toString()));
                        if (moreGames.hookImages && !t.isBlank(jadLink) && !t.isBlank(moreGames.getProperty(new StringBuffer().append("moregames.game.").append(index).append(".link").toString()))) {
                            linkedCount++;
                        }
                        moreGames.count++;
                    }

                    // If every listed game is linked while images are hooked, count is reset to 0
                    // and setup stops, so setScreen adds no entry.
                    if (linkedCount == moreGames.count && moreGames.hookImages) {
                        moreGames.count = 0;
                        return;
                    }
                    // A named operator counts as one more page after the games.
                    if (moreGames.getProperty("moregames.operator.name") != null) {
                        moreGames.count++;
                    }
                    if (moreGames.getProperty("moregames.text.visit") != null) {
                        moreGames.visitText = moreGames.getProperty("moregames.text.visit");
                    }
                    if (moreGames.getProperty("moregames.text.back") != null) {
                        moreGames.backText = moreGames.getProperty("moregames.text.back");
                    }
                    if (moreGames.getProperty("moregames.device.platformrequest") != null) {
                        moreGames.platformRequest = moreGames.getProperty("moregames.device.platformrequest").equals("true");
                    }
                    if (moreGames.getProperty("moregames.text.exitapp") != null) {
                        moreGames.exitApp = true;
                    }

                    // Skips forward to the first index for which getGame returns non-null.
                    if (moreGames.hookImages) {
                        while (moreGames.getGame(moreGames.current) == null) {
                            moreGames.current++;
                        }
                    }

                    // Six colours parsed as hex: game background and text, operator background and
                    // text, and a third pair used when platformRequest is off; backgrounds default
                    // to 0 and texts to white (16777215).
                    String gameBg = moreGames.getProperty("moregames.color.game.bg");
                    if (gameBg != null) {
                        moreGames.colors[0] = Integer.parseInt(gameBg, 16);
                    } else {
                        moreGames.colors[0] = 0;
                    }

                    String gameDesc = moreGames.getProperty("moregames.color.game.desc");
                    if (gameDesc != null) {
                        moreGames.colors[1] = Integer.parseInt(gameDesc, 16);
                    } else {
                        moreGames.colors[1] = 16777215;
                    }

                    String operatorBg = moreGames.getProperty("moregames.color.operator.bg");
                    if (operatorBg != null) {
                        moreGames.colors[2] = Integer.parseInt(operatorBg, 16);
                    } else {
                        moreGames.colors[2] = 0;
                    }

                    String operatorDesc = moreGames.getProperty("moregames.color.operator.desc");
                    if (operatorDesc != null) {
                        moreGames.colors[3] = Integer.parseInt(operatorDesc, 16);
                    } else {
                        moreGames.colors[3] = 16777215;
                    }

                    String naBg = moreGames.getProperty("moregames.color.na.bg");
                    if (naBg != null) {
                        moreGames.colors[4] = Integer.parseInt(naBg, 16);
                    } else {
                        moreGames.colors[4] = 0;
                    }

                    String naDesc = moreGames.getProperty("moregames.color.na.desc");
                    if (naDesc != null) {
                        moreGames.colors[5] = Integer.parseInt(naDesc, 16);
                    } else {
                        moreGames.colors[5] = 16777215;
                    }

                    // State 2 marks a complete setup.
                    moreGames.state = 2;
                }
            }
        } catch (Throwable ex) {
        }
    }

    // Обработка действий "Других игр"
    public static void handleMoreGamesAction(int action) {
        // Action 1 opens the URL when one is set and leaves the page; any other action resets the
        // page and shows it.
        if (moreGames != null) {
            switch (action) {
                case 1: {
                    if ((moreGames.url != null) && (moreGames.url.length() != 0)) {
                        GameUtil.openUrl(moreGames.url);
                    }
                    moreGamesActive = false;
                    break;
                }

                default: {
                    moreGames.reset();
                    moreGamesActive = true;
                }
            }
        }
    }

    // Скроллинг "Других игр"
    public static void scrollMoreGames() {
        if (moreGames != null) {
            // While there is no text or a delay remains, the delay counts down by 100 per call;
            // after that the text scrolls 1 px per call, but only when it is taller than the clip.
            if ((moreGames.lines == null) || (moreGames.delay > 0)) {
                moreGames.delay -= 100;
            } else if ((moreGames.lines.length) * GameUtil.lineHeight(2) > moreGames.clipH) {
                moreGames.scroll += 1;
            }
        }
    }

    // Обновление "Других игр"
    public static void updateMoreGames() {
        if (moreGames != null) {
            moreGames.reset();
        }
    }

    // Прорисовка "Других игр"
    public static void paintMoreGames(Graphics g) {
        if (moreGames != null) {
            GameUtil.resetGraphics(g);
            // The default colours are the game pair; on the operator page (current equals count
            // and an operator name is set) the operator pair or the third pair is used, depending
            // on platformRequest.
            GameUtil.setBackgroundColor(g, moreGames.colors[0]);
            g.setColor(moreGames.colors[1]);

            if (!moreGames.messageShown) {
                if ((moreGames.getProperty("moregames.operator.name") != null) && (moreGames.current == moreGames.count)) {
                    if (moreGames.platformRequest) {
                        GameUtil.setBackgroundColor(g, moreGames.colors[2]);
                        g.setColor(moreGames.colors[3]);
                    } else {
                        GameUtil.setBackgroundColor(g, moreGames.colors[4]);
                        g.setColor(moreGames.colors[5]);
                    }

                    if (moreGames.banner != null) {
                        // Anchor 40 (BOTTOM | RIGHT) puts the operator banner's lower-right corner
                        // at the right edge, imageHeight above the bottom; other pages centre the
                        // banner 5 px from the top with 17 (TOP | HCENTER).
                        g.drawImage(moreGames.banner, GameUtil.screenWidth, GameUtil.screenHeight - moreGames.imageHeight, 40);
                    }
                } else if (moreGames.banner != null) {
                    g.drawImage(moreGames.banner, GameUtil.screenWidth >> 1, 5, 17);
                }
            }

            if (moreGames.lines != null) {
                int textHeight = GameUtil.lineHeight(2);
                int maxOffset = moreGames.lines.length + 2;
                int offset = moreGames.clipY - moreGames.scroll % textHeight;
                int lineOffset = moreGames.scroll / textHeight % maxOffset;

                g.setClip(moreGames.clipX, moreGames.clipY, moreGames.clipW, moreGames.clipH);
                g.setFont(GameUtil.font(2));

                for (int i = 0; i < maxOffset; i++) {
                    if (lineOffset < moreGames.lines.length) {
                        GameUtil.drawText(g, GameUtil.screenWidth >> 1, offset, moreGames.lines[lineOffset], 2, 17, 0, moreGames.colors[1], 0);
                    }

                    offset += textHeight;
                    if (++lineOffset < maxOffset) continue;
                    lineOffset = 0;
                }
            }

            // The visit arrow shows when the current game has a link, or a JAD key whose value
            // exists. On the operator page it follows platformRequest, and an open message hides
            // it unless platformRequest is on.
            boolean showArrow = false;
            if (moreGames.getProperty(new StringBuffer().append("moregames.game.").append(moreGames.current).append(".link").toString()) != null) {
                showArrow = true;
            }

            String linkJadKey = moreGames.getProperty(new StringBuffer().append("moregames.game.").append(moreGames.current).append(".link.jad.key").toString());
            if ((linkJadKey != null) && (moreGames.getProperty(linkJadKey) != null)) {
                showArrow = true;
            }
            if ((moreGames.getProperty("moregames.operator.link") != null) && (moreGames.current == moreGames.count)) {
                if (moreGames.platformRequest) {
                    showArrow = true;
                } else {
                    showArrow = false;
                }
            }
            if (moreGames.messageShown && !moreGames.platformRequest) {
                showArrow = false;
            }

            // With hooked images, pages are counted as the indices 0..count for which getGame
            // returns non-null.
            int games = moreGames.count;
            if (moreGames.hookImages) {
                games = 0;
                for (int i = 0; i <= moreGames.count; i++) {
                    if (moreGames.getGame(i) != null) {
                        games += 1;
                    }
                }
            }

            // The arrows image is a strip of frames imageWidth wide; drawing it shifted left by k
            // widths inside a one-frame clip shows frame k. Frames 5 and 4 are the left and right
            // side arrows, shown only when there is more than one page and no message is open.
            if ((moreGames.arrows != null) && (games > 1) && (moreGames.count > 1) && !moreGames.messageShown) {
                g.setClip(0, 0, moreGames.imageWidth, GameUtil.screenHeight);
                g.drawImage(moreGames.arrows, -(5 * moreGames.imageWidth), (GameUtil.screenHeight >> 1) - (moreGames.imageHeight >> 1), 20);
                g.setClip(GameUtil.screenWidth - moreGames.imageWidth, 0, moreGames.imageWidth, GameUtil.screenHeight);
                g.drawImage(moreGames.arrows, GameUtil.screenWidth - moreGames.imageWidth - 4 * moreGames.imageWidth, (GameUtil.screenHeight >> 1) - (moreGames.imageHeight >> 1), 20);
            }

            // The bottom-left corner shows frame 0 when visiting is possible, or the visit text
            // when there is no arrows image.
            if (showArrow && (moreGames.arrows != null)) {
                g.setClip(0, GameUtil.screenHeight - moreGames.imageHeight, moreGames.imageWidth, moreGames.imageHeight);
                g.drawImage(moreGames.arrows, 0 * moreGames.imageWidth, GameUtil.screenHeight - moreGames.imageHeight, 20);
            } else if (showArrow && (moreGames.arrows == null) && (moreGames.visitText != null)) {
                g.setClip(0, GameUtil.screenHeight - moreGames.imageHeight, GameUtil.screenWidth, moreGames.imageHeight);
                g.drawString(moreGames.visitText, 0, GameUtil.screenHeight, 36);
            }
            // When the image exists, the bottom-right corner always shows frame 1 and the method
            // returns there.
            if (moreGames.arrows != null) {
                g.setClip(GameUtil.screenWidth - moreGames.imageWidth, GameUtil.screenHeight - moreGames.imageHeight, moreGames.imageWidth, moreGames.imageHeight);
                g.drawImage(moreGames.arrows, GameUtil.screenWidth - moreGames.imageWidth - 1 * moreGames.imageWidth, GameUtil.screenHeight - moreGames.imageHeight, 20);
                return;
            }
            // Without the image, the back text is drawn at the bottom-right under the same
            // conditions as the visit text.
            if (showArrow && (moreGames.arrows == null) && (moreGames.visitText != null)) {
                g.setClip(0, GameUtil.screenHeight - moreGames.imageHeight, GameUtil.screenWidth, moreGames.imageHeight);
                g.drawString(moreGames.backText, GameUtil.screenWidth, GameUtil.screenHeight, 40);
            }
        }
    }

    // Обработка нажатий клавиш для "Других игр"
    public static boolean moreGamesKey(int key) {
        if (moreGames == null) {
            return false;
        }
        boolean result;

        // While a message is open only keys 7 and 8 are handled: 7 opens the current game when
        // platformRequest is set, and 8 clears the text area and closes the message.
        if (moreGames.messageShown) {
            switch (key) {
                case 7: {
                    if (moreGames.platformRequest) {
                        moreGames.openGame(moreGames.current);
                        result = true;
                        break;
                    }
                    result = false;
                    break;
                }

                case 8: {
                    moreGames.clipH = 0;
                    moreGames.clipW = 0;
                    moreGames.clipY = 0;
                    moreGames.clipX = 0;
                    moreGames.lines = null;
                    moreGames.messageShown = false;
                    moreGames.reset();
                    result = true;
                    break;
                }
                default:
                    result = false;
                    break;
            }
        } else {
            switch (key) {
                // Key 3 steps back and key 4 steps forward. Without hooked images, pages cycle
                // through 1..count; with them, indices without a game are skipped, and stepping
                // below 0 jumps to count + 1 while stepping past count jumps to 0 before the next
                // step.
                case 3: {
                    if (moreGames.hookImages) {
                        while (moreGames.getGame(--moreGames.current) == null) {
                            if (moreGames.current < 0) {
                                moreGames.current = moreGames.count + 1;
                            }
                        }
                    } else if (moreGames.current > 1) {
                        moreGames.current--;
                    } else {
                        moreGames.current = moreGames.count;
                    }
                    moreGames.reset();
                    result = true;
                    break;
                }

                case 4: {
                    if (moreGames.hookImages) {
                        while (moreGames.getGame(++moreGames.current) == null) {
                            if (moreGames.current > moreGames.count) {
                                moreGames.current = 0;
                            }
                        }
                    } else if (moreGames.current < moreGames.count) {
                        moreGames.current++;
                    } else {
                        moreGames.current = 1;
                    }
                    moreGames.reset();
                    result = true;
                    break;
                }

                case 7: {
                    // On a non-empty list, key 7 opens the current game, first shows the exit-app
                    // text when exitApp is set, or shows the no-browser text when platformRequest
                    // is off; on the operator page without platformRequest it does nothing. The
                    // key is reported handled either way.
                    if (moreGames.count > 0) {
                        if ((moreGames.getProperty("moregames.operator.name") != null) && (moreGames.count == 1)) {
                            if (!moreGames.platformRequest) {
                                result = true;
                                break;
                            }
                            if (moreGames.exitApp) {
                                moreGames.showMessage(moreGames.getProperty("moregames.text.exitapp"));
                            } else {
                                moreGames.openGame(moreGames.current);
                            }
                        } else if (moreGames.platformRequest) {
                            if (moreGames.exitApp) {
                                moreGames.showMessage(moreGames.getProperty("moregames.text.exitapp"));
                            } else {
                                moreGames.openGame(moreGames.current);
                            }
                        } else {
                            if ((moreGames.getProperty("moregames.operator.name") != null) && (moreGames.count == moreGames.current)) {
                                result = true;
                                break;
                            }
                            moreGames.showMessage(moreGames.getProperty("moregames.text.nobrowser"));
                        }
                    }
                    result = true;
                    break;
                }

                case 8: {
                    // Key 8 leaves the page.
                    moreGamesActive = false;
                    result = true;
                    break;
                }

                default: {
                    result = false;
                    break;
                }
            }
        }
        if (!result && (moreGames != null) && (key == 8) && moreGamesActive) {
            moreGamesActive = false;
            result = true;
        }

        return result;
    }
}
