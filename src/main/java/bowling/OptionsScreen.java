/*
 * Options menu with a sound toggle and a score-reset entry, drawn through AnimatedScreen's menu
 * view with a scene and animator shared by the caller. The constructor sets the static indices,
 * and handleKey and paint use them to tell the entries apart.
 */
package bowling;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.World;

import privetia.animation.AnimationManager;
import privetia.stringtable.StringTable;

public final class OptionsScreen extends AnimatedScreen
{
    private GameScreen parent;
    public static int soundIndex = -1;
    public static int clearScoresIndex = -1;

    public OptionsScreen(GameScreen parent, World world, AnimationManager anim)
    {
        super(5);
        soundIndex = 0;
        clearScoresIndex = 1;
        menuItems = new String[2];
        menuItems[soundIndex] = StringTable.getMessage(9);
        menuItems[clearScoresIndex] = StringTable.getMessage(160);
        finished = false;
        this.scene = world;
        this.animator = anim;
        menu = new ImageOptionList(true, true, false, 2, 0, menuItems, 0, 0);
        this.parent = parent;

        // indicate the sound option
        menu.markItem(soundIndex);
        // The check mark starts out matching SoundManager.enabled.
        menu.setChecked(soundIndex, SoundManager.enabled);
    }

    /**
     * moves the selection, goes back, or toggles the sound / opens the message screen
     */
    public boolean handleKey(int key)
    {
        int menuIndex = menu.selectedIndex;

        if ((key & 2) != 0)
        {
            menu.selectPrevious();
        }
        else if ((key & 0x40) != 0)
        {
            menu.selectNext();
        }

        else if ((key & 0xa000) != 0)
        {
            // Input stays locked until activate unlocks it on a later return.
            inputLocked = true;
            tBowlingMidlet.screens.push(4, parent);
        }
        else if ((key & 0x4100) != 0)
        {
            // The sound entry flips its check mark and switches SoundManager to match. The
            // clear-scores entry opens a MessageScreen that returns here.
            if (menuIndex == soundIndex)
            {
                boolean useSound = !menu.isChecked(soundIndex);
                menu.setChecked(soundIndex, useSound);

                if (useSound)
                    SoundManager.instance.enable();
                else
                    SoundManager.instance.disable();
            }
            else if (menuIndex == clearScoresIndex)
            {
                tBowlingMidlet.screens.push(10, new MessageScreen(this));
                inputLocked = true;
            }
        }

        // Always false: leaving is handled through screens.push, not through the return value.
        return false;
    }

    public final void paint(Graphics g)
    {
        super.paint(g);

        // The right soft label follows the selection: 136 on clear scores, 134 otherwise.
        int softLabelIndex = (menu.selectedIndex == clearScoresIndex) ? 136 : 134;
        tBowlingMidlet.drawStrings(g, 165, softLabelIndex);
    }
}
