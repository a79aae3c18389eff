/*
 * A menu list that fills the screen with black, draws an optional pin image in the lower right and
 * an optional logo, then the MenuList items, and finally the two soft key labels. The pin image is
 * loaded once into a static field that every instance shares.
 */
package bowling;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import privetia.projectcontrol.ProjectLimits;

/**
 * Derivative of MenuList with background support and image rendering.
 */
public final class ImageOptionList extends MenuList {

    protected boolean showLogo;
    protected boolean showPin;
    protected int leftSoftKeyId;
    protected int rightSoftKeyId;
    public static Image pinImage = null;

    /**
     * Loads the shared pin image on first use.
     */
    public ImageOptionList(boolean aLogoVisible, boolean aPinVisible, boolean aWrap, int aVSpace, int aHSpace, String[] aOptions, int aLeftSoftKeyId, int aRightSoftKeyId) {
        super(aOptions, 2, UiConstants.smallFont, aWrap);
        showLogo = aLogoVisible;
        showPin = aPinVisible;
        leftSoftKeyId = aLeftSoftKeyId;
        rightSoftKeyId = aRightSoftKeyId;
        // If loading fails the image stays null, so a later constructor tries again, and
        // renderMenu skips the pin.
        if (pinImage == null) {
            try {
                pinImage = Image.createImage("/bowling/content/MenuPin.png");
            } catch (Exception e) {
                pinImage = null;
            }
        }
    }

    public final boolean renderMenu(Graphics g, boolean clear) {
        boolean ret = true;

        g.setColor(0);
        g.fillRect(0, 0, ProjectLimits.width, ProjectLimits.height);
        
        if (showPin && pinImage != null) {
            // The pin's bottom-right corner sits one eleventh of the width and one twentieth of
            // the height inside the screen edges; on a 176 by 208 screen that is 160, 198.
            final int px = ProjectLimits.width - (ProjectLimits.width / 11);
            final int py = ProjectLimits.height - (ProjectLimits.height / 20);
            g.drawImage(pinImage, px, py, Graphics.BOTTOM | Graphics.RIGHT);
        }

        if (showLogo) {
            tBowlingMidlet.drawLogo(g, 2);
        }

        // When clear is set the items are not drawn and true is returned.
        if (!clear) {
            ret = super.paint(g);
        }

        // The soft key labels are drawn last so they sit above everything else.
        tBowlingMidlet.drawStrings(g, leftSoftKeyId, rightSoftKeyId);

        return ret;
    }

    public final boolean paint(Graphics g) {
        return renderMenu(g, false);
    }

}
