package bowling;

import javax.microedition.lcdui.Graphics;

import privetia.stringtable.StringTable;

/**
 * Play menu with two entries: entry 0 opens the setup of a new game, entry 1 opens the save slot
 * screen.
 */
public final class PlayMenuScreen extends GameScreen
{
    /**
     * the menu list of this screen
     */
    protected ImageOptionList menu;
    /**
     * result of the last menu paint, recorded only while input is locked
     */
    protected boolean menuDone;

    /**
     * entries of the menu
     */
    private String[] menuItems;

    private boolean exitPressed = false;

    public PlayMenuScreen()
    {
        super(12, false);

        menuItems = new String[2];
        menuItems[0] = StringTable.getMessage(14);
        menuItems[1] = StringTable.getMessage(15);

        menu = new ImageOptionList(true, true, false, 1, 2, menuItems, 165,
                136);
    }

    public final boolean handleKey(int key)
    {
        // Key bits as ScreenManager.keyPressed sets them: 2 is up, 0x40 down, 0x4100 fire or the
        // right soft key (256 | 16384), and 0xa000 includes the left soft key (8192).
        if ((key & 2) != 0)
        {
            menu.selectPrevious();
        }
        else if ((key & 0x40) != 0)
        {
            menu.selectNext();
        }
        else if ((key & 0x4100) != 0)
        {
            // From here on paint records the menu's done result, so isFinished can end the screen.
            inputLocked = true;
            int selectedMainMenu = menu.selectedIndex;
            GameScreen newState = null;

            switch (selectedMainMenu)
            {
            case 0:
                BowlerModel humanPlayer = new BowlerModel();
                BowlerModel secondPlayer = new BowlerModel();
                // State 0 leaves the second bowler out until the setup starts a game with one.
                secondPlayer.state = 0;
                // Setup opens on row 0 and pushes the game with index 21 when its start entry is
                // chosen.
                newState = new PlayerSetupScreen(humanPlayer, secondPlayer, 0, 21,
                        new BowlingScreen(humanPlayer, secondPlayer, null));
                break;
            case 1:
                tBowlingMidlet.screens.push(13, new SaveSlotScreen(this));
                break;
            }

            // Entry 1 already switched screen above; with no other case newState would be null.
            if (selectedMainMenu != 1)
                tBowlingMidlet.screens.push(14, newState);
        }
        else if ((key & 0xa000) != 0)
        {
            // Exit waits until the menu has finished drawing; isFinished then hands over to the
            // overlay.
            inputLocked = true;
            exitPressed = true;
        }

        // Every branch returns false.
        return false;
    }

    public final boolean onSelect(int leftSoftkey)
    {
        // Unlocking and clearing menuDone lets a screen that is shown again start fresh; returning
        // true makes processNode accept it.
        inputLocked = false;
        menuDone = false;
        return true;
    }

    public final boolean isFinished()
    {
        // Exit quits only once the menu has reported done; otherwise the plain done result ends
        // the screen.
        if (exitPressed && menuDone)
        {
            overlay.quitToMainMenu();
            return true;
        }

        return menuDone;
    }

    public final void paint(Graphics g)
    {
        // Paint runs every frame; only after a selection locks input does the menu's done result
        // count.
        boolean done = menu.paint(g);
        if (inputLocked)
            menuDone = done;
    }
}
