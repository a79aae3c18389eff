package bowling;

import javax.microedition.lcdui.Graphics;

import privetia.projectcontrol.ProjectLimits;

/**
 * Loading screen: the logo with a bar that fills as loading steps finish. It finishes at step 4,
 * so the screen queued behind it takes over.
 */
public final class IntroScreen extends GameScreen {

    private int progress = 0;

    public IntroScreen() {
        super(0, false);
    }

    public final void setProgress(int step) {
        progress = step;
    }

    public final boolean isFinished() {
        return progress >= 4;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ProjectLimits.width, ProjectLimits.height);
        final int y = tBowlingMidlet.drawLogo(g, -1) + 10;
        final int width = ProjectLimits.width / 2;
        final int x = (ProjectLimits.width - width) / 2;
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, width, 6);
        g.setColor(0xFFCC00);
        // Progress 0..4 fills the frame's inside in quarters. On a 240 px wide screen the frame is
        // 120 px, and step 2 fills 117 × 2 / 4 = 58 px.
        g.fillRect(x + 2, y + 2, (width - 3) * progress / 4, 3);
    }

    public final boolean onSelect(int index) {
        return true;
    }

    public final boolean handleKey(int key) {
        return false;
    }
}
