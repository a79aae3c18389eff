package bowling;

import javax.microedition.lcdui.Graphics;

/**
 * Credits text from the string table in paged form; back returns to the parent.
 */
public final class CreditsScreen extends GameScreen {

    private final TextRenderer text;

    public CreditsScreen(GameScreen parent) {
        super(10, false);
        // Messages 140..152 go through the renderer, which pages them and goes back to parent;
        // handleKey only forwards.
        text = new TextRenderer(parent, 7, 140, 152, true);
    }

    public final void paint(Graphics g) {
        text.paint(g);
    }

    public final boolean handleKey(int key) {
        return text.handleKey(key);
    }

    public final boolean onSelect(int index) {
        return true;
    }
}
