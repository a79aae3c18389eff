/*
 * Checks the screen the app opens on: a main menu of six string-table labels in the given order,
 * starting on Play, whose selection moves one entry per UP or DOWN press.
 */
package bowling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import privetia.stringtable.StringTable;

public class StartTest extends Game {
    @Test
    public void startsToTheMainMenuWithItsSixEntriesAndMovesTheSelection() {
        MainMenuScreen menu = (MainMenuScreen) Game.current();
        String[] expected = new String[6];
        int[] ids = { 4, 5, 10, 6, 164, 138 };
        for (int i = 0; i < ids.length; i++) {
            expected[i] = StringTable.getMessage(ids[i]);
        }
        assertArrayEquals(expected, menu.menuItems);
        assertEquals("Play", menu.menu.getSelectedItem());
        Game.press(Game.DOWN, Game.DOWN);
        assertEquals(2, menu.menu.selectedIndex);
        Game.press(Game.UP, Game.UP);
        assertEquals(0, menu.menu.selectedIndex);
    }
}
