/*
 * Checks scoring and turn order on games built directly, without the setup screen. newGame creates
 * the two bowlers and starts the game, roll clears standing pins and triggers scoring, and
 * lastShot finds the shot screen queued for the next ball; SaveTest reuses all three.
 * GameData.instance keeps the best score between games, so the second game in the scoring test
 * runs against the 300 left by the first.
 */
package bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoringTest extends Game {
    /** A game as PlayerSetupScreen starts it; the second bowler's state is the mode. */
    static BowlingScreen newGame(int mode) {
        BowlerModel first = new BowlerModel();
        BowlerModel second = new BowlerModel();
        first.setModel(4);
        second.setModel(4);
        second.state = mode;
        BowlingScreen game = new BowlingScreen(first, second, null);
        game.onSelect(21);
        return game;
    }

    /** Knocks down the given number of the standing pins and scores the roll. */
    static void roll(BowlingScreen game, int pins) {
        // Clears standing pins in index order until the count is used up, so asking for more than
        // remain clears the rest, e.g. 10 after a 7 clears three.
        for (int i = 0; i < 10 && pins > 0; i++) {
            if (game.pinsStanding[i]) {
                game.pinsStanding[i] = false;
                pins--;
            }
        }
        game.onSelect(22);
    }

    /** The shot screen queued last: PlayScreen for a human, ShotPlanner for the CPU. */
    static GameScreen lastShot() {
        GameScreen shot = null;
        // Walks the screen list from the current node to its end and keeps the last match, so a
        // later queued shot wins; null when none is queued.
        for (ScreenNode node = tBowlingMidlet.screens.getCurrent(); node != null; node = node.next) {
            if (node.screen instanceof PlayScreen || node.screen instanceof ShotPlanner) {
                shot = node.screen;
            }
        }
        return shot;
    }

    @Test
    public void scoresStrikesSparesTheTenthFramesBonusAndAPerfectGameAndKeepsTheBest() {
        PlayerSetupScreen.levelIndex = 1;
        GameData.instance.scoresB.best = 0;
        BowlingScreen perfect = newGame(0);
        // Ten strikes plus two bonus balls in the tenth frame; frames[9].third holds the running
        // total.
        for (int i = 0; i < 12; i++) {
            roll(perfect, 10);
        }
        assertNull("solo: the second bowler is dropped", perfect.bowlers[1]);
        assertEquals(11, perfect.frameIndex);
        assertEquals(300, perfect.bowlers[0].frames[9].third);
        assertEquals(300, GameData.instance.scoresB.best);

        BowlingScreen game = newGame(0);
        int[] rolls = { 10, 7, 3, 9, 0, 10, 10, 10, 4, 2, 0, 0, 8, 2, 10, 7, 3 };
        for (int pins : rolls) {
            roll(game, pins);
        }
        // Running totals: strike 10+7+3=20, spare 10+9=39, open 48, strikes 78, 102 and 118, then
        // 124, 124, spare 10+10=144, and a tenth frame of 10, 7, 3 reaching 164.
        int[] totals = { 20, 39, 48, 78, 102, 118, 124, 124, 144, 164 };
        for (int i = 0; i < 10; i++) {
            assertEquals("frame " + (i + 1), totals[i], game.bowlers[0].frames[i].third);
        }
        assertEquals(-2, game.bowlers[0].frames[0].first);
        assertEquals(-1, game.bowlers[0].frames[1].second);
        assertEquals(11, game.frameIndex);
        assertEquals("a lower game keeps the best", 300, GameData.instance.scoresB.best);
    }

    @Test
    public void aBallThatHitsNothingPlaysTheBowlersReaction() {
        BowlingScreen game = newGame(0);
        roll(game, 5);
        assertEquals("five pins: no reaction, the bowler is hidden", -1, game.pendingBowler);
        roll(game, 0);
        assertEquals(0, game.pendingBowler);
        assertEquals(3, game.bowlers[0].currentAnim);
    }

    @Test
    public void turnsAlternateWithTheCpuAndWithASecondPlayer() {
        BowlingScreen cpu = newGame(1);
        assertSame(cpu.bowlers[0], ((PlayScreen) lastShot()).bowler);
        roll(cpu, 3);
        // An open frame of 3 and 4 ends the first bowler's turn, and the CPU's strike then ends
        // frame 0 with both turns done.
        roll(cpu, 4);
        assertEquals(1, cpu.bowlerIndex);
        assertSame(cpu.bowlers[1], ((ShotPlanner) lastShot()).bowler);
        roll(cpu, 10);
        assertEquals(10, cpu.bowlers[1].frames[0].third);
        assertEquals(1, cpu.frameIndex);
        assertEquals(0, cpu.bowlerIndex);
        assertTrue(lastShot() instanceof PlayScreen);

        BowlingScreen two = newGame(2);
        roll(two, 10);
        assertSame(two.bowlers[1], ((PlayScreen) lastShot()).bowler);
    }
}
