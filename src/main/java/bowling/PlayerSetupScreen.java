package bowling;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import privetia.stringtable.StringTable;

/**
 * Setup before a game: the mode, difficulty and lane style (each chosen in a SettingChoiceScreen),
 * the model of each bowler (left/right or select cycles through the loaded models) and a start
 * entry that hands the bowlers to the BowlingScreen.
 */
public final class PlayerSetupScreen extends GameScreen {

    public static PlayerSetupScreen instance = null;
    /** 0 solo, 1 against the CPU, 2 two players: the second bowler's state when the game starts. */
    public static int modeIndex = 0;
    public static int levelIndex = 0;
    public static int styleIndex = 0;
    /** The first bowler's model (1..4), kept by GameData. */
    public static int firstBowlerModel = 1;
    public static int lastModeIndex = 1;

    public BowlerModel[] players = new BowlerModel[2];

    private static final int[] modeLabels = { 24, 25, 27 };
    private final int startIndex;
    private final BowlingScreen game;
    private final ImageOptionList menu;
    private final String[] items = new String[6];
    private final int[] models = new int[2];
    private final Image[] icons = new Image[5];

    public PlayerSetupScreen(BowlerModel human, BowlerModel second, int selected, int aStartIndex, BowlingScreen aGame) {
        super(14, false);
        instance = this;
        players[0] = human;
        players[1] = second;
        startIndex = aStartIndex;
        game = aGame;
        // Starting one below firstBowlerModel makes that model the first one tried, for example 1
        // gives 0, and the next step is 1 again.
        models[0] = nextModel(firstBowlerModel - 1, 1);
        // The second bowler starts on the next loaded model, so the two differ when two or more
        // models are loaded.
        models[1] = nextModel(models[0], 1);
        // Icons are indexed by model number 1..4, and slot 0 stays null.
        for (int i = 1; i <= 4; i++) {
            icons[i] = BowlerModel.loadIcon(i);
        }
        updateItems();
        menu = new ImageOptionList(true, true, false, 2, 0, items, 165, 136);
        menu.setSelectedIndex(selected);
    }

    /** The next loaded model after the given one in the given direction, wrapping within 1..4. */
    private static int nextModel(int model, int step) {
        for (int i = 0; i < 4; i++) {
            // The +3 keeps the sum non-negative for a step of -1. From 1 with -1: (1 - 1 + 3) % 4
            // + 1 = 4. From 4 with +1: 8 % 4 + 1 = 1.
            model = (model + step + 3) % 4 + 1;
            if (BowlerModel.isLoaded(model)) {
                break;
            }
        }
        return model;
    }

    private void updateItems() {
        // modeIndex must be 0..2, the length of modeLabels.
        items[0] = StringTable.getMessage(modeLabels[modeIndex]);
        items[1] = StringTable.getMessage(20 + levelIndex);
        items[2] = StringTable.getMessage(34 + styleIndex);
        items[3] = StringTable.getMessage(28 + models[0]);
        // The second bowler is named only in a mode that has one.
        items[4] = modeIndex == 0 ? "" : StringTable.getMessage(28 + models[1]);
        items[5] = StringTable.getMessage(170);
    }

    public final boolean handleKey(int keys) {
        final int choice = menu.selectedIndex;
        if ((keys & 2) != 0) {
            menu.selectPrevious();
        } else if ((keys & 0x40) != 0) {
            menu.selectNext();
        } else if ((keys & 0x24) != 0 || ((keys & 0x4100) != 0 && (choice == 3 || choice == 4))) {
            // Row 4 does nothing in solo mode, where the second bowler is unnamed.
            if (choice == 3 || (choice == 4 && modeIndex != 0)) {
                // Left steps back and every other key steps forward.
                models[choice - 3] = nextModel(models[choice - 3], (keys & 4) != 0 ? -1 : 1);
                updateItems();
            }
        } else if ((keys & 0x4100) != 0) {
            // Rows 0..2 open their setting screen with choice + 1. Row 5 falls through and starts
            // the game.
            if (choice < 3) {
                tBowlingMidlet.screens.push(15, new SettingChoiceScreen(this, choice + 1));
                return true;
            }
            players[0].setModel(models[0]);
            players[1].setModel(models[1]);
            players[1].state = modeIndex;
            // The first bowler's model is remembered, so the next setup opens on it.
            firstBowlerModel = models[0];
            tBowlingMidlet.screens.push(startIndex, game);
            return true;
        } else if ((keys & 0xa000) != 0) {
            tBowlingMidlet.screens.push(12, new PlayMenuScreen());
            return true;
        }
        return false;
    }

    public final void paint(Graphics g) {
        menu.paint(g);
        for (int i = 0; i < 2; i++) {
            // An empty name, as in solo mode, gets no icon.
            if (items[3 + i].length() > 1 && icons[models[i]] != null) {
                g.drawImage(icons[models[i]], menu.itemX[3 + i] - 2, menu.itemY[3 + i], Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    /** Back from a SettingChoiceScreen: show the chosen values. */
    public final boolean onSelect(int index) {
        updateItems();
        menu.setItems(items, true);
        return true;
    }
}
