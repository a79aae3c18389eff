package privetia.stringtable;

import java.io.IOException;
import java.io.InputStreamReader;

//----------------------------------------------------------------------
/**
 *  Manages all of the strings (messages) for this application.
 *
 *  This interface assumes that each message file defines the total
 *  number of messages, so a caller can specify how many will be read,
 *  providing an extra safeguard against file corruption.  Plus, it makes
 *  easy work out of data allocation, compared to, say, a hash table.
 */
public final class StringTable
{
	private static String locale;
	private static String[] messages;

	//----------------------------------------------------------------------
	/**
	 *  Allocate a string table to read messages from a properly formatted file.
	 *  The file name is typically "abcd-xx.txt" where xx is the language/locale
	 *  part for the desired message set.
	 * @param resourceClass  The class used to locate the message files.
	 * @param localeName  The desired locale part of the message set.  If
	 *           null, the previously set locale is kept.  This may be
	 *           longer than just the language part, like "nl" alone, for
	 *           den Nederlands, or perhaps everything, like "en-UK".
	 * @param messageCount  the number of messages defined by the string file.
	 * @param applicationName  The name of the application, the first part of the
	 *           file name.  For example, if the file name is "cool-en.txt",
	 *           this would be "cool".
	 *
	 * @return true if string data were loaded without difficulty.
	 */
	public static final boolean loadBundle(
			final Class resourceClass,
			final String localeName,
			final int messageCount,
			final String applicationName )
	{
		// A fresh array on every call, so messages from an earlier load are gone even if this load
		// fails.
		messages = new String[messageCount];

		// Set the locale if this was specified.  Ensure the specified name is all lowercase.
		if ( null != localeName )
		{
			// Lowercased once here, so "en-UK" becomes "en-uk" in every file name built below.
			locale = localeName.toLowerCase();
		}

		try
		{
			// Try the prime, then fallbacks as necessary.
			// First, try the user specified locale.
			// If this fails, try just the language part of the user specified locale.
			// If this fails, use the hard-wired invented "default" locale.
			// If that fails, try another hard-wired invented locale.
			readMessages( resourceClass, applicationName + "-" + locale + ".txt", messageCount );
			return true;
		}
		catch ( final IOException e )
		{
			try
			{
				// For locale "en-uk" this gives "en", so "cool-en-uk.txt" is followed by
				// "cool-en.txt". A locale with no hyphen, like "nl", gives null and this step is
				// skipped.
				final String language = getLanguage();
				if ( null != language )
				{
					readMessages( resourceClass, applicationName + "-" + language + ".txt", messageCount );
					return true;
				}
			}
			catch ( final IOException e2 )
			{
				/* Yes... nothing wrong here.  Intentionally left blank. */
			}
			// If we have come this far, then try the hard-wired fallbacks.  Doing so will
			// use the data member "locale" so the command will appear a litte out-of-place.
			try
			{
				// The locale is changed before the read, so it stays "en" even if this read fails
				// and the next one runs.
				locale = "en";
				readMessages( resourceClass, applicationName + "-" + "en" + ".txt", messageCount );
				return true;
			}
			catch ( final IOException e2 )
			{
				try
				{
					// This last attempt reads the file with no locale suffix, such as "cool.txt",
					// yet records "en-us" as the locale.
					locale = "en-us";
					readMessages( resourceClass, applicationName + ".txt", messageCount );
					return true;
				}
				catch ( final IOException e3 )
				{
					// No message file could be read.
				}
			}
		}
		return false;
	}

	/**
	 * Every attempt writes into the same array, so a file that fails part way leaves early slots
	 * filled until a later attempt overwrites them.
	 */
	private static void readMessages( final   Class resourceClass,
									  final    String  fullFileName,
									  final   int     messageCount )
	throws IOException
	{
		final  InputStreamReader  reader;

		if ( null == ( reader = ResourceUtil.openReader( resourceClass, fullFileName ) ) )
		{
			throw new IOException( "Failed to read from file: " + fullFileName );
		}

		final StringBuffer buffer = new StringBuffer();
		int pos = 0;

		try
		{
			// Waste the first line since it's a comment.
			if ( 0 < ResourceUtil.readLine( reader, buffer ) )
			{
				if ( 'r' != buffer.charAt( 0 ) )
				{
					// Ignore the revision number that would be next.
					final char revision = buffer.charAt( 0 );
				}
			}
			// Fill up the string array from file.
			// A blank message can be an indication of end-of-file (end of list)
			while ( ( pos < messageCount ) && ( 0 < ResourceUtil.readEscapedLine( reader, buffer ) ) )
			{
				// Stops at messageCount, so extra lines in the file are never read.
				messages[ pos++ ] = buffer.toString();
			}
		}
		finally
		{
			reader.close();

			// Throw an exception if the expected number of messages
			// were not processed.  This is done AFTER the file has been closed.
			if ( pos < messageCount )
			{
				// A file that ends early counts as failed. For example, a count of 10 with 7 lines
				// read reports 3 missing messages and sends loadBundle on to the next file.
				throw new IOException( "File corrupted: "
									   + String.valueOf( messageCount - pos ) + " missing messages!" );
			}
		}

	}

	public static final String getMessage( final int messageID )
	{
		return messages[messageID];
	}

	public static final String getLanguage()
	{
		// No locale has been set yet.
		if ( null == locale )
		{
			return null;
		}

		// Only the part before the first hyphen counts as the language.
		final int index = locale.indexOf( '-' );

		if ( -1 != index )
		{
			final String language = locale.substring( 0, index );

			return language;
		}
		return null;
	}
}
