/*
 * Checks saving, loading and pausing through the shared GameData.instance. Games are built and
 * played with ScoringTest.newGame and roll, saved into a slot, and resumed into a new
 * BowlingScreen.current, whose position and scores are compared with the original. Settings live
 * in static fields, so they are saved, zeroed and loaded back. The pause overlay is driven both by
 * Game key presses and by direct handleCommand calls.
 */
package bowling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import privetia.stringtable.StringTable;

public class SaveTest extends Game {
    /**
     * Flattens frames 0 to 10 into 33 values, frame i at indices 3i, 3i+1 and 3i+2, so one array
     * assertion compares a bowler's whole card; frames must hold at least 11 entries.
     */
    private static int[] scores(BowlerModel bowler) {
        int[] all = new int[33];
        for (int i = 0; i < 11; i++) {
            all[3 * i] = bowler.frames[i].first;
            all[3 * i + 1] = bowler.frames[i].second;
            all[3 * i + 2] = bowler.frames[i].third;
        }
        return all;
    }

    /** Plays three frames and the first ball of the fourth, saves, resumes the slot and compares. */
    private static void saveAndResume(int mode, int slot, int slotName) {
        BowlingScreen game = ScoringTest.newGame(mode);
        // Both lists stop after the first ball of the fourth frame. Solo: strike, spare 7-3, open
        // 9-0, then 6. CPU: turns alternate, so the first bowler rolls 10, 7 3, 9 0 and 4, while
        // the CPU rolls 5 4, 10 and 2 6.
        int[] rolls = mode == 0 ? new int[] { 10, 7, 3, 9, 0, 6 } : new int[] { 10, 5, 4, 7, 3, 10, 9, 0, 2, 6, 4 };
        for (int pins : rolls) {
            ScoringTest.roll(game, pins);
        }
        assertEquals(3, game.frameIndex);
        assertEquals(1, game.rollInFrame);
        assertTrue(GameData.instance.saveGame(null));
        assertEquals(slotName, GameData.instance.getSavedSlotIds()[slot]);

        assertTrue(GameData.instance.resumeSlot(slot, null));
        BowlingScreen resumed = BowlingScreen.current;
        // The resumed game must be a new object, so the equalities below check restored state and
        // not the same instance.
        assertNotSame(game, resumed);
        assertEquals(game.frameIndex, resumed.frameIndex);
        assertEquals(game.bowlerIndex, resumed.bowlerIndex);
        assertEquals(game.rollInFrame, resumed.rollInFrame);
        assertArrayEquals(game.pinsStanding, resumed.pinsStanding);
        assertArrayEquals(scores(game.bowlers[0]), scores(resumed.bowlers[0]));
        if (mode == 0) {
            assertNull(resumed.bowlers[1]);
        } else {
            assertEquals(1, resumed.bowlers[1].state);
            assertArrayEquals(scores(game.bowlers[1]), scores(resumed.bowlers[1]));
        }
    }

    @Test
    public void soloAndCpuGamesAreSavedAndResumed() {
        // Both saves run in one test, so the CPU game is expected in slot 1 beside the solo game
        // already in slot 0.
        saveAndResume(0, 0, 43);
        saveAndResume(1, 1, 25);
    }

    @Test
    public void settingsAreWrittenAndReadBack() {
        PlayerSetupScreen.levelIndex = 2;
        PlayerSetupScreen.styleIndex = 1;
        SoundManager.volume = 60;
        GameData.instance.scoresC.best = 187;
        assertTrue(GameData.instance.save());
        // Zeroing the fields means the assertions below pass only if load reads the written values
        // back.
        PlayerSetupScreen.levelIndex = 0;
        PlayerSetupScreen.styleIndex = 0;
        SoundManager.volume = 0;
        GameData.instance.scoresC.best = 0;
        assertTrue(GameData.instance.load());
        assertEquals(2, PlayerSetupScreen.levelIndex);
        assertEquals(1, PlayerSetupScreen.styleIndex);
        assertEquals(60, SoundManager.volume);
        assertEquals(187, GameData.instance.scoresC.best);
    }

    @Test
    public void anEmptySavedGamesListKeepsTheSelectionOnItsLines() {
        // Clears GameData's private recordSaved flags by reflection, so the save writes an empty
        // saved-games list.
        java.util.Arrays.fill((boolean[]) Game.field(GameData.instance, "recordSaved"), false);
        assertTrue(GameData.instance.save());
        SaveSlotScreen saved = new SaveSlotScreen(null);
        saved.handleKey(0x40);
        assertEquals(1, saved.menu.selectedIndex);
    }

    @Test
    public void theSwingMeterStandsStillWhileThePauseMenuIsOpen() {
        ScoringTest.newGame(0);
        PlayScreen shot = (PlayScreen) ScoringTest.lastShot();
        shot.onSelect(24);
        shot.handleKey(0x100);
        shot.setPauseState(System.currentTimeMillis(), false);
        Game.sleep(1500);
        shot.overlay.handleCommand(shot, 0x100);
        shot.isFinished();
        int swing = (Integer) Game.field(shot, "swingValue");
        // The 1.5 s sleep happens with the pause state set; the bound of 400 fails the test if the
        // meter kept moving far from its start.
        assertTrue("the meter starts at 250 and stood still, now " + swing, swing < 400);
    }

    @Test
    public void thePauseMenuContinuesAndQuitsAndSaysWhenNothingCanBeSaved() {
        Game.openFromMainMenu(0, PlayMenuScreen.class);
        Game.press(Game.FIRE);
        Game.waitFor("the setup", () -> Game.current() instanceof PlayerSetupScreen);
        Game.press(Game.UP, Game.FIRE);
        Game.waitFor("the first shot", () -> Game.current() instanceof PlayScreen);
        PlayScreen shot = (PlayScreen) Game.current();
        Game.press(Game.RIGHT_SOFT);
        assertTrue(shot.overlayShown);
        Game.press(Game.FIRE);
        assertFalse(shot.overlayShown);
        Game.press(Game.RIGHT_SOFT, Game.UP, Game.FIRE);
        Game.waitFor("the main menu", () -> Game.current() instanceof MainMenuScreen);
        // Quitting through the overlay must clear BowlingScreen.current, so the PauseMenu below is
        // built directly for the old shot, with no game left to save.
        assertNull(BowlingScreen.current);

        PauseMenu pause = new PauseMenu(21, shot);
        shot.setPauseState(System.currentTimeMillis(), false);
        pause.handleCommand(shot, 0x40);
        pause.handleCommand(shot, 0x100);
        assertEquals(StringTable.getMessage(137), pause.menu.items[0]);
        assertEquals(StringTable.getMessage(7), pause.menu.getSelectedItem());
        pause.handleCommand(shot, 0x100);
        assertFalse(shot.overlayShown);
    }
}
