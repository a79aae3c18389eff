/*
 * Singly linked node that pairs a screen with an integer index.
 */
package bowling;

final class ScreenNode
{
	public int index;
	public GameScreen screen;
	
	public ScreenNode next;
	
	public ScreenNode(int index, GameScreen screen, ScreenNode next)
	{
		this.index = index;
		this.screen = screen;
		this.next = next;
	}
}
