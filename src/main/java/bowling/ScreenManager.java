/*
 * A full-screen canvas that runs its own thread and drives a linked queue of screen nodes. Only
 * the head node is the live screen. On each loop pass the screen handles input. If it returns true
 * and is still current, the queue is popped until some node accepts selection; otherwise the
 * screen is drawn and flushed. A paused flag with wait/notify halts the loop while the canvas is
 * hidden or paused, and key presses are folded into one flag word that takeKeyState hands out.
 */
package bowling;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import privetia.projectcontrol.ProjectLimits;

public final class ScreenManager extends GameCanvas implements Runnable {

    /**
     * ScreenManager Constructor.
     * @param disp display this canvas is shown on
     * @param viewport not used
     */
    public ScreenManager(Display disp, int viewport) {
        // Passing false keeps key events flowing to keyPressed, which is the only source of
        // keyState.
        super(false);
        display = disp;
        setFullScreenMode(true);
        graphics = this.getGraphics();

        depth = 0;
        current = null;
        last = null;

        // The thread starts here with an empty queue, so until a node is pushed the loop only
        // sleeps.
        display.setCurrent(this);

        Thread th = new Thread(this);
        th.start();
    }

    public final void showNotify() {
        resume();
    }

    public final void hideNotify() {
        suspend();
    }

    /**
     * The flag is cleared before notifyAll so the waiting loop, rechecking under the lock, sees it
     * false and leaves its wait.
     */
    public final void wakeUp() {
        paused = false;
        synchronized (this) {
            notifyAll();
        }
    }

    public final void pause() {
        paused = true;
    }

    /**
     * The current screen gets the suspend time so it can account for the gap when resumed.
     */
    public final void suspend() {
        pause();
        if (current != null && current.screen != null) {
            current.screen.setPauseState(System.currentTimeMillis(), true);
        }
    }

    public final void resume() {
        setFullScreenMode(true);
        if (current != null && current.screen != null) {
            current.screen.onPauseChanged(System.currentTimeMillis(), true);
        }

        wakeUp();
    }

    /**
     * Returns false when the node's screen accepts the selection, and true for a null node, a
     * missing screen or a refusal; popAll keeps popping while this is true.
     */
    public final boolean processNode(ScreenNode node) {
        if (node != null && node.screen != null && node.screen.onSelect(node.index)) {
            wakeUp();
            return false;
        }

        return true;
    }

    public final void push(int select, GameScreen s) {
        enqueue(new ScreenNode(select, s, null));
    }

    /**
     * Only a node entering an empty queue is selected at once; later nodes wait at the tail until
     * popAll reaches them. depth counts queued nodes.
     */
    public final void enqueue(ScreenNode node) {
        if (current == null) {
            current = node;
            last = current;

            processNode(node);
        } else {
            last.next = node;
            last = node;
        }
        depth++;
    }

    public final void reset() {
        popAll(false);
    }

    /**
     * Example: with A, B, C queued where B refuses onSelect and C accepts, A leaves, B is tried
     * and leaves, C becomes current, and depth falls by two.
     */
    public final void popAll(boolean gc) {
        pause();
        boolean flag = true;
        do {
            if (!flag || current == null) {
                return;
            }
            if (current.screen != null) {
                current.screen.onLeave();
            }
            current = current.next;
            depth--;
            if (gc) {
                System.gc();
            }
            flag = processNode(current);
        } while (true);
    }

    /**
     * Only the head screen gets onLeave; the rest are unlinked without it.
     */
    public final void clearAll() {
        pause();
        if (current.screen != null) {
            current.screen.onLeave();
        }
        do {
            if (current != null) {
                current = current.next;
            }
            if (current == null) {
                break;
            }
        } while (true);
        last = null;
        depth = 0;
    }

    /**
     * Arrow codes and the digit keys 2, 8, 4, 6, 5 map to the same flags; each press overwrites
     * any unread one, so only the latest survives until takeKeyState.
     */
    public final synchronized void keyPressed(int key) {
        if (key == -1 || key == 50) { // Up
            keyState = 2;
        } else if (key == -2 || key == 56) {
            keyState = 64;
        } else if (key == -3 || key == 52) {
            keyState = 4;
        } else if (key == -4 || key == 54) {
            keyState = 32;
        } else if (key == -5 || key == 53) {
            keyState = 256;
        } else if (key == -6) {
            keyState = 8192;
        } else if (key == -7) {
            keyState = 16384;
        }
    }

    /**
     * Read-and-clear, so each press is handed to the caller at most once. It holds the lock that
     * keyPressed takes, so a press between the read and the clear is not lost.
     */
    public final synchronized int takeKeyState() {
        if (keyState == 0) {
            return 0;
        }
        int state = keyState;
        keyState = 0;
        return state;
    }

    public final void stop() {
        // The wake-up lets a paused thread leave its wait and see running false.
        running = false;
        wakeUp();
    }

    public final ScreenNode getCurrent() {
        return current;
    }

    public final void run() {
        while (running) {
            try {
                if (paused) {
                    synchronized (this) {
                        try {
                            // Blocks until wakeUp or stop clears the flag and calls notifyAll; the
                            // flag is checked again under the lock, so a wake-up just before is kept.
                            while (paused)
                                wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                }

                if (current != null && current.screen != null) {
                    GameScreen screen = current.screen;
                    // The screen is captured first so that, if processInput replaced the current
                    // node, neither the reset nor the draw acts on the new screen in this pass.
                    if (current.screen.processInput() && screen == current.screen) {
                        reset();
                    } else if (screen == current.screen && !GameScreen.renderSuspended) {
                        Graphics g = getGraphics();
                        // The clip size is published every frame before render, and TextRenderer
                        // lays out against these values.
                        ProjectLimits.width = g.getClipWidth();
                        ProjectLimits.height = g.getClipHeight();
                        current.screen.render(g);
                        flushGraphics();
                    }
                }
                // Any exception from a frame is swallowed here so the loop keeps running.
                Thread.sleep(10L);
            } catch (Exception ignored) {
            }
        }

    }

    public final Graphics graphics;
    private ScreenNode current;
    private ScreenNode last;
    private Display display; 
    private int depth;
    private boolean running = true;
    private boolean paused = false;
    private int keyState = 0;    
}
