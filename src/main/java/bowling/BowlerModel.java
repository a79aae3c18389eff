/*
 * Keeps up to four bowler 3D models, loaded from M3G files into static tables indexed 1 to 4, each
 * with its own AnimationManager. loadAll must run before setModel or isLoaded, because both read
 * those tables. setModel points an instance at one model's shared node and animator and registers
 * the instance as that animator's listener, so the last instance to pick a model receives its
 * callbacks. startAnim plays a track and relays the first step and the end callback to the
 * listener it is given. attach and detach move the node between scene groups.
 */
package bowling;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;
import privetia.animation.AnimationListener;
import privetia.animation.AnimationManager;
import privetia.stringtable.StringTable;

public final class BowlerModel implements AnimationListener {
	/**
	 * Raised by each successful loadModel and lowered when a load replaces a stored node, so a
	 * reload leaves it unchanged.
	 */
	public static int instanceCount = 0;

	private static Node[] sceneNodes = null;
	private static AnimationManager[] animators = null;
	/**
	 * Set per model from whether its scene holds the group with id 514683956; it feeds isMale and
	 * picks the controller id table.
	 */
	private static boolean[] hasSeparateThrow = null;

	/**
	 * Eleven slots: 0 to 9 are the ten frames, and 10 takes the bonus rolls after a tenth-frame
	 * strike or spare.
	 */
	public ScoreSlots[] frames;

	private int modelIndex = 1;
	public boolean isMale = true;
	public int state = 2;
	public int stepCount = 8;
	public float targetX = 0.0f;
	public float targetY = 0.0f;
	public int timeout = 250;
	public int spin = 0;

	private AnimationManager animator = null;
	public int currentAnim = 0;

	public Node rootNode;
	public Node pinNode;
	AnimationListener listener = null;

	public BowlerModel() {
		frames = new ScoreSlots[11];

		for (int i = 0; i < 11; i++)
			frames[i] = new ScoreSlots();
	}

	public final void setModel(int modelIndex) {
		// Unregister from the previous model's animator so it stops calling this instance once
		// another model is chosen.
		if (animator != null)
			animator.setListener(null);

		this.modelIndex = modelIndex;
		isMale = hasSeparateThrow[modelIndex];
		rootNode = sceneNodes[modelIndex];

		pinNode = (Node) rootNode.find(391239640);
		animator = animators[modelIndex];
		animator.setListener(this);
	}

	public final String getName() {
		// Model 1 maps to message 29 and model 4 to message 32.
		return StringTable.getMessage(29 + modelIndex - 1);
	}

	public final int getModel() {
		return modelIndex;
	}

	public final void reset() {
		stepCount = 8;
		// Unlike attach, which uses the origin, this puts the node 0.1 along x.
		rootNode.setTranslation(0.1f, 0.0f, 0.0f);
		timeout = 250;
		spin = 0;
	}

	public final void playAnim(int anim, float speed) {
		animator.setSpeed(anim, speed);
	}

	public final void startAnim(int anim, AnimationListener listener) {
		// The pin child is visible only for tracks 0 and 1.
		pinNode.setRenderingEnable(anim <= 1);
		rootNode.setRenderingEnable(true);

		if (frames[0].first != -3) {
			// Play cheers if roll is either a strike or a spare.
			if (anim == 3) {
			} else if (anim == 2) {
				SoundManager.instance.play(SoundManager.CHEERS_INDEX);
			}
		}

		animator.stop(currentAnim);
		animator.play(anim);

		// For tracks 0 and 1 the trigger is a frame count that depends on isMale and the track.
		// For example, 24 frames gives 24 * 1000 / 15 = 1600 ms, and 25 frames gives 1666 after
		// integer division.
		if (anim <= 1) {
			int fxTimeLimit = 30;
			if (isMale) {
				if (anim == 0) {
					fxTimeLimit = 24;
				} else if (anim == 1) {
					fxTimeLimit = 22;
				}
			} else if (anim == 0) {
				fxTimeLimit = 20;
			} else if (anim == 1) {
				fxTimeLimit = 25;
			}
			
			// frame counts at 15 frames per second, in milliseconds
			int actualTimeLimit = fxTimeLimit * 1000 / 15;
			animator.setTrigger(anim, actualTimeLimit);
		}

		currentAnim = anim;
		this.listener = listener;

		// Evaluate the manager and the node at time 0 so the start pose is shown before seekAnim
		// advances it.
		animator.updateAll(0);

		rootNode.animate(0);
	}

	public final void seekAnim(int time) {
		animator.updateAll(time);
		rootNode.animate(time);
	}

	public final void hidePins() {
		if (pinNode != null)
			pinNode.setRenderingEnable(false);
	}

	public final void onStep(int track) {
		if (listener != null) {
			// Only the first step is forwarded. Clearing the listener afterwards also stops a
			// later onEnd from being relayed.
			listener.onStep(track);
			listener = null;
		}
	}

	public final void onEnd(int track) {
		hidePins();

		if (listener != null)
			listener.onEnd(track);
	}

	/**
	 * Model numbers other than 1 to 3 load the last female file. If loading or binding throws, the
	 * method returns false and leaves instanceCount unchanged.
	 */
	public static final boolean loadModel(int model) {
		String resName;

		if (model == 1)
			resName = "MaleBowlerA.m3g";
		else if (model == 2)
			resName = "MaleBowlerB.m3g";
		else if (model == 3)
			resName = "FemaleBowlerA.m3g";
		else
			resName = "FemaleBowlerB.m3g";

		Group group = null;

		try {
			{
				Object3D obj[] = Loader.load("/bowling/content/" + resName);
				World world = (World) obj[0];
				// If this group exists, the male controller table is used; otherwise the group
				// with the second id and the female table are used.
				group = (Group) world.find(514683956);

				if (group != null) {
					hasSeparateThrow[model] = true;
				} else {
					hasSeparateThrow[model] = false;
					group = (Group) world.find(430678157);
				}

				Node newNode = (Node) group.duplicate();

				if (sceneNodes[model] != null)
					instanceCount--;

				sceneNodes[model] = newNode;
				animators[model] = new AnimationManager(null);

				if (hasSeparateThrow[model])
					bindControllers(model,
							UiConstants.maleControllerIds);
				else
					bindControllers(model,
							UiConstants.femaleControllerIds);
			}
		} catch (Exception e) {
			System.out.println("Throw on m3g load on " + resName);
			e.printStackTrace();
			return false;
		}

		instanceCount++;

		return true;
	}

	public static final void loadAll() {
		// Five slots, so model numbers 1 to 4 index directly and slot 0 stays empty.
		sceneNodes = new Node[5];
		animators = new AnimationManager[5];
		hasSeparateThrow = new boolean[5];

		loadModel(1);
		loadModel(2);
		loadModel(3);
		loadModel(4);
	}

	public static final boolean isLoaded(int index) {
		// Only the upper bound is checked, so index must not be negative, and loadAll must have
		// run first.
		if (index < sceneNodes.length && sceneNodes[index] != null)
			return true;

		return false;
	}

	public static final Image loadIcon(int index) {
		Image image = null;
		String resName;

		switch (index) {
		case 1:
			resName = "maleA.png";
			break;
		case 2:
			resName = "maleB.png";
			break;
		case 3:
			resName = "femaleA.png";
			break;
		default:
			resName = "femaleB.png";
		}

		try {
			// Indexes above 4 get no image, and a load failure also returns null.
			if (index <= 4)
				image = Image.createImage("/bowling/content/" + resName);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return image;
	}

	private static void bindControllers(int index, int[] table) {
		
		// Each id must name an AnimationController inside the duplicated node; each one becomes a
		// track of that model's manager.
		for (int i = 0; i < table.length; i++) {
			AnimationController controller = (AnimationController) sceneNodes[index].find(table[i]);
			animators[index].addTrack(controller, sceneNodes[index]);
		}

		// Tracks 1 to 3 start stopped.
		animators[index].stop(1);
		animators[index].stop(2);
		animators[index].stop(3);
	}

	public final void detach(Group group) {
		if (animator != null)
			animator.stop(currentAnim);

		if (group != null)
			group.removeChild(rootNode);
	}

	public final boolean attach(Group group) {
		Group parentNode = (Group) rootNode.getParent();

		if (parentNode != null)
			parentNode.removeChild(rootNode);

		group.addChild(rootNode);
		rootNode.setTranslation(0.0f, 0.0f, 0.0f);
		// Posed at time 0 and hidden until startAnim turns rendering on.
		rootNode.animate(0);
		rootNode.setRenderingEnable(false);

		return true;
	}
}
