/*
 * Runs a game for one or two bowlers. On each key 22 selection it counts the felled pins and
 * records them through recordRoll. It then moves bowlerIndex, frameIndex and rollInFrame on and
 * pushes the screens for the next shot. frameIndex runs 0 to 9 for the ten frames, is 10 for bonus
 * rolls after a tenth-frame strike or spare, and is 11 once the game is over. While pendingBowler
 * is set, paint draws the 3D throw. The model's first step callback reaches onStep, which clears
 * pendingBowler so paint returns to the scoreboard.
 */
package bowling;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import privetia.animation.AnimationListener;
import privetia.projectcontrol.ProjectLimits;
import privetia.stringtable.StringTable;

public final class BowlingScreen extends GameScreen implements AnimationListener {
	public static BowlingScreen current = null;

	public BowlerModel[] bowlers = null;
	public int frameIndex = 0;
	public int bowlerIndex = 0;
	public int rollInFrame = 0;
	public int pendingBowler = -1;
	public long animStartTime;

	public boolean[] pinsStanding = null;

	private int idleFrames = 0;
	protected TournamentScreen tournament = null;
	protected GameScene anim = null;
	private Font font = null;
	private int lineHeight, digitWidth;
	private boolean logoShown;
	private int scoreTop;
	private Image bannerImage = null;

	public BowlingScreen(BowlerModel b0, BowlerModel b1, TournamentScreen tournament) {
		super(21, false);
		current = this;
		BlankScreen.instance = null;
		bowlers = new BowlerModel[2];
		bowlers[0] = b0;
		bowlers[1] = b1;
		pinsStanding = new boolean[10];
		this.tournament = tournament;
		// Scoreboard lines: five for one bowler, seven for two.
		int lineCount = (b1 == null ? 5 : 7);

		font = UiConstants.smallFont;
		lineHeight = font.getHeight();
		digitWidth = font.charWidth('9');

		int areaHeight = lineCount * lineHeight;
		int spare = ProjectLimits.height - areaHeight;

		tBowlingMidlet.loadLogo();

		int labelHeight;
		// The logo is shown only if its height plus 5 pixels fits in the height the board leaves.
		// For example, height 208, line height 16 and two bowlers leave 96 pixels, so a 40-pixel
		// logo fits and 51 pixels remain.
		if ((labelHeight = tBowlingMidlet.offsetBelowLogo(0)) + 5 > spare)
			logoShown = false;
		else {
			logoShown = true;
			spare -= labelHeight + 5;
		}

		if (logoShown) {
			// With the logo, the board is centred in the remaining space, or placed against the
			// bottom when under 3 pixels remain; 51 spare pixels give 208 - 112 - 25 - 1 = 70.
			// Without the logo, the board is centred on screen.
			if (spare < 3)
				scoreTop = ProjectLimits.height - areaHeight - 1;
			else
				scoreTop = ProjectLimits.height - areaHeight - spare / 2 - 1;
		} else {
			scoreTop = spare / 2;
		}
	}

	public final boolean isFinished() {
		// idleFrames, which onSelect sets to 60, counts down only while unpaused with no throw
		// playing and stops at 0; the method always returns false.
		if (!paused && pendingBowler < 0)
			idleFrames--;

		if (idleFrames < 0) {
			idleFrames = 0;
		}

		return false;
	}

	public final boolean onSelect(int key) {
		// clean before making the next shot
		bannerImage = null;
		System.gc();

		int kind = -1;

		// Key 22 is a throw, so the current bowler becomes the one whose animation plays.
		if (key == 22) {
			pendingBowler = bowlerIndex;
		}

		if (anim == null) {
			anim = new GameScene(bowlers[0], bowlers[1]);
		}

		// A second bowler whose state is 0 is dropped and treated as absent from here on.
		if (bowlers[1] != null && bowlers[1].state == 0)
			bowlers[1] = null;

		if (key == 22) {
			int i;
			int downCount = 0;

			// A pin counts as knocked over when its pinsStanding entry is false, so downCount is pins
			// standing before the throw minus pins left.
			for (i = 0; i < 10; i++) {
				if (pinsStanding[i] == false) {
					downCount++;
				}
			}

			// recordRoll must run before the indexes move, because it writes into the current
			// bowler and frame.
			kind = recordRoll(downCount);

			try {
				// With all ten down, the strike banner shows if this frame's first roll is coded
				// -2 and the spare banner otherwise; paint blinks it over the throw.
				if (downCount == 10) {
					if (bowlers[bowlerIndex].frames[frameIndex].first != -2)
						bannerImage = Image
								.createImage("/bowling/content/spare.png");
					else if (bowlers[bowlerIndex].frames[frameIndex].first == -2)
						bannerImage = Image
								.createImage("/bowling/content/strike.png");
					kind = 2;
				}
			} catch (IOException ioe) {
				bannerImage = null;
			}

			// In the bonus frame the flag turns true once the bonus rolls are done: one roll after
			// a tenth-frame spare, two after a strike (frames[10].second no longer -3). The first
			// bowler then hands over to the second at frame 9, or the game ends at 11. Otherwise
			// the second bonus roll follows, on a fresh rack if all pins fell.
			if (frameIndex == 10) {
				boolean notLastFrame = bowlers[bowlerIndex].frames[9].second == -1;

				if (bowlers[bowlerIndex].frames[9].first == -2) {
					notLastFrame = bowlers[bowlerIndex].frames[10].second != -3;
				}

				if (notLastFrame) {
					if (!(bowlerIndex == 0 && bowlers[1] != null)) {
						frameIndex = 11;
					} else {
						bowlerIndex = 1;
						frameIndex = 9;
						rollInFrame = 0;
					}
				} else {
					rollInFrame = 1;

					if (downCount == 10) {
						for (i = 0; i < 10; i++) {
							pinsStanding[i] = true;
						}
					}
				}
			} else if (frameIndex == 9 && downCount == 10) {
				frameIndex++;
				rollInFrame = 0;
			} else if (rollInFrame >= 1 || downCount == 10) {
				rollInFrame = 0;

				if (bowlerIndex != 1 && bowlers[1] != null) {
					bowlerIndex = 1;
				} else {
					bowlerIndex = 0;
					frameIndex++;

					if (frameIndex > 9) {
						frameIndex = 11;
					}
				}
			} else {
				// The first roll left pins, so the same bowler rolls again at what remains.
				rollInFrame = 1;
			}
		}

		// process new frame
		if (frameIndex < 11) {
			// A new turn starts on a full rack, while a second roll keeps pinsStanding as the
			// first roll left it.
			if (rollInFrame == 0) {
				for (int i = 0; i < 10; i++) {
					pinsStanding[i] = true;
				}
			}

			bowlers[bowlerIndex].reset();
			anim.prepare(bowlers[bowlerIndex], pinsStanding,
					bowlers[bowlerIndex].state == 2);

			// A bowler in state 2 gets PlayScreen; any other state gets ShotPlanner, which is told
			// whether this is the first roll.
			if (bowlers[bowlerIndex].state == 2)
				tBowlingMidlet.screens.push(24, new PlayScreen(
						bowlers[bowlerIndex], anim));
			else
				tBowlingMidlet.screens.push(3, new ShotPlanner(
						bowlers[bowlerIndex], rollInFrame == 0, pinsStanding, anim));

			tBowlingMidlet.screens.push(25, anim);
			tBowlingMidlet.screens.push(22, this);
		} else {
			removeBowlersFromScene();

			// record the first bowler's final score
			int score = bowlers[0].frames[9].third;
			// The first bowler's total is submitted only when playing alone or when the second
			// bowler's state is 1.
			if (bowlers[1] == null || bowlers[1].state == 1) {
				GameData.raiseScore(PlayerSetupScreen.levelIndex, score);
			}

			tBowlingMidlet.screens.push(4, new MainMenuScreen(4));
		}

		// start animation
		if (key == 22 || key == 23) {
			// When recordRoll picked no animation kind, the pending bowler's model is hidden and no
			// animation plays.
			if (kind < 0 && pendingBowler >= 0) {
				bowlers[pendingBowler].rootNode.setRenderingEnable(false);
				pendingBowler = -1;
			}

			// Speed is 0.25 for kind 2 and 0.5 for kind 3. This screen is the listener, so the
			// model's first step lands in onStep.
			if (key == 22 && pendingBowler >= 0) {
				animStartTime = System.currentTimeMillis();
				bowlers[pendingBowler].reset();

				float speed = 0.25f;

				if (kind > 2)
					speed = 0.5f;

				bowlers[pendingBowler].playAnim(kind, speed);
				bowlers[pendingBowler].startAnim(kind, this);
				bowlers[pendingBowler].seekAnim(0);
				anim.startAnimation(7);
			}

			tBowlingMidlet.loadLogo();
			// Restart the idle countdown that isFinished runs down.
			idleFrames = 60;
			return true;
		}

		idleFrames = 0;
		return false;
	}

	public final void removeBowlersFromScene() {
		if (GameScene.world != null) {
			for (int i = 0; i < 2; i++) {
				if (bowlers[i] != null) {
					bowlers[i].detach(GameScene.world);
				}
			}
		}
	}

	public final void onLeave() {
		// The shared reference is cleared only once the game is over.
		if (frameIndex >= 11)
			current = null;

		// clean before beginning scene
		bannerImage = null;
		System.gc();
	}

	public final void onPauseChanged(long now, boolean pause) {
		super.onPauseChanged(now, pause);
		if (pendingBowler >= 0 && !paused) {
			// On resume, animStartTime moves forward by now minus GameScreen.lastTime so the
			// elapsed time paint computes leaves out that gap.
			animStartTime += now - GameScreen.lastTime;
		}
	}

	/**
	 * Writes the roll into the current bowler's slots and returns the animation kind: 2 when all
	 * ten are down, 3 for a weak roll, -1 otherwise. In the slots, first holds roll one's pins or
	 * -2 for a strike. second holds roll two's pins, -1 for a spare, -2 for a strike on the second
	 * bonus roll, or -3 while not yet rolled. third holds the running total. downCount counts
	 * every pin down on the current rack.
	 */
	private int recordRoll(int downCount) {
		int kind = -1;

		if (rollInFrame == 0) {
			// Marking the second roll unrolled lets the scoreboard tell the frame is still open.
			bowlers[bowlerIndex].frames[frameIndex].second = -3;

			if (downCount == 10) {
				bowlers[bowlerIndex].frames[frameIndex].first = -2;
				kind = 2;
			} else {
				if (downCount < 3)
					kind = 3;

				bowlers[bowlerIndex].frames[frameIndex].first = downCount;
			}

			// Even with seven or more down, the roll counts as weak if pin 3 or 6 still stands and
			// pin 9 or 5 still stands.
			if (downCount >= 7 && (pinsStanding[3] || pinsStanding[6])
					&& (pinsStanding[9] || pinsStanding[5])) {
				kind = 3;
			}

			// A spare or strike in the previous frame earns this roll as a bonus. A strike two
			// frames back also earns it, and that amount is added to the previous frame again
			// because its total builds on the older one. For example, strikes in frames 0 and 1
			// (totals 20 and 30) followed by 7 pins make frame 0 27, frame 1 44, and frame 2 start
			// at 51.
			if (frameIndex > 0) {
				if (bowlers[bowlerIndex].frames[frameIndex - 1].second == -1) {
					bowlers[bowlerIndex].frames[frameIndex - 1].third += downCount;
				} else if (bowlers[bowlerIndex].frames[frameIndex - 1].first == -2) {
					bowlers[bowlerIndex].frames[frameIndex - 1].third += downCount;

					if (frameIndex > 1
							&& bowlers[bowlerIndex].frames[frameIndex - 2].first == -2) {
						bowlers[bowlerIndex].frames[frameIndex - 2].third += downCount;
						bowlers[bowlerIndex].frames[frameIndex - 1].third += downCount;
					}
				}

				bowlers[bowlerIndex].frames[frameIndex].third = bowlers[bowlerIndex].frames[frameIndex - 1].third
						+ downCount;
			} else {
				bowlers[bowlerIndex].frames[frameIndex].third = downCount;
			}
		} else {
			// downCount is cumulative, so the first roll's pins are subtracted. After a
			// bonus-frame strike, first is -2 and the rack was reset, so downCount already is this
			// roll's count.
			int diff = downCount;

			if (bowlers[bowlerIndex].frames[frameIndex].first > 0)
				diff -= bowlers[bowlerIndex].frames[frameIndex].first;

			if (downCount == 10) {
				kind = 2;

				bowlers[bowlerIndex].frames[frameIndex].second = -1;

				// Clearing a fresh rack after a bonus strike is another strike worth 10, not a
				// spare.
				if (frameIndex > 9
						&& bowlers[bowlerIndex].frames[frameIndex].first == -2) {
					diff = 10;
					bowlers[bowlerIndex].frames[frameIndex].second = -2;
				}
			} else {
				if (downCount < 3) {
					kind = 3;
				} else if (diff == 0) {
					kind = 3;
				}

				bowlers[bowlerIndex].frames[frameIndex].second = diff;
			}

			// A strike in the previous frame also earns this roll, so the current total rises
			// twice, once through the raised base and once for the roll. For example, a strike
			// followed by 7 and 2: frame 0 goes from 17 to 19, and frame 1 goes from 24 to 28.
			if (frameIndex > 0
					&& bowlers[bowlerIndex].frames[frameIndex - 1].first == -2) {
				bowlers[bowlerIndex].frames[frameIndex - 1].third += diff;
				bowlers[bowlerIndex].frames[frameIndex].third += diff;
			}

			bowlers[bowlerIndex].frames[frameIndex].third += diff;
		}

		return kind;
	}

	public final void paint(Graphics g) {
		// During a throw only the 3D scene is drawn. When paused, the world is rendered without
		// advancing; otherwise the model seeks to the milliseconds since animStartTime.
		if (pendingBowler >= 0) {
			long pt = System.currentTimeMillis();

			if (paused) {
				if (GameScene.world != null) {
					if (anim.renderer != null) {
						try {
							anim.renderer.bindTarget(g);
							anim.renderer.render(GameScene.world);
						} finally {
							anim.renderer.releaseTarget();
						}
					}
				}
			} else {
				int elapsedTime = (int) (pt - animStartTime);
				anim.render(g, pt);
				bowlers[pendingBowler].seekAnim(elapsedTime);
			}

			tBowlingMidlet.drawBottomBar(g);

			if (bannerImage != null) {
				// The banner shows during the first half of each second.
				if (pt % 1000 < 500) {
					int x = (ProjectLimits.width - bannerImage.getWidth()) / 2;
					int y = (ProjectLimits.height - bannerImage.getHeight()) / 2;
					g.drawImage(bannerImage, x, y, 0);
				}
			}

			return;
		}

		// Each frame column is four digits wide.
		int frameWidth = 4 * digitWidth;
		int width = ProjectLimits.width;
		int height = ProjectLimits.height;

		g.setColor(0x0);
		g.fillRect(0, 0, width, height);

		// HUD only when there is room left for it
		if (logoShown) {
			tBowlingMidlet.drawLogo(g, 2);
		}

		int i, j;
		int yStart[] = new int[2];

		yStart[0] = scoreTop;
		yStart[1] = yStart[0] + 2 * lineHeight;

		int framesAvailable = width / frameWidth;
		int beginIndex = 0;
		int limitIndex = frameIndex;

		// Room for nine columns is treated as room for all ten.
		if (framesAvailable >= 9)
			framesAvailable = 10;

		if (limitIndex > 9) {
			limitIndex = 9;

			if (frameIndex >= 11) {
				// Display final score banner
				String title = StringTable.getMessage(154);
				int titleWidth = font.stringWidth(title);
				g.setColor(0xffffff);
				g.drawString(title, (width - titleWidth) / 2, yStart[0]
						- lineHeight - lineHeight / 2, Graphics.TOP
						| Graphics.LEFT);
			}
		}

		// The view scrolls so the newest frame is the rightmost column; while the first bowler's
		// newest frame has no positive total, it stays one frame back. For example, 8 columns and
		// frameIndex 9 show frames 2 to 9.
		if (limitIndex >= framesAvailable) {
			beginIndex = limitIndex - framesAvailable + 1;

			if (bowlerIndex == 0 && bowlers[bowlerIndex].frames[limitIndex].third <= 0) {
				limitIndex--;
				beginIndex--;
			}

			if (beginIndex < 0)
				beginIndex = 0;
		}

		int spaceLeft = width - frameWidth * framesAvailable;
		int x = spaceLeft / 2;

		g.setColor(0x333333);
		g.fillRect(x, yStart[0] - 1, framesAvailable * frameWidth, 2
				+ lineHeight * (bowlers[1] == null ? 3 : 5));
		g.setColor(0xaaaaaa);
		g.drawRect(x, yStart[0] - 1, framesAvailable * frameWidth, 1
				+ font.getHeight());

		// Column dividers are nested rectangles from the left edge, each one column wider.
		for (i = 1; i <= framesAvailable; i++) {
			g.drawRect(x, yStart[0] - 1, i * frameWidth, 2 + lineHeight * 3);

			if (bowlers[1] != null)
				g.drawRect(x, yStart[0] - 1, i * frameWidth, 3 + lineHeight
						* 5);
		}

		g.setColor(0xffffff);

		// regular screen
		for (i = beginIndex; i <= limitIndex; i++) {
			String str;
			String score;

			g.setFont(UiConstants.mediumFont);
			g.drawString("  " + (new Long(i + 1)).toString(), x + 2, yStart[0]
					+ 1, Graphics.TOP | Graphics.LEFT);

			for (j = 0; j < 2; j++) {
				str = null;
				score = null;

				if (bowlers[j] == null || bowlers[j].frames[i].third < 0)
					continue;

				score = " ";

				// Tenth-frame marks append the bonus rolls from slot 10, and the total appears
				// only once those rolls are in.
				if (i == 9 && bowlers[j].frames[i].first == -2) {
					str = "X";

					if (bowlers[j].frames[10].first == -2) {
						str += "X";

						if (bowlers[j].frames[10].second == -2) {
							str += "X";
							score = (new Long(bowlers[j].frames[i].third))
									.toString();
						} else if (bowlers[j].frames[10].second != -3) {
							str += (new Long(bowlers[j].frames[10].second))
									.toString();
							score = (new Long(bowlers[j].frames[i].third))
									.toString();
						}
					} else {
						if (bowlers[j].frames[10].first != -3) {
							str += (new Long(bowlers[j].frames[10].first))
									.toString();

							if (bowlers[j].frames[10].second == -1) {
								str += "/";
								score = (new Long(bowlers[j].frames[i].third))
										.toString();
							} else if (bowlers[j].frames[10].second != -3) {
								str += (new Long(bowlers[j].frames[10].second))
										.toString();
								score = (new Long(bowlers[j].frames[i].third))
										.toString();
							}
						}
					}
				} else if (i == 9 && bowlers[j].frames[i].second == -1) {
					str = (new Long(bowlers[j].frames[i].first)).toString()
							+ "/";

					if (bowlers[j].frames[10].first == -2) {
						str += "X";
						score = (new Long(bowlers[j].frames[i].third))
								.toString();
					} else {
						if (bowlers[j].frames[10].first != -3) {
							str += (new Long(bowlers[j].frames[10].first))
									.toString();
							score = (new Long(bowlers[j].frames[i].third))
									.toString();
						}
					}
				} else {
					// A strike's total waits for two more rolls: the next frame's second roll or,
					// if the next frame was also a strike, the first roll of the frame after.
					if (bowlers[j].frames[i].first == -2) {
						str = "  X";

						if (bowlers[j].frames[i + 1].second != -3
								|| bowlers[j].frames[i + 2].first != -3) {
							score = (new Long(bowlers[j].frames[i].third))
									.toString();
						}
					} else if (bowlers[j].frames[i].second == -1) {
						str = (new Long(bowlers[j].frames[i].first)).toString()
								+ " /";

						// A spare's total waits for the next frame's first roll.
						if (bowlers[j].frames[i + 1].first != -3) {
							score = (new Long(bowlers[j].frames[i].third))
									.toString();
						}
					} else if (bowlers[j].frames[i].second == -3) {
						str = (new Long(bowlers[j].frames[i].first)).toString();
					} else {
						str = (new Long(bowlers[j].frames[i].first)).toString()
								+ " "
								+ (new Integer(bowlers[j].frames[i].second))
										.toString();
						score = (new Long(bowlers[j].frames[i].third))
								.toString();
					}
				}

				g.setFont(UiConstants.mediumFont);
				// Bowler j's marks sit one line below yStart[j] and its total one line lower, with
				// the second bowler one pixel further down.
				g.drawString(score, x + 2,
						yStart[j] + 2 * lineHeight + 2 + j, Graphics.TOP
								| Graphics.LEFT);
				g.setFont(font);
				g.drawString(str, x + 2, yStart[j] + lineHeight + 2 + j,
						Graphics.TOP | Graphics.LEFT);
			}

			x += frameWidth;
		}

		// show the outcome banner if game is finished
		if (frameIndex >= 11) {
			String outcomeBanner = null;

			if (bowlers[1] == null || bowlers[1].state == 0) {
				if (bowlers[0].frames[9].third > 200) {
					outcomeBanner = StringTable.getMessage(155);
				} else if (bowlers[0].frames[9].third > 100) {
					outcomeBanner = StringTable.getMessage(156);
				} else {
					outcomeBanner = StringTable.getMessage(157);
				}
			} else if (bowlers[1].state == 1) {
				if (bowlers[0].frames[9].third >= bowlers[1].frames[9].third) {
					if (bowlers[0].frames[9].third > 150) {
						outcomeBanner = StringTable.getMessage(155);
					} else {
						outcomeBanner = StringTable.getMessage(156);
					}
				} else {
					if (bowlers[0].frames[9].third > 200) {
						outcomeBanner = StringTable.getMessage(156);
					} else {
						outcomeBanner = StringTable.getMessage(157);
					}
				}
			}

			if (outcomeBanner != null) {
				int bannerWidth = font.stringWidth(outcomeBanner);
				int bannerX = (width - bannerWidth) / 2;
				int bannerY = yStart[0] + 3 * lineHeight + 4;

				if (bowlers[1] != null)
					bannerY += 2 * lineHeight + 2;

				g.drawString(outcomeBanner, bannerX, bannerY, Graphics.TOP
						| Graphics.LEFT);
			}
		}

		tBowlingMidlet.drawStrings(g, 0, 7);
	}

	public final void onStep(int step) {
		// The throw's first step ends the 3D view: the model is hidden and paint returns to the
		// scoreboard.
		bowlers[pendingBowler].rootNode.setRenderingEnable(false);
		pendingBowler = -1;
	}

	public final void onEnd(int track) {
	}

	public final boolean handleKey(int key) {
		// These key bits are consumed while the scoreboard shows, and the 0x8000 bit unpauses.
		if ((key & 0x4100) != 0 && pendingBowler < 0)
			return true;

		if ((key & 0x8000) != 0) {
			setPauseState(System.currentTimeMillis(), false);
		}

		return false;
	}
}
