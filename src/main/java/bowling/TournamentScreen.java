/*
 * A screen with id 20 that draws nothing. It returns true from onSelect and isFinished and treats
 * any nonzero key mask as handled.
 */
package bowling;

import javax.microedition.lcdui.Graphics;

public final class TournamentScreen extends GameScreen {

    public static TournamentScreen instance = null;
    protected BowlerModel[] bowlers;
    protected BowlingScreen scoreboard;
    protected int frame, currentBowler;
    protected int[] pinScores;
    protected int[] pinsDown;
    protected int[] frameBonus;

    public TournamentScreen(BowlerModel aBowler1, BowlerModel aBowler2, int aGameType) {
        super(20,false);

    }

    public final void paint(Graphics g) {
    }

    public final boolean onSelect(int event) {
        return true;
    }

    public final boolean isFinished() {
        return true;
    }

    public final boolean handleKey(int event) {
        return event != 0;
    }

}
