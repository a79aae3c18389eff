/*
 * Loads game data and lists the saved slots. Index 0 holds a string-table entry, index 1 a blank
 * row, and saved slots fill index 2 onward. Select resumes the chosen slot through GameData, and
 * back pushes the parent screen.
 */
package bowling;

import javax.microedition.lcdui.Graphics;

import privetia.stringtable.StringTable;

public final class SaveSlotScreen extends GameScreen {

    private GameScreen parent;
    protected ImageOptionList menu;

    public SaveSlotScreen(GameScreen aParent) {
        super(13, false);

        parent = aParent;
        GameData.instance.load();

        String[] options;
        final int[] slots = GameData.instance.getSavedSlotIds();

        // With no saved slots, the list holds only the string and the blank row, the right soft
        // key id is 0, and the selection starts on row 1.
        if (slots == null) {
            options = new String[2];

            options[0] = StringTable.getMessage(24);
            options[1] = "";
        } else {
            options = new String[slots.length + 2];
            options[0] = StringTable.getMessage(40);
            options[1] = "";

            for (int i = 0; i < slots.length; i++) {
                options[2 + i] = StringTable.getMessage(slots[i]);
            }
        }

        menu = new ImageOptionList(true, true, false, 1, 2, options, 165, (slots != null) ? 136 : 0);

        if (slots == null) {
            menu.setSelectedIndex(1);
        } else {
            menu.setSelectedIndex(2);
        }
    }

    public final boolean onSelect(int stepId) {
        return true;
    }

    public final void paint(Graphics g) {
        menu.paint(g);
    }

    public final boolean handleKey(int keys) {

        // Up from row 2 or above wraps to the last item, and down from the last wraps to row 2.
        if ((keys & 2) != 0) {

            if (menu.selectedIndex <= 2) {
                menu.setSelectedIndex(menu.getItemCount() - 1);
            } else {
                menu.selectPrevious();
            }
        } else if ((keys & 0x40) != 0) {

            if (menu != null && menu.selectedIndex < (menu.getItemCount() - 1)) {
                menu.selectNext();
            } else {
                menu.setSelectedIndex(2);
            }
        } else if ((keys & 0x4100) != 0) {

            // Slot rows start at 2, so subtracting 2 gives the position in the id list; when
            // resumeSlot returns false the screen stays.
            final int index = menu.selectedIndex - 2;
            boolean result = GameData.instance.resumeSlot(index, this);
            if (result) {
                return true;
            }
        } else if ((keys & 0xa000) != 0) {
            tBowlingMidlet.screens.push(12, parent);
            return true;
        }

        return false;
    }
}
