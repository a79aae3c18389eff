/*
 * Drives the player setup screen with key presses to pick mode, difficulty and style, and checks
 * the chosen labels. It then starts a game and checks that the game took those choices and the
 * next bowler model.
 */
package bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import privetia.stringtable.StringTable;

public class SetupTest extends Game {
    /**
     * Presses DOWN until the given entry is selected, opens its choice screen, moves down the
     * given number of lines, confirms, and waits for the same setup screen to return.
     */
    private static void choose(int entry, int downs) {
        PlayerSetupScreen setup = (PlayerSetupScreen) Game.current();
        while (((ImageOptionList) Game.field(setup, "menu")).selectedIndex != entry) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
        Game.waitFor("the choice", () -> Game.current() instanceof SettingChoiceScreen);
        for (int i = 0; i < downs; i++) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
        Game.waitFor("the setup", () -> Game.current() == setup);
    }

    @Test
    public void theSetupStartsAGameWithTheChosenModeDifficultyLaneAndModels() {
        Game.openFromMainMenu(0, PlayMenuScreen.class);
        Game.press(Game.FIRE);
        Game.waitFor("the setup", () -> Game.current() instanceof PlayerSetupScreen);
        PlayerSetupScreen setup = (PlayerSetupScreen) Game.current();
        int firstModel = ((int[]) Game.field(setup, "models"))[0];

        choose(0, 1);
        choose(1, 2);
        choose(2, 1);
        String[] items = (String[]) Game.field(setup, "items");
        assertEquals(StringTable.getMessage(25), items[0]);
        assertEquals(StringTable.getMessage(22), items[1]);
        assertEquals(StringTable.getMessage(35), items[2]);

        Game.press(Game.DOWN, Game.RIGHT, Game.DOWN, Game.DOWN, Game.FIRE);
        Game.waitFor("the first shot", () -> Game.current() instanceof PlayScreen);
        BowlingScreen game = BowlingScreen.current;
        assertEquals(1, game.bowlers[1].state);
        assertEquals(2, PlayerSetupScreen.levelIndex);
        assertEquals(1, PlayerSetupScreen.styleIndex);
        // RIGHT moved the first model one step with wrap-around, e.g. 2 becomes 3 and 4 becomes 1.
        assertEquals(firstModel % 4 + 1, game.bowlers[0].getModel());
        assertSame(game.bowlers[0], ((PlayScreen) Game.current()).bowler);
    }
}
