package bowling;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen
{
	/** used to indicate that a screen is currently overlayed */
	protected boolean overlayShown = false;

	public static boolean paused = false;
	protected boolean inTransition = false;
	/** blocks key input while set */
	protected boolean inputLocked = false;
	protected static long lastTime;
	/** While set, the screen loop takes input but draws nothing. */
	public static boolean renderSuspended = false;
	protected PauseMenu overlay = null;
	/** text panel shown while in a transition */
	private TextRenderer transition = null;

	/**
	 * Every screen owns an overlay menu; fullScreenOverlay is not used here.
	 */
	GameScreen(int overlayType, boolean fullScreenOverlay)
	{
		overlay = new PauseMenu(overlayType, this);
	}

	/**
	 * Returns true when the screen should be left; while paused it never is, even if a key asked
	 * for it.
	 */
	public final boolean processInput()
	{
		boolean quitScreen = dispatchPendingKey();
		if (paused)
			quitScreen = false;
		else
		{
			if (!quitScreen)
				quitScreen = isFinished();
		}
		return quitScreen;
	}

	public boolean isFinished()
	{
		return false;
	}

	public void onLeave()
	{

	}

	public final void setPauseState(long timeSinceCreation, boolean newPauseState)
	{
		// toggle the internal pause state
		paused = newPauseState;
		// when unpausing, show the overlay
		if (!newPauseState)
		{
			overlayShown = true;
		}

		lastTime = timeSinceCreation;
	}

	/**
	 * Pausing clears the static pause flag, unpausing hides the overlay; this mirrors
	 * setPauseState the other way round.
	 */
	public void onPauseChanged(long timeSinceCreation, boolean isPaused)
	{
		if (isPaused)
			paused = false;
		else
			overlayShown = false;
	
	}

	public final void render(Graphics g)
	{
		// A transition replaces both the screen and its overlay when drawing.
		if (inTransition)
		{
			transition.paint(g);
			return;
		}
		else
			paint(g);

		if (overlayShown)
			overlay.paint(g);
	}

	public abstract boolean handleKey(int key);

	public abstract void paint(Graphics g);

	public abstract boolean onSelect(int leftSoftKey);

	/**
	 * Dispatches the last pressed key, unless input is locked.
	 * @return the result of the dispatch, false if no key was pending
	 */
	public final boolean dispatchPendingKey()
	{
		boolean returnValue = false;
		if (!inputLocked)
		{
			int key = tBowlingMidlet.screens.takeKeyState();
			if (key != 0)
				returnValue = dispatchKey(key);
		}

		return returnValue;
	}

	/**
	 * Dispatches keys to the current object: transition, overlay, or screen.
	 * 
	 * @param key
	 *            Key bits of the pressed key.
	 * @return the result of the screen's handleKey; false for the
	 *         transition and the overlay.
	 */
	private boolean dispatchKey(int key)
	{
		boolean returnValue = false;
		if (inTransition)
		{
			// When the transition panel accepts a key it is dropped, and the key is not treated as
			// quitting the screen.
			returnValue = transition.handleKey(key);
			if (returnValue)
			{
				inTransition = false;
				transition = null;
				returnValue = false;
			}
		}
		else if (overlayShown)
			overlay.handleCommand(this, key);
		else
			returnValue = handleKey(key);

		return returnValue;
	}

	public final void startTransition(int textResourceID, int textSource)
	{
		inTransition = true;
		transition = new TextRenderer(this, 7, textResourceID, textSource, false);
	}
}
