/*
 * Tests for the menu screens. Each test opens a main-menu entry through openFromMainMenu and
 * drives it with key presses. It checks what changed in SoundManager, in GameData's score sets, or
 * in screen fields read by reflection. It ends by backing out with the left soft key. The base
 * class's @After step rebuilds the main menu, so every test starts there.
 */
package bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenusTest extends Game {
    /**
     * Presses the left soft key and waits up to 15 s for a screen of the given class; any other
     * outcome fails by timeout.
     */
    private static void back(Class<?> to) {
        Game.press(Game.LEFT_SOFT);
        Game.waitFor(to.getSimpleName(), () -> to.isInstance(Game.current()));
    }

    @Test
    public void theSoundEntryTogglesTheSound() {
        Game.openFromMainMenu(1, OptionsScreen.class);
        boolean before = SoundManager.enabled;
        Game.press(Game.FIRE);
        assertEquals(!before, SoundManager.enabled);
        // Turning sound off leaves volume 0 and turning it on sets 60, so the expected value
        // follows from the state before the first press.
        assertEquals(before ? 0 : 60, SoundManager.volume);
        Game.press(Game.FIRE);
        assertEquals(before, SoundManager.enabled);
        back(MainMenuScreen.class);
    }

    @Test
    public void theClearPromptsNoKeepsAndYesClearsTheBestScores() {
        OptionsScreen options = (OptionsScreen) Game.openFromMainMenu(1, OptionsScreen.class);
        // Setting a known best first lets the test tell whether answering the prompt cleared it;
        // DOWN then FIRE picks the second options entry.
        GameData.instance.scoresB.best = 120;
        Game.press(Game.DOWN, Game.FIRE);
        Game.waitFor("the prompt", () -> Game.current() instanceof MessageScreen);
        back(OptionsScreen.class);
        assertEquals(120, GameData.instance.scoresB.best);
        // The selection is still on the clear entry, so FIRE prompts again, and the right soft key
        // answers yes this time.
        Game.press(Game.FIRE);
        Game.waitFor("the prompt", () -> Game.current() instanceof MessageScreen);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("the options", () -> Game.current() == options);
        assertEquals(0, GameData.instance.scoresB.best);
    }

    @Test
    public void helpPagesUpAndDownAndGoesBack() {
        Game.openFromMainMenu(2, HelpMenuScreen.class);
        Game.press(Game.FIRE);
        Game.waitFor("the help text", () -> Game.current() instanceof TextRenderer);
        TextRenderer help = (TextRenderer) Game.current();
        assertTrue((Integer) Game.field(help, "pageCount") > 0);
        Game.press(Game.DOWN);
        assertEquals(1, Game.field(help, "page"));
        // From page 1 the first UP reaches page 0 and the second must leave it there.
        Game.press(Game.UP, Game.UP);
        assertEquals(0, Game.field(help, "page"));
        back(HelpMenuScreen.class);
        back(MainMenuScreen.class);
    }

    @Test
    public void bestScoresShowEachDifficultysBest() {
        GameData.instance.scoresA.best = 111;
        GameData.instance.scoresB.best = 222;
        GameData.instance.scoresC.best = 333;
        BestScoresScreen scores = (BestScoresScreen) Game.openFromMainMenu(3, BestScoresScreen.class);
        // The array is fetched once and read again after each press, so the screen must rewrite
        // its entries in place.
        String[] value = (String[]) Game.field(scores, "valueText");
        assertTrue(value[0], value[0].contains("111"));
        Game.press(Game.RIGHT);
        assertTrue(value[0], value[0].contains("222"));
        // From B, two RIGHTs pass C and wrap to A; one LEFT from A wraps back to C.
        Game.press(Game.RIGHT, Game.RIGHT);
        assertTrue(value[0], value[0].contains("111"));
        Game.press(Game.LEFT);
        assertTrue(value[0], value[0].contains("333"));
        back(MainMenuScreen.class);
    }

    @Test
    public void aboutEndsWithTheVersionAndCreditsGoBack() {
        TextRenderer about = (TextRenderer) Game.openFromMainMenu(4, TextRenderer.class);
        String[] lines = (String[]) Game.field(about, "lines");
        assertTrue(lines[lines.length - 1], lines[lines.length - 1].endsWith(" 1.0.0"));
        back(MainMenuScreen.class);

        CreditsScreen credits = (CreditsScreen) Game.openFromMainMenu(5, CreditsScreen.class);
        // The credits lines sit in the screen's private TextRenderer, so two reflective reads
        // reach them.
        String[] text = (String[]) Game.field(Game.field(credits, "text"), "lines");
        assertNotEquals(0, text.length);
        back(MainMenuScreen.class);
    }
}
