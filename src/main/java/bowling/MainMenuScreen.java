/*
 * A main menu over an animated scene. The constructor loads the scene, then either starts a shared
 * bowler model animation or marks the splash as showing, and builds six menu entries from the
 * string table. On select, key presses free the 3D scene and push the chosen screen; other keys
 * move the selection. onSelect runs when control comes back here: it saves game data, frees the
 * scene again, and picks the activation mode.
 */
package bowling;

import javax.microedition.lcdui.Graphics;

import privetia.animation.AnimationManager;
import privetia.stringtable.StringTable;

public final class MainMenuScreen extends AnimatedScreen {

    public MainMenuScreen(int delay) {
        super(delay);
        animator = new AnimationManager(this);

        loadScene();

        // A delay of 2 builds the shared bowler model that other screens read through
        // AnimatedScreen.bowler, placed slightly below the origin; any other value shows the
        // splash prompt instead.
        if (delay == 2) {

            AnimatedScreen.bowler = new BowlerModel();
            AnimatedScreen.bowler.setModel(1);
            AnimatedScreen.bowler.attach(scene);
            AnimatedScreen.bowler.rootNode.setTranslation(0, -0.2f, 0);
            AnimatedScreen.bowler.startAnim(0, null);
        } else {

            this.showingSplash = true;
        }

        try {
            // Initialize the images
            tBowlingMidlet.loadLogo();
        } catch (Exception e) {
            System.out.println("Error loading graphical menu, switching to text menu");
        }

        menuItems = new String[6];

        int i = 0;
        menuItems[i++] = StringTable.getMessage(4);
        menuItems[i++] = StringTable.getMessage(5);
        menuItems[i++] = StringTable.getMessage(10);
        menuItems[i++] = StringTable.getMessage(6);
        menuItems[i++] = StringTable.getMessage(164);
        // The last slot is filled by array length, so credits stays last; handleKey finds it by
        // comparing with getItemCount() - 1.
        menuItems[menuItems.length - 1] = StringTable.getMessage(138);

        menu = new MenuList(menuItems, 2, UiConstants.menuFont, true);
    }

    public final boolean handleKey(int keypress) {
        boolean retClear = false;

        // In state 0, once the splash is gone, any key ends the intro by firing onStep(0) and
        // stopping track 0.
        if (getState() == 0 && !showingSplash && keypress != 0) {

            onStep(0);
            animator.stop(0);


        } else if (getState() < 2) {

            if ((keypress & 2) != 0) {
                menu.selectPrevious();
            } else if ((keypress & 0x40) != 0) {
                menu.selectNext();
            } else if ((keypress & 0x4100) != 0) {

                // Input is locked and the scene released before the choice is read, so every
                // selection leaves with GameScene.world null.
                this.inputLocked = true;

                // Release resources
                GameScene.release();
                GameScene.world = null;
                GameScene.sceneData = null;

                System.gc();
                final int choice = menu.selectedIndex;

                // Credits returns at once and skips the start time and state change below, unlike
                // the other five entries.
                if (choice == menu.getItemCount() - 1) {
                    tBowlingMidlet.screens.push(10, new CreditsScreen(this));
                    return true;
                } else if (choice == 0) {

                    tBowlingMidlet.screens.push(12, new PlayMenuScreen());
                } else if (choice == 1) {
                    tBowlingMidlet.screens.push(5, new OptionsScreen(this, this.scene, animator));

                } else if (choice == 2) {
                    tBowlingMidlet.screens.push(5, new HelpMenuScreen(this));

                } else if (choice == 3) {
                    tBowlingMidlet.screens.push(5, new BestScoresScreen(this, scene, animator));

                } else if (choice == 4) {

                    tBowlingMidlet.screens.push(7, new TextRenderer(this, 7, 158, 158, true));
                }

                startTime = System.currentTimeMillis();
                setState(2);

            }
        }

        return retClear;
    }

    public final void paint(Graphics g) {
        super.paint(g);
     
        if (showingSplash) {
            tBowlingMidlet.drawStrings(g, 0, 136);
        }
    }

    public final boolean onSelect(int selection) {    
        // Every return to the main menu keeps the settings and best scores for the next start.
        GameData.instance.save();
        // Release resources
        GameScene.release();
        GameScene.world = null;
        GameScene.sceneData = null;

        // Only selection 2 keeps the shared bowler model; any other value clears it and activates
        // with 1.
        if (selection != 2) {

            AnimatedScreen.bowler = null;

            activate(1);

            
        } else {
            activate(0);      
        }
        return true;
    }
}
