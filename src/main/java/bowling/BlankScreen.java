/*
 * A screen that draws nothing, ignores every key and returns false from onSelect; it passes id 0
 * and false to GameScreen.
 */
package bowling;

import javax.microedition.lcdui.Graphics;

public final class BlankScreen extends GameScreen {

    public static BlankScreen instance = null;

    public BlankScreen() {
        super(0, false);
    }

    public final boolean onSelect(int stepId) {
        return false;
    }

    public final void paint(Graphics g) {
    }

    public final boolean handleKey(int keypress) {
        return false;
    }

}
