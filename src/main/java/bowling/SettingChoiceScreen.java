/*
 * Lets the player pick one setting. The constructor's type picks three string ids for the labels,
 * and select stores the chosen index in the matching PlayerSetupScreen static: modeIndex for type
 * 1, levelIndex for 2 and styleIndex for 3. Both select and back push the parent with id 14.
 */
package bowling;

import javax.microedition.lcdui.Graphics;

import privetia.stringtable.StringTable;

public final class SettingChoiceScreen extends GameScreen {

    // The screen leaves after saving the corresponding selection
    private final int settingType;
    private final String[] labels;
    private GameScreen parent;

    private ImageOptionList menu;

    public SettingChoiceScreen(GameScreen aParent, int aType) {
        super(15, false);
        settingType = aType;
        // Any type other than 1 to 3 leaves this empty, so the menu has no entries and select
        // stores nothing.
        int[] lidList = new int[0];

        switch (aType) {
            case 1:
                lidList = new int[3];
                lidList[0] = 24;
                lidList[1] = 25;
                lidList[2] = 27;
                break;

            case 2:
                lidList = new int[3];
                lidList[0] = 20;
                lidList[1] = 21;
                lidList[2] = 22;
                break;

            case 3:
                lidList = new int[3];
                // Type 3 uses the consecutive ids 34, 35 and 36.
                for (int i = 0; i < lidList.length; i++) {
                    lidList[i] = 34 + i;
                }
                break;
        }

        // Fill up the labels
        labels = new String[lidList.length];
        for (int i = 0; i < lidList.length; i++) {
            labels[i] = StringTable.getMessage(lidList[i]);
        }

        menu = new ImageOptionList(true, true, false, 2, 0, labels, 165, 136);
        parent = aParent;
    }

    public final boolean handleKey(int keys) {

        if ((keys & 2) != 0) {
            menu.selectPrevious();
        } else if ((keys & 0x40) != 0) {
            menu.selectNext();
        } else if ((keys & 0x4100) != 0) {

            // The menu position itself is the stored value, so the label order defines it. Picking
            // the second level label sets levelIndex 1, which PlayScreen uses for meter speeds and
            // ShotPlanner for aim scatter.
            final int choice = menu.selectedIndex;
            switch (settingType) {
                case 1:
                    PlayerSetupScreen.modeIndex = choice;
                    break;
                case 2:
                    PlayerSetupScreen.levelIndex = choice;
                    break;
                case 3:
                    PlayerSetupScreen.styleIndex = choice;
                    break;
            }

            tBowlingMidlet.screens.push(14, parent);
            return true;
        } else if ((keys & 0xa000) != 0) {
            tBowlingMidlet.screens.push(14, parent);
            return true;
        }
        return false;
    }

    public final void paint(Graphics g) {
        menu.paint(g);
    }

    public final boolean onSelect(int stepId) {
        return true;
    }
}
