/*
 * Shows the best score of one of three score sets over the menu view of AnimatedScreen, with the
 * set chosen by the up and down keys. It reuses a World and AnimationManager handed in by the
 * caller instead of loading its own. handleKey cycles the index through 0..2 and calls updateText,
 * which rebuilds the one-line label and value arrays. paint draws these arrays under the logo,
 * framed by a cursor image split into halves. The back keys push returnScreen to leave.
 */
package bowling;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.World;

import privetia.animation.AnimationManager;
import privetia.projectcontrol.ProjectLimits;
import privetia.stringtable.StringTable;

public final class BestScoresScreen extends AnimatedScreen
{
    private GameScreen returnScreen;

    /**
     * index of the selected entry (0..2)
     */
    private int selected = 0;
    /**
     * The image holds the left and right cursor halves side by side, so cursorWidth is half its
     * width.
     */
    private Image cursorImage;
    private int cursorWidth;
    /**
     * Widest label among messages 20 to 22 plus 5 px, so the right cursor half clears every label.
     */
    private int maxLabelWidth = 0;
    private int menuY = -1;
    private String[] valueText;
    private String[] labelText;
    private Font font = UiConstants.titleFont;

    public BestScoresScreen(GameScreen returnScreen, World world, AnimationManager anim)
    {
        super(9);
        finished = false;
        this.scene = world;
        this.animator = anim;
        tBowlingMidlet.loadLogo();

        // The first text line starts below logo variant 2, the same variant that AnimatedScreen
        // draws.
        menuY = tBowlingMidlet.offsetBelowLogo(2);

        labelText = new String[1];
        valueText = new String[1];

        updateText(selected);
        this.returnScreen = returnScreen;

        for (int i = 20; i <= 22; i++)
        {
            int w = font.stringWidth(StringTable.getMessage(i));
            if ((w + 5) > maxLabelWidth)
                maxLabelWidth = w + 5;
        }
        try
        {
            cursorImage = Image.createImage("/bowling/content/soundCursor.png");
            cursorWidth = cursorImage.getWidth() / 2;
        } catch (Exception e)
        {
            System.out.println("Error: can't load file 'soundCursor.png'");
        }
    }

    @Override
    public boolean onSelect(int leftSoftKey)
    {
        activate(1);
        return true; // notify the screen manager to not forward
        // any further finishes
    }

    @Override
    public boolean handleKey(int key)
    {
        // sent by the screen manager
        if ((key & 4) != 0)
        {
            // Bit 4 moves up, wrapping from 0 to 2; bit 0x20 moves down, wrapping from 2 to 0.
            selected--;
            if (selected < 0)
                selected = 2;
            updateText(selected);
        }
        else if ((key & 0x20) != 0)
        {
            selected++;
            if (selected > 2)
                selected = 0;
            updateText(selected);
        }
        else if ((key & 0xa000) != 0)
        {
            // back to the menu screen
            tBowlingMidlet.screens.push(4, returnScreen);
            // True travels back through dispatchPendingKey and processInput as the request to
            // leave this screen.
            return true;
        }

        return false;
    }

    public void paint(Graphics g)
    {

        // without the line clearing, images bleed over
        g.setClip(0, 0, ProjectLimits.width, ProjectLimits.height);

        super.paint(g);

        if (showingSplash)
        {
            // draw menu items

            g.setColor(0xFFCC00);
            // drawStrings returns the y below the labels, and the values start there.
            int finalY = TextRenderer.drawStrings(g, labelText, font, 5 + cursorWidth, menuY, Graphics.LEFT,
                    -1, 0);
            g.setColor(0xFFFFFF);
            TextRenderer.drawStrings(g, valueText, font, 5, finalY, Graphics.HCENTER | Graphics.VCENTER, -1, 0);

            // draw the cursor: left half of the image on the left, right half after the labels
            int cursorY = menuY + (font.getHeight() - cursorImage.getHeight()) / 2;
            // Example: a font height of 16 and a cursor height of 10 put the cursor 3 px below
            // menuY. This clip shows only the left half, at x = 2.
            g.setClip(2, cursorY, cursorWidth, cursorImage.getHeight());
            g.drawImage(cursorImage, 2,
                    cursorY, 0);
            // The image is drawn at 2 + maxLabelWidth, but the clip starts one half-width later,
            // so only the right half shows, just past the labels.
            g.setClip(2 + maxLabelWidth + cursorWidth, cursorY, cursorWidth, cursorImage.getHeight());
            g.drawImage(cursorImage, 2 + maxLabelWidth, cursorY, 0);
            // Restores the full clip so the soft labels drawn next are not cut off.
            g.setClip(0, 0, ProjectLimits.width, ProjectLimits.height);

            tBowlingMidlet.drawStrings(g, 165, 0);
        }
    }

    /** fills the label and value text for the given entry
     */
    private void updateText(int selected)
    {
        StringBuffer buffer = new StringBuffer();
        // The cases differ only in the label message (20 + selected) and the score set used; an
        // index outside 0..2 leaves both arrays unchanged.
        switch (selected)
        {
        case 0:
            labelText[0] = StringTable.getMessage(20);
            buffer.append(StringTable.getMessage(14));
            buffer.append(": ");
            buffer.append(GameData.instance.scoresA.best);
            buffer.append("\n");
            valueText[0] = buffer.toString();
            break;
        case 1:
            labelText[0] = StringTable.getMessage(21);
            buffer.append(StringTable.getMessage(14));
            buffer.append(": ");
            buffer.append(GameData.instance.scoresB.best);
            buffer.append("\n");
            valueText[0] = buffer.toString();
            break;
        case 2:
            labelText[0] = StringTable.getMessage(22);
            buffer.append(StringTable.getMessage(14));
            buffer.append(": ");
            buffer.append(GameData.instance.scoresC.best);
            buffer.append("\n");
            valueText[0] = buffer.toString();
            break;
        }
    }
}
