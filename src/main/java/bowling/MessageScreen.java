/*
 * Asks whether to clear the stored scores by drawing a caption at the screen centre over a panel.
 * Either answer pushes the parent back with index 5 and returns true, which ends this screen.
 */
package bowling;

import javax.microedition.lcdui.Graphics;

import privetia.projectcontrol.ProjectLimits;
import privetia.stringtable.StringTable;

public final class MessageScreen extends GameScreen
{
	protected MenuList panel;

	private GameScreen parent;

	public MessageScreen(GameScreen parent)
	{
		super(10, false);
		this.parent = parent;
		panel = new MenuList(null, 3, UiConstants.smallFont, false);
	}

	public void paint(Graphics g)
	{
		panel.paint(g);

		final int centerX = ProjectLimits.width / 2;
		final int centerY = ProjectLimits.height / 2;

		// draw the caption
		g.setColor(0xffffff);
		g.setFont(UiConstants.smallFont);
		g.drawString(StringTable.getMessage(167),
			centerX, centerY, Graphics.HCENTER | Graphics.BOTTOM);
		tBowlingMidlet.drawStrings(g, 169,
			168);
	}
	
	/**
	 * clears the panel items
	 */
	public boolean onSelect(int leftSoftKey)
	{
		panel.setItems(null, true);
		return true;
	}

	public boolean handleKey(int key)
	{

		// Bit 0x4000 confirms and clears the scores, and bit 0x2000 declines; any other key is
		// ignored.
		if ((key & 0x4000) != 0)
		{
			// yes: clear the stored scores
			GameData.clearScores();
			tBowlingMidlet.screens.push(5, parent);
			return true;
		}
		if ((key & 0x2000) != 0)
		{
			tBowlingMidlet.screens.push(5, parent);
			return true;
		}

		return false;
	}

}
