package privetia.projectcontrol;

//----------------------------------------------------------------------
/**
 *  Physical and behavioral limits relating to this project.
 */
public final class ProjectLimits
{
	/**
	 * Public, mutable statics, so any class can change these values at run time.
	 */
	public static int width = 176;
	public static int height = 220;	
}
