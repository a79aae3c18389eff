package bowling;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import privetia.projectcontrol.ProjectLimits;
import privetia.stringtable.StringTable;

/**
 * Pause menu for In-Game/BowlingScreen 
 */
public final class PauseMenu {
   
    /** Set when the menu was replaced by the no-game message and has to be built again on resume. */
    private boolean needsRebuild = false;
    
    /** 
     * Pause menu list, built depending on the level and on whether
     * a bowling game is currently running. 
     */
    public MenuList menu = null; 
    
    /**
     * Kept so that the no-game list can replace the menu and buildMenu can restore it.
     */
    private String[] items;
    
    private boolean messageVisible = false;
    /**
     * Fixed at construction; buildMenu reads it again on every rebuild.
     */
    private final int level;
    
    /**
     * @param level
     * @param foregroundScreen
     */
    public PauseMenu(int level, GameScreen foregroundScreen) {
        this.messageVisible = false;
        this.level = level; 
        buildMenu();
    }
    
    /**
     * Builds the pause menu, which depends on the level and on whether a
     * bowling game is running. Levels up to 15 get no menu.
     */
     private void buildMenu() {
        
        // Levels up to 15 leave menu null, so handleCommand must not be reached with such a level
        // or menu.selectNext would throw.
        if (this.level > 15) {
            // Levels 16..20 get resume, the two help entries and quit, with no save entry.
            if (this.level <= 20) {

                this.items = new String[4];
                this.items[0] = StringTable.getMessage(7);
                this.items[1] = StringTable.getMessage(162);
                this.items[2] = StringTable.getMessage(163);
                this.items[3] = StringTable.getMessage(42);
                
            } else {
                this.items = new String[5];
                this.items[0] = StringTable.getMessage(7);
                // Item 1 becomes message 153 only when no bowling game exists and the level is not
                // 21; otherwise it is message 41, which saves the game through saveGame.
                if (BowlingScreen.current == null && this.level != 21) {
                    this.items[1] = StringTable.getMessage(153);
                } else {
                    this.items[1] = StringTable.getMessage(41);
                }
                this.items[2] = StringTable.getMessage(162);
                this.items[3] = StringTable.getMessage(163);
                this.items[4] = StringTable.getMessage(42);
            }
            
            // Type 1 makes MenuList center the items and draw scan lines over the whole screen.
            this.menu = new MenuList(this.items, 1, UiConstants.smallFont, false);
            this.needsRebuild = false;
        }
    }
    
    public final void paint(Graphics g) {
        if (this.menu != null) {
            this.menu.paint(g);
        }
        
        // setColor uses only the low 24 bits, so this is black. It clears the bar before the soft
        // key labels are drawn on it.
        g.setColor(0xFF000000);
        g.fillRect(0, ProjectLimits.height - tBowlingMidlet.bottomBarHeight,
            ProjectLimits.width, tBowlingMidlet.bottomBarHeight);
        
        tBowlingMidlet.drawStrings(g, 0, 136);
            
        // The message shows for one paint only, because the flag is cleared right after drawing
        // it.
        if (this.messageVisible) {
            g.setColor(0);
            // An 80 px band across the middle, with the text starting 4 px above the centre.
            g.fillRect(0, ProjectLimits.height / 2 - 40,
                ProjectLimits.width, 80);
            g.setColor(0xFFFFFF);
            g.drawString(StringTable.getMessage(45),
                ProjectLimits.width / 2, ProjectLimits.height / 2 - 4, Graphics.TOP | Graphics.HCENTER);
            this.messageVisible = false;
        }
    }

    /**
     * Order matters here: the message is drawn and flushed first, then the bowling scene and
     * screens are freed, and only then is screen 4 built.
     */
    public final void quitToMainMenu() {
        
       // Set before render, since paint clears it after one draw.
       this.messageVisible = true;
        //  Draw the screen once with the message before the resources are released
        tBowlingMidlet.screens.getCurrent().screen.render(tBowlingMidlet.screens.
            graphics);
        // Pushes that frame to the display before the release steps that follow.
        tBowlingMidlet.screens.flushGraphics();
        
        if (BlankScreen.instance != null) {
            BlankScreen.instance = null; 
        }
        // Bowlers are taken out of the scene before the reference is dropped, so nothing else
        // still points at them.
        if (BowlingScreen.current != null) {
            BowlingScreen.current.removeBowlersFromScene();
            BowlingScreen.current = null;
        }
        
        tBowlingMidlet.
            screens.clearAll();
        // Drops the shared 3D world, so nothing from the game stays reachable when the collection
        // below runs.
        GameScene.
            release();
        // Resources are released and collected before the next screen is built, so both are never
        // held in memory together.
        System.gc();
        
        MainMenuScreen mainMenuScreen = new MainMenuScreen(4);
        tBowlingMidlet.screens.push(
            4, mainMenuScreen);
    }

    /**
     * Same release order as quitToMainMenu but without the message frame. Screens and scene are
     * freed and collected before BlankScreen.instance is pushed.
     */
    public final void backToGame() { 

        tBowlingMidlet.screens.clearAll();
        GameScene.release();
        System.gc();

        // BlankScreen.instance is passed as is; it may be null if quitToMainMenu cleared it
        // before.
        tBowlingMidlet.screens.push(
            16, BlankScreen.instance);
    } 

    public final boolean saveGame() {

        // A failed resume makes handleCommand replace the menu with the no-game message.
        if (!GameData.instance.saveGame(null)) {
            return false; 
        } 
        
        return true; 
    }    
    
    /**
     * @param gameScreen
     * @param param key state bits
     */
    public final void handleCommand(GameScreen gameScreen, int param) {
        // Bit 0x8000 always unpauses first, and the direction and select bits are still checked
        // after it.
        if ((param & 0x8000) != 0) {
            gameScreen.onPauseChanged(System.currentTimeMillis(), false);
        }

        //  Down
        if ((param & 0x40) != 0) {
            // Returning here means a state that also holds up or select bits only moves down.
            this.menu.selectNext();
            return;
        }

        //  Up
        if ((param & 2) != 0) {
            this.menu.selectPrevious();
            return;
        }

        //  Select
        if ((param & 0x4100) != 0) {
            final String choice;
            // Items are matched by their text, so two entries with the same message text would run
            // the first matching branch.
            if ((choice = this.menu.getSelectedItem()).equals(StringTable.getMessage(7))) {
                // The no-game list is swapped back for the full pause menu before leaving, so the
                // next pause shows the normal items.
                if (this.needsRebuild) {
                    buildMenu();
                }
                gameScreen.onPauseChanged(System.currentTimeMillis(), false);
                return;
            }

            if (choice.equals(StringTable.getMessage(41))) {
                // A successful save resumes at once; a failed one keeps the pause open with the
                // notice list.
                if (saveGame()) {
                    gameScreen.onPauseChanged(System.currentTimeMillis(), false);

                    return;
                }

                // Item 0 is shown disabled as a notice and selection starts on item 1, so only the
                // resume entry can be picked.
                this.needsRebuild = true;
                this.items = new String[2];
                this.items[0] = StringTable.getMessage(137);
                this.items[1] = StringTable.getMessage(7);

                this.menu = new MenuList(this.items, 1, UiConstants.smallFont, false);
                // Disabling happens after construction, because setItems enables every item again.
                this.menu.enabled[0] = false;
                this.menu.selectedIndex = 1;
                return;
            }

            if (choice.equals(StringTable.getMessage(153))) {
                // Message 153 is offered only when no bowling game exists, and it goes on from
                // BlankScreen.instance.
                this.backToGame();
                return;
            }

            if (choice.equals(StringTable.getMessage(42))) {
                quitToMainMenu();
                return;
            }

            if (choice.equals(StringTable.getMessage(162))) {
                // Each choice is passed to startTransition as its own pair of numbers; both pairs
                // are kept exactly as written.
                gameScreen.startTransition(105, 124);
                return;
            }

            if (choice.equals(StringTable.getMessage(163))) {
                // Any other item text falls through and does nothing.
                gameScreen.startTransition(95, 103);
            }
        }
    }
}
