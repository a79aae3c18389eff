/*
 * Persists settings, best scores and saved games in MIDP record stores, and restores them. The
 * constructor publishes the single instance in the static instance field, loads the settings
 * record, and rewrites it when loading fails. Every read or write opens a store through openStore,
 * which first closes any store and saver left open, streams through a SaveRecord, and finishes
 * with closeStore, so only one store is open at a time. saveGame and resumeSlot pick a slot type
 * and dispatch to per-slot or tournament writers and readers. These move state between the static
 * screen fields and the stream in a fixed field order.
 */
package bowling;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

public final class GameData 
{
	public static GameData instance;
	/**
	 * Store names indexed by type code: 0 is the settings record, 1 to 3 are single games and 4 is
	 * the tournament. saveGame, resumeSlot and deleteSlot use these indices as their type values.
	 */
	private static String[] recordNames = new String[] { "GameSettings", "SingleSolo", "SingleCPU", "SingleP2", "Tournament" };
	/**
	 * Ids parallel to recordNames; getSavedSlotIds returns the entry for each occupied slot.
	 */
	private static int[] recordIds = new int[] { 5, 43, 25, 27, 44 };
	/**
	 * One flag per type, written first in the settings record; a true entry means that type's
	 * store holds a saved game.
	 */
	private boolean[] recordSaved;
	
	/**
	 * The currently open store; it is set by openStore and cleared by closeStore.
	 */
	private RecordStore store;
	/**
	 * Wraps store to supply the data streams; it must be closed before the store.
	 */
	private SaveRecord saver;
	public int mode;
	public boolean soundEnabled;
 
	/**
	 * Best-score tables that raiseScore and clearScores index as 0, 1 and 2; save creates any that
	 * are null.
	 */
	public ScoreSet scoresA;
	public ScoreSet scoresB;
	public ScoreSet scoresC;
	
	
	/**
	 * Publishes itself before loading so static helpers can reach it. If load returns false, save
	 * writes the current values as a new settings record and fills in any null score tables.
	 */
	public GameData()
	{
		this.mode = 0;
		this.soundEnabled = true;
		GameData.instance = this;
		this.recordSaved = new boolean[ recordIds.length ];
		if( !this.load() )
		{
			this.save();
		}
	}
	
	
	/**
	 * Only the best entry changes, and only for a higher score: with best 180, a score of 200
	 * replaces it and 150 does nothing. mode must be 0 to 2, since the array has three entries.
	 */
	public static final void raiseScore( int mode, int score )
	{
		if( GameData.instance != null )
		{
			ScoreSet[] scoreSet = new ScoreSet[ 3 ];
			scoreSet[ 0 ] = instance.scoresA;
			scoreSet[ 1 ] = instance.scoresB;
			scoreSet[ 2 ] = instance.scoresC;
			if( scoreSet[ mode ].best < score )
			{
				scoreSet[ mode ].best = score;
			}
		}
	}
	
	
	/**
	 * Zeroes all four places of all three tables in memory; nothing is stored until the next save.
	 */
	public static final void clearScores()
	{		
		if( instance != null )
		{
			ScoreSet[] scoreSet = new ScoreSet[3];
			scoreSet[ 0 ] = instance.scoresA;
			scoreSet[ 1 ] = instance.scoresB;
			scoreSet[ 2 ] = instance.scoresC;
			for( int i = 0; i < 3; i ++ )
			{
				scoreSet[ i ].best = 0;
				scoreSet[ i ].second = 0;
				scoreSet[ i ].third = 0;
				scoreSet[ i ].fourth = 0;
			}
		}
	}
	
	
	/**
	 * Writes the settings record in the order load reads it: slot flags, level, style, three
	 * bowler ints, volume, twelve score ints, the sound flag and mode.
	 */
	public final boolean save()
	{
		if( false == this.openStore( recordNames[ 0 ] ) )
		{
			return false;
		}
		if( false == this.saver.open( false ) )
		{
			this.closeStore();
			return false;
		}
		DataOutputStream out = this.saver.getOutput();
		if( out == null )
		{
			this.saver.close();
			return false;
		}
		try
		{
			for( int i = 0; i < this.recordSaved.length; ++i )
			{
				out.writeBoolean( this.recordSaved[ i ] );
			}
			BowlerModel bowler1 = null;
			BowlerModel bowler2 = null;
			if( PlayerSetupScreen.instance != null )
			{
				bowler1 = PlayerSetupScreen.instance.players[ 0 ];
				bowler2 = PlayerSetupScreen.instance.players[ 1 ];
			}
			out.writeInt( PlayerSetupScreen.levelIndex );
			out.writeInt( PlayerSetupScreen.styleIndex );
			if( PlayerSetupScreen.instance != null )
			{
				// load keeps only this first bowler int and reads past the next two.
				out.writeInt( bowler1.getModel() );
				if( bowler2 == null )
				{
					out.writeInt( 1 );
					out.writeInt( 0 );
				}
				else if( bowler2.state == 1 )
				{
					out.writeInt( 1 );
					out.writeInt( bowler2.getModel() );
				}
				else
				{
					out.writeInt( 1 );
					out.writeInt( bowler2.getModel() );
				}
			}
			else
			{
				// With no setup screen, the three bowler ints are written as 0, 1 and 0.
				out.writeInt( 0 );
				out.writeInt( 1 );
				out.writeInt( 0 );
			}
			out.writeInt( SoundManager.volume );
			// A missing table is written as four zeros and also created, so later raiseScore calls
			// find it.
			if( this.scoresA == null )
			{
				this.scoresA = new ScoreSet();
				out.writeInt( 0 );
				out.writeInt( 0 );
				out.writeInt( 0 );
				out.writeInt( 0 );
			}
			else
			{
				out.writeInt( this.scoresA.best );
				out.writeInt( this.scoresA.second );
				out.writeInt( this.scoresA.third );
				out.writeInt( this.scoresA.fourth );
			}
			if( this.scoresB == null )
			{
				this.scoresB = new ScoreSet();
				out.writeInt( 0 );
				out.writeInt( 0 );
				out.writeInt( 0 );
				out.writeInt( 0 );
			}
			else
			{
				out.writeInt( this.scoresB.best );
				out.writeInt( this.scoresB.second );
				out.writeInt( this.scoresB.third );
				out.writeInt( this.scoresB.fourth );
			}
			if( this.scoresC == null )
			{
				this.scoresC = new ScoreSet();
				out.writeInt( 0 );
				out.writeInt( 0 );
				out.writeInt( 0 );
				out.writeInt( 0 );
			}
			else
			{
				out.writeInt( this.scoresC.best );
				out.writeInt( this.scoresC.second );
				out.writeInt( this.scoresC.third );
				out.writeInt( this.scoresC.fourth );
			}
			out.writeBoolean( this.soundEnabled );
			out.writeInt( this.mode );
			// The stream is closed before closeStore; any exception above returns false after
			// closing the store.
			out.close();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			this.closeStore();
			return false;
		}
		if( false == this.closeStore() )
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * Returns false if the store cannot be opened or read, or if it holds a style index outside
	 * GameScene.styleHooks. Only an exception resets every field to defaults.
	 */
	public final boolean load()
	{
		if( false == this.openStore( recordNames[ 0 ] ) )
		{
			return false;
		}
		if( !this.saver.open( true ) )
		{
			this.closeStore();
			return false;
		}
		DataInputStream in = this.saver.getInput();
		if( in == null )
		{
			this.closeStore();
			return false;
		}
		try
		{
			for( int i = 0; i < this.recordSaved.length; i ++ )
			{
				this.recordSaved[ i ] = in.readBoolean();
			}
			PlayerSetupScreen.levelIndex = in.readInt();
			int data;
			// The style is range-checked before anything else is read. If it fails, levelIndex has
			// already been overwritten while every later field keeps its current value.
			if( ( data = in.readInt() ) >= 0 && data < GameScene.styleHooks.length )
			{
				PlayerSetupScreen.styleIndex = data;
				PlayerSetupScreen.firstBowlerModel = in.readInt();
				// firstBowlerModel is clamped to 1..4; for example, 0 becomes 1 and 7 becomes 4.
				if( PlayerSetupScreen.firstBowlerModel <= 0 )
				{
					PlayerSetupScreen.firstBowlerModel = 1;
				}
				else
				{
					if( PlayerSetupScreen.firstBowlerModel > 4 )
					{
						PlayerSetupScreen.firstBowlerModel = 4;
					}
				}
				// lastModeIndex is not stored; a load always resets it to 1.
				PlayerSetupScreen.lastModeIndex = 1;
				// These are the two ints that save writes after the first bowler model.
				in.readInt();
				in.readInt();
				SoundManager.volume = in.readInt();
				final int aBest = in.readInt();
				final int aSecond = in.readInt();
				final int aThird = in.readInt();
				final int aFourth = in.readInt();
				// An anonymous subclass whose initializer copies the values just read; the locals
				// are final so the initializer can capture them.
				this.scoresA = new ScoreSet()
				{
					{
						this.best = aBest;
						this.second = aSecond;
						this.third = aThird;
						this.fourth = aFourth;
					}
				};
				final int bBest = in.readInt();
				final int bSecond = in.readInt();
				final int bThird = in.readInt();
				final int bFourth = in.readInt();
				this.scoresB = new ScoreSet()
				{
					{
						this.best = bBest;
						this.second = bSecond;
						this.third = bThird;
						this.fourth = bFourth;
					}
				};
				final int cBest = in.readInt();
				final int cSecond = in.readInt();
				final int cThird = in.readInt();
				final int cFourth = in.readInt();
				this.scoresC = new ScoreSet()
				{
					{
						this.best = cBest;
						this.second = cSecond;
						this.third = cThird;
						this.fourth = cFourth;
					}
				};
				this.soundEnabled = in.readBoolean();
				this.mode = in.readInt();
				in.close();
			}
			else
			{
				this.closeStore();
				return false;
			}
		}
		catch( Exception ex )
		{
			// Defaults used when reading throws, for example when the record is shorter than this
			// layout.
			PlayerSetupScreen.levelIndex = 0;
			PlayerSetupScreen.styleIndex = 0;
			PlayerSetupScreen.firstBowlerModel = 1;
			PlayerSetupScreen.lastModeIndex = 1;
			SoundManager.volume = 80;
			System.out.println("Loading Default Setting. Sound volume = " + SoundManager.volume);
			this.scoresA = new ScoreSet();
			this.scoresB = new ScoreSet();
			this.scoresC = new ScoreSet();
			this.soundEnabled = true;
			this.mode = 0;
			return false;
		}
		if( false == this.closeStore() )
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * Stores the running game in the slot for its type, replacing any game already there. It then
	 * marks the slot and rewrites the settings so the flag persists.
	 */
	public final boolean saveGame( Displayable returnScreen )
	{
		if( BowlingScreen.current == null )
		{
			return false;
		}
		int type = 0;
		// The type is chosen in priority order: a tournament screen means a tournament; otherwise,
		// no second bowler means solo, state 2 means a second human, and anything else the CPU.
		if( BowlingScreen.current.tournament != null)
		{
			type = 4; // Tournament
		}
		else if( BowlingScreen.current.bowlers[ 1 ] == null )
		{
			type = 1; // SingleSolo
		}
		else if( BowlingScreen.current.bowlers[ 1 ].state == 2 )
		{
			type = 3; // SingleP2
		}
		else
		{
			type = 2; // SingleCPU
		}
		// An existing save of the same type is deleted first; if that deletion fails, nothing is
		// written.
		if( type >= 0 && type < this.recordSaved.length )
		{
			if( this.recordSaved[ type ] )
			{
				if( !this.deleteSlot( type ) )
				{
					return false;
				}
			}
		}
		boolean success = false;
		switch( type )
		{
			case 1:
			case 2:
			case 3:
				success = this.saveSlot( type );
				break;
			case 4:
				success = this.saveTournament();
				break;
			default:
				break;
		}
		// The flag is set only after a successful write, and save stores the updated flags.
		if( success )
		{
			this.recordSaved[ type ] = true;
			this.save();
		}
		return success;
	}
	
	
	/**
	 * slot is a position among occupied slots counted from type 1 upward, and the settings entry
	 * at index 0 is never counted. With types 2 and 4 saved, slot 0 maps to type 2 and slot 1 to
	 * type 4. A slot past the last occupied one leaves type at -1 and returns false.
	 */
	public final boolean resumeSlot( int slot, GameScreen returnScreen )
	{
		if( this.recordSaved == null )
		{
			return false;
		}
		int type = -1;
		int position = 0;
		for( int i = 1; i < this.recordSaved.length; i ++ )
		{
			if( this.recordSaved[ i ] )
			{
				if( position == slot )
				{
					type = i;
				}
				++position;
			}
		}
		if( type < 0 || type >= this.recordSaved.length )
		{
			return false;
		}
		boolean success = false;
		switch( type )
		{
			case 1:
			case 2:
			case 3:
				success = this.loadSlot( type );
				break;
			case 4:
				success = this.loadTournament();
				break;
			default:
				break;
		}
		return success;
	}
	
	
	/**
	 * Deletes the whole store for that type, not a record inside it, and clears the in-memory
	 * flag. The settings record is not rewritten here. It returns false when the type is out of
	 * range or not marked as saved.
	 */
	public final boolean deleteSlot( int type )
	{
		if( this.recordSaved == null || type < 0 || type >= this.recordSaved.length )
		{
			return false;
		}
		if( !this.recordSaved[ type ] )
		{
			return false;
		}
		try
		{
			RecordStore.deleteRecordStore( recordNames[ type ] );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return false;
		}
		this.recordSaved[ type ] = false;
		return true;
	}
	
	
	/**
	 * Works in two passes: it counts occupied slots from index 1, then fills an array of that size
	 * with their recordIds in type order. With slots 1 and 4 saved it returns {43, 44}. It returns
	 * null, not an empty array, when nothing is saved.
	 */
	protected final int[] getSavedSlotIds()
	{
		if( recordSaved == null )
		{
			return null;
		}
		int n = 0;
		for( int i = 1; i < recordSaved.length; ++i )
		{
			if( recordSaved[ i ] )
			{
				++n;
			}
		}
		if( n == 0 )
		{
			return null;
		}
		final int[] slotIds = new int[ n ];
		int slot = 0;
		for( int j = 1; j < recordSaved.length; ++j )
		{
			if( recordSaved[ j ] ) 
			{
				slotIds[ slot++ ] = recordIds[ j ];
			}
		}
		return slotIds;
	}
	
	
	/**
	 * loadSlot reads this layout back: bowler model, style, opponent kind and model, level, frame,
	 * bowler index and roll. Then come 10 pin flags and 11 frames of three ints per bowler.
	 */
	private final boolean saveSlot( int type )
	{
		if( !this.openStore( recordNames[ type ] ) )
		{
			return false;
		}
		if( !this.saver.open( false ) )
		{
			this.closeStore();
			return false;
		}
		DataOutputStream out = this.saver.getOutput();
		if( out == null )
		{
			this.closeStore();
			return false;
		}
		try
		{
			BowlerModel bowler1 = BowlingScreen.current.bowlers[ 0 ];
			BowlerModel bowler2 = BowlingScreen.current.bowlers[ 1 ];
			out.writeInt( bowler1.getModel() );
			out.writeInt( PlayerSetupScreen.styleIndex );
			// Opponent kind is 0 for none, 1 for state 1 and 2 for any other state. The second
			// bowler's frames are written only when there is one, so the record length depends on
			// the kind.
			if( bowler2 == null )
			{
				out.writeInt( 0 );
				out.writeInt( 0 );
			}
			else if( bowler2.state == 1 )
			{
				out.writeInt( 1 );
				out.writeInt( bowler2.getModel() );
			}
			else
			{
				out.writeInt( 2 );
				out.writeInt( bowler2.getModel() );
			}
			out.writeInt( PlayerSetupScreen.levelIndex );
			out.writeInt( BowlingScreen.current.frameIndex );
			out.writeInt( BowlingScreen.current.bowlerIndex );
			out.writeInt( BowlingScreen.current.rollInFrame );
			for( int i = 0; i < 10; ++i )
			{
				out.writeBoolean( BowlingScreen.current.pinsStanding[ i ] );
			}
			for( int j = 0; j < 11; ++j )
			{
				out.writeInt( bowler1.frames[ j ].first );
				out.writeInt( bowler1.frames[ j ].second );
				out.writeInt( bowler1.frames[ j ].third );
			}
			if( bowler2 != null )
			{
				for( int j = 0; j < 11; ++j )
				{
					out.writeInt( bowler2.frames[ j ].first );
					out.writeInt( bowler2.frames[ j ].second );
					out.writeInt( bowler2.frames[ j ].third );
				}
			}
			out.close();
		}
		catch( IOException ex )
		{
			ex.printStackTrace();
			this.closeStore();
			return false;
		}
		if( false == this.closeStore() )
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * Clears the tournament and bowling screens before building new models so the old ones can be
	 * collected. It then reads fields in saveSlot's order.
	 */
	private final boolean loadSlot( int type )
	{
		if( !this.openStore( recordNames[ type ] ) )
		{
			return false;
		}
		if( !this.saver.open( true ) )
		{
			this.closeStore();
			return false;
		}
		DataInputStream in = this.saver.getInput();
		if( in == null )
		{
			this.closeStore();
			return false;
		}
		try
		{
			TournamentScreen.instance = null;
			BowlingScreen.current = null;
			System.gc();
			BowlerModel bowler1 = new BowlerModel();
			BowlerModel bowler2 = null;
			bowler1.setModel( in.readInt() );
			PlayerSetupScreen.styleIndex = in.readInt();
			int opponentKind = in.readInt();
			int opponentModel = in.readInt();
			// Opponent kind 0 means no second bowler, and opponentModel is then ignored.
			if( opponentKind != 0 )
			{
				bowler2 = new BowlerModel();
				if( opponentKind == 1 )
				{
					bowler2.state = 1;
				}
				bowler2.setModel( opponentModel );
			}
			PlayerSetupScreen.levelIndex = in.readInt();
			int frame = in.readInt();
			int bowlerIndex = in.readInt();
			int rollInFrame = in.readInt();
			boolean[] pinsStanding = new boolean [ 10 ];
			for( int i = 0; i < 10; ++i )
			{
				pinsStanding[ i ] = in.readBoolean();
			}
			for( int j = 0; j < 11; ++j )
			{
				bowler1.frames[ j ].first = in.readInt();
				bowler1.frames[ j ].second = in.readInt();
				bowler1.frames[ j ].third = in.readInt();
			}
			if( bowler2 != null )
			{
				for( int j = 0; j < 11; ++j )
				{
					bowler2.frames[ j ].first = in.readInt();
					bowler2.frames[ j ].second = in.readInt();
					bowler2.frames[ j ].third = in.readInt();
				}
			}
			in.close();
			// The pin flags below go to BowlingScreen.current, which was cleared above, so this
			// constructor must set it.
			final BowlingScreen bowlingScreen = new BowlingScreen( bowler1, bowler2, null );
			bowlingScreen.frameIndex = frame;
			bowlingScreen.bowlerIndex = bowlerIndex;
			bowlingScreen.rollInFrame = rollInFrame;
			for( int k = 0; k < 10; ++k )
			{
				BowlingScreen.current.pinsStanding[ k ] = pinsStanding[ k ];
			}
			System.gc();
			tBowlingMidlet.screens.push( 23, bowlingScreen );
		}
		catch( IOException ex )
		{
			ex.printStackTrace();
			this.closeStore();
			return false;
		}
		if( false == this.closeStore() )
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * Returns false when no tournament exists or its frame is negative. After the same game layout
	 * as saveSlot, it appends both players' frames, the tournament frame, the current bowler and
	 * the three pinScores. It then writes one pinsDown and frameBonus pair per index below frame,
	 * so frame 3 adds 6 ints.
	 */
	private final boolean saveTournament()
	{
		if( TournamentScreen.instance == null || TournamentScreen.instance.frame < 0 )
		{
			return false;
		}
		if( false == this.openStore( recordNames[ 4 ] ) )
		{
			return false;
		}
		if( false == this.saver.open( false ) )
		{
			this.closeStore();
			return false;
		}
		DataOutputStream out = this.saver.getOutput();
		if( out == null )
		{
			this.saver.close();
			return false;
		}
		try
		{
			BowlerModel player1 = TournamentScreen.instance.bowlers[ 0 ];
			BowlerModel player2 = TournamentScreen.instance.bowlers[ 1 ];
			BowlingScreen bowling = TournamentScreen.instance.scoreboard;
			out.writeInt( player1.getModel() );
			out.writeInt( PlayerSetupScreen.styleIndex );
			if( player2.state == 1 )
			{
				out.writeInt( 1 );
				out.writeInt( player2.getModel() );
			}
			else
			{
				out.writeInt( 2 );
				out.writeInt( player2.getModel() );
			}
			out.writeInt( PlayerSetupScreen.levelIndex );
			out.writeInt( bowling.frameIndex );
			out.writeInt( bowling.bowlerIndex );
			out.writeInt( bowling.rollInFrame );
			for( int i = 0; i < 10; ++i )
			{
				out.writeBoolean( bowling.pinsStanding[ i ] );
			}
			for( int j = 0; j < 11; ++j )
			{
				out.writeInt( player1.frames[ j ].first );
				out.writeInt( player1.frames[ j ].second );
				out.writeInt( player1.frames [ j ].third );
			}
			for( int j = 0; j < 11; ++j )
			{
				out.writeInt( player2.frames[ j ].first );
				out.writeInt( player2.frames[ j ].second );
				out.writeInt( player2.frames[ j ].third );
			}
			out.writeInt( TournamentScreen.instance.frame );
			out.writeInt( TournamentScreen.instance.currentBowler );
			out.writeInt( TournamentScreen.instance.pinScores[ 0 ] );
			out.writeInt( TournamentScreen.instance.pinScores[ 1 ] );
			out.writeInt( TournamentScreen.instance.pinScores[ 2 ] );
			for( int k = 0; k < TournamentScreen.instance.frame; ++k )
			{
				out.writeInt( TournamentScreen.instance.pinsDown[ k ] );
				out.writeInt( TournamentScreen.instance.frameBonus[ k ] );
			}
			out.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
			this.closeStore();
			return false;
		}
		if( false == this.closeStore() )
		{
			return false;
		}
		return true;
	}
	
	
	private final boolean loadTournament()
	{
		if( !this.openStore( recordNames[ 4 ] ) )
		{
			return false;
		}
		if( !this.saver.open( true ) )
		{
			this.closeStore();
			return false;
		}
		DataInputStream in = this.saver.getInput();
		if( in == null )
		{
			this.closeStore();
			return false;
		}
		try
		{
			BowlingScreen.current = null;
			TournamentScreen.instance = null;
			System.gc();
			BowlerModel player1 = new BowlerModel();
			// A second player is always built, because saveTournament always writes two; kind 1
			// sets state 1 and kind 2 leaves the default.
			BowlerModel player2 = new BowlerModel();
			player1.setModel( in.readInt() );
			PlayerSetupScreen.styleIndex = in.readInt();
			int opponentKind = in.readInt();
			int opponentModel = in.readInt();
			if( opponentKind == 1 )
			{
				player2.state = 1;
			}
			player2.setModel( opponentModel );
			PlayerSetupScreen.levelIndex = in.readInt();
			int frame = in.readInt();
			int bowlerIndex = in.readInt();
			int rollInFrame = in.readInt();
			boolean[] pinsStanding = new boolean [ 10 ];
			for( int i = 0; i < 10; ++i )
			{
				pinsStanding[ i ] = in.readBoolean();
			}
			for( int j = 0; j < 11; ++j )
			{
				player1.frames[ j ].first = in.readInt();
				player1.frames[ j ].second = in.readInt();
				player1.frames[ j ].third = in.readInt();
			}
			for( int j = 0; j < 11; ++j )
			{
				player2.frames[ j ].first = in.readInt();
				player2.frames[ j ].second = in.readInt();
				player2.frames[ j ].third = in.readInt();
			}
			int frame2 = in.readInt();
			// The new object is not kept and is reached through TournamentScreen.instance, so the
			// constructor must publish itself there.
			new TournamentScreen( player1, player2, frame2 );
			TournamentScreen.instance.frame = frame2;
			TournamentScreen.instance.currentBowler = in.readInt();
			TournamentScreen.instance.pinScores[ 0 ] = in.readInt();
			TournamentScreen.instance.pinScores[ 1 ] = in.readInt();
			TournamentScreen.instance.pinScores[ 2 ] = in.readInt();
			// The old scoreboard is released before the new one is built.
			TournamentScreen.instance.scoreboard = null;
			System.gc();
			TournamentScreen.instance.scoreboard = new BowlingScreen( player1, player2, TournamentScreen.instance );
			TournamentScreen.instance.scoreboard.frameIndex = frame;
			TournamentScreen.instance.scoreboard.bowlerIndex = bowlerIndex;
			TournamentScreen.instance.scoreboard.rollInFrame = rollInFrame;
			System.gc();
			// The loop is bounded by the frame read above, so it reads exactly the pairs
			// saveTournament wrote.
			for( int k = 0; k < TournamentScreen.instance.frame; ++k )
			{
				TournamentScreen.instance.pinsDown[ k ] = in.readInt();
				TournamentScreen.instance.frameBonus[ k ] = in.readInt();
			}
			for( int l = 0; l < 10; ++l )
			{
				BowlingScreen.current.pinsStanding[ l ] = pinsStanding[ l ];
			}
			in.close();
			tBowlingMidlet.screens.push( 23, TournamentScreen.instance.scoreboard );
		}
		catch( IOException ex )
		{
			this.closeStore();
			return false;
		}
		if( false == this.closeStore() )
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * Closes any saver and store left open, then opens the named store, creating it if missing,
	 * and wraps it in a new SaveRecord. Any exception returns false, possibly after both fields
	 * were already cleared.
	 */
	private boolean openStore( String name )
	{
		try
		{
			if( this.saver != null )
			{
				this.saver.close();
				this.saver = null;
			}
			if( this.store != null )
			{
				this.store.closeRecordStore();
				this.store = null;
			}
			this.store = RecordStore.openRecordStore( name, true );
			this.saver = new SaveRecord( this.store, name );
			return true;
		}
		catch( Exception ex )
		{
			return false;
		}
	}
	
	
	/**
	 * Closes the saver, then the store, and clears both. A false from saver.close is reported but
	 * still lets the store close, while an exception returns false before the fields are cleared.
	 */
	private boolean closeStore()
	{
		boolean result = true;
		try
		{
			if( this.saver != null)
			{
				if( !this.saver.close() )
				{
					result = false;
				}
			}
			if( this.store != null )
			{
				this.store.closeRecordStore();
			}
			this.saver = null;
			this.store = null;
		}
		catch( Exception ex )
		{
			return false;
		}
		return result;
	}
}
