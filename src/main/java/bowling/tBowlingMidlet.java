/*
 * Entry point of the MIDlet. The first startApp reads tuning properties, creates the screen
 * manager, and loads the string bundle for the locale. It then loads settings, sound, bowler
 * models and the scene, and pushes the intro and main menu; later calls only resume the screen
 * manager. Static helpers used by screens draw the logo, bottom bar and soft-key labels, set the
 * camera aspect ratio, and restart or exit the app. The static screens field doubles as the
 * first-start marker.
 */
package bowling;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.midlet.MIDlet;

import privetia.projectcontrol.ProjectLimits;
import privetia.stringtable.StringTable;

public class tBowlingMidlet 
	extends MIDlet 
	implements UiConstants
{
	public static tBowlingMidlet instance;
	public static ScreenManager screens;
	/**
	 * Defaults used until startApp reads the PowerBalance and AimBalance properties.
	 */
	public static int powerBalance = 30;
	public static int aimBalance = 30;
	private static Image logo = null;
	public static Image circleImage = null;
	public static Image smallLogo = null;
	private static String locale = null;
	/**
	 * One font line plus two pixels, the height drawBottomBar fills.
	 */
	public static int bottomBarHeight = defaultFont.getHeight() + 2;
	/**
	 * Reused buffer for the four camera projection values.
	 */
	private static float[] projection = null;
	
	
	public tBowlingMidlet()
	{
		tBowlingMidlet.instance = this;
	}
	
	
	public final void startApp()
	{
		if( screens == null )
		{
			try
			{
				// A missing or non-numeric property sets 30 and 25. If only AimBalance fails,
				// powerBalance has already been parsed and is then overwritten with 30.
				powerBalance = Integer.parseInt( this.getAppProperty( "PowerBalance" ) );
				aimBalance = Integer.parseInt( this.getAppProperty( "AimBalance" ) );
			}
			catch( Exception e )
			{
				powerBalance = 30;
				aimBalance = 25;
			}
			final Display display = Display.getDisplay( this );			
			screens = new ScreenManager( display, 50);
			
			// The Locale application property takes priority over the platform's
			// microedition.locale.
			locale = this.getAppProperty( "Locale" );
			
			if( locale == null )
			{
				locale = System.getProperty( "microedition.locale" );
			}
			
			// Without the string bundle the app exits immediately.
			if( !StringTable.loadBundle( tBowlingMidlet.class, locale, 184, "/bowling/content/messages" )  )
			{
				System.out.println( " Unable to open string file!!!!" );
				exit();
				return;
			}
			
			// The constructor publishes GameData.instance and loads or creates the settings
			// record.
			new GameData();
			final IntroScreen intro = new IntroScreen();
			screens.push( 0, intro );
			intro.setProgress( 1 );
			
			new SoundManager();
			
			BowlerModel.loadAll();
			
			GameScene.init();	
			BowlingScreen.current = null;
			BlankScreen.instance = null;
			
			// Image load failures are swallowed, which leaves these fields null.
			try
			{
				circleImage = Image.createImage( "/bowling/content/circle_screen.png" );
				smallLogo = Image.createImage( "/bowling/content/smalllogo.png" );
			}
			catch( Exception ex )
			{
			}
			screens.push( 2, new MainMenuScreen( 2 ) );
			intro.setProgress( 4 );
		}
		else
		{
			screens.resume();
		}
	}
	

	public final void pauseApp()
	{
		if( screens != null )
		{
			screens.pause();
		}
	}
	
	
	/** Saves the settings, clears all screens and shows a new intro screen. */
	public static final void restartToIntro()
	{
		GameData.instance.save();
		screens.clearAll();
		screens.push( 1, new IntroScreen() );
	}
	

	public static final void loadLogo()
	{
		if( logo == null )
		{
			final int index = locale.indexOf('-');
			String fileName = null;
			if( -1 != index )
			{
				String s = locale.substring( 0, index );
			}
			fileName = "/bowling/content/xtreme logo.png";
			try
			{
				logo = Image.createImage( fileName );
			}
			catch( java.lang.Exception ex )
			{
				System.out.println( "Can't load Northlane logo" );
			}
		}
	}
	
	
	/**
	 * A negative y centres the logo vertically. The return value is the y just below the logo, or
	 * y unchanged when no logo loads. For example, with a screen height of 320, a logo 100 pixels
	 * tall and y of -1, the logo is drawn at 110 and 210 is returned.
	 */
	public static final int drawLogo( Graphics g, int y  )
	{
		int y_offset = y;
        if( logo == null )
        {
        	loadLogo();
        }
        if( logo != null )
        {		
            if( y < 0 && logo != null)
            {
            	y_offset = (ProjectLimits.height - logo.getHeight() ) / 2;
            }
            final int x_offset = ( ProjectLimits.width - logo.getWidth() ) / 2;
            g.drawImage( logo, x_offset, y_offset, 0);
            y_offset += logo.getHeight();
        }
        return y_offset;
	}
	
		
	/**
	 * Adds the logo height without loading the logo, so it returns the input until a logo is
	 * loaded.
	 */
	public static final int offsetBelowLogo( final int y_offset )
	{
		int y = y_offset;
		if( logo != null )
		{
			y += logo.getHeight();
		}
		return y;
	}
	
	
	public final void destroyApp( boolean un )
	{
		if( screens != null )
		{
			screens.stop();
		}
	}
	

	/**
	 * Stops the screens before telling the platform the MIDlet is destroyed, then clears instance.
	 */
	public static final void exit()
	{
		tBowlingMidlet.instance.destroyApp( true );
		tBowlingMidlet.instance.notifyDestroyed();
		tBowlingMidlet.instance = null;
	}
	
	
	public static final void drawBottomBar( final Graphics g )
	{
		g.setColor( 0xFF000000 );
		g.fillRect( 0, ProjectLimits.height - bottomBarHeight, ProjectLimits.width, bottomBarHeight );
		final int y = ProjectLimits.height - smallLogo.getHeight();
		g.drawImage( smallLogo, 0, y, 0 );
	}
	
	
	/**
	 * Only the aspect ratio, width over height, is replaced, so the field of view and clip planes
	 * stay as they were; 240 by 320 gives 0.75. The buffer is allocated even when c is null.
	 */
	public static final void setupProjection( final Camera c )
	{
		if( projection == null )
		{
			projection = new float[4];
		}
		if( c == null )
		{
			return;
		}
		c.getProjection( projection );
		projection[ 1 ] = ( ProjectLimits.width / (float)( ProjectLimits.height) );
		c.setPerspective( projection[0], projection[1], projection[2], projection[3] );
	}
	
	
	/**
	 * An id of zero or less skips that side. The right label is right-aligned 2 pixels from the
	 * edge, and both labels sit one font height above the bottom.
	 */
	public static final void drawStrings( Graphics g, final int leftMessageId, final int rightMessageId )
	{
		g.setFont( defaultFont );
		g.setColor( 0xFFFFFF );
		final int baseline = ProjectLimits.height - defaultFont.getHeight();
		if( leftMessageId > 0 )
		{
			String left = StringTable.getMessage( leftMessageId );
			g.drawString( left, 2, baseline, Graphics.TOP | Graphics.LEFT );
		}
		if( rightMessageId > 0 )
		{
			String right = StringTable.getMessage( rightMessageId );
			int width = defaultFont.stringWidth( right );
			g.drawString( right, ProjectLimits.width - width - 2, baseline, Graphics.TOP | Graphics.LEFT );
		}
	}
}
