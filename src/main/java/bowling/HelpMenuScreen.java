package bowling;

import javax.microedition.lcdui.Graphics;

import privetia.stringtable.StringTable;

/**
 * Help menu with the two help texts that the pause menu also offers; back returns to the parent.
 */
public final class HelpMenuScreen extends GameScreen {

    private final GameScreen parent;
    private final ImageOptionList menu;

    public HelpMenuScreen(GameScreen aParent) {
        super(5, false);
        parent = aParent;
        String[] items = new String[2];
        items[0] = StringTable.getMessage(162);
        items[1] = StringTable.getMessage(163);
        menu = new ImageOptionList(true, true, false, 2, 0, items, 165, 136);
    }

    /**
     * Bits are checked in order and the first match wins. 2 selects the previous item, 0x40 the
     * next, 0x4100 opens a text, and 0xa000 returns to the parent with transition 4.
     */
    public final boolean handleKey(int keys) {
        if ((keys & 2) != 0) {
            menu.selectPrevious();
        } else if ((keys & 0x40) != 0) {
            menu.selectNext();
        } else if ((keys & 0x4100) != 0) {
            // The same message ranges the pause menu shows for entries 162 and 163.
            if (menu.selectedIndex == 0) {
                tBowlingMidlet.screens.push(7, new TextRenderer(this, 7, 105, 124, true));
            } else {
                tBowlingMidlet.screens.push(7, new TextRenderer(this, 7, 95, 103, true));
            }
            return true;
        } else if ((keys & 0xa000) != 0) {
            tBowlingMidlet.screens.push(4, parent);
            return true;
        }
        // Movement keys return false. Only opening a text or going back reports the key as taken.
        return false;
    }

    public final void paint(Graphics g) {
        menu.paint(g);
    }

    public final boolean onSelect(int index) {
        return true;
    }
}
