package privetia.stringtable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

//----------------------------------------------------------------------
/**
 *  Application resource loaders needed at various places in this application.
 *  Note all of these methods are package private, intentionally.
 */
public final class ResourceUtil
{
	/**
	 * Opens a resource (a file internal to the application).
	 *
	 * @param resourceClass  the class within the same package.
	 * @param resourceName  the partial path, relative to the class's
	 * package, to the external file.
	 * @return An InputStream
	 */
	static final InputStream openResource(
		final Class resourceClass,
		final String resourceName )
	{
		// The name is resolved relative to this class's package unless it starts with "/".
		return resourceClass.getResourceAsStream( resourceName );
	}

	//----------------------------------------------------------------------
	/**
	 *  Open a file for reading, returning a ready-to-use InputStreamReader set for UTF-8 conversion.
	 *
	 * @param resourceClass  the class used to locate the resource.
	 * @param resourceName  the name of the file, typically something like "helloworld.txt"
	 *
	 * @return  an InputStreamReader instance, or null if the file could not be opened
	 * or UTF-8 is not supported.
	 */
	static final InputStreamReader openReader(
		final Class resourceClass,
		final String resourceName )
	{
		final InputStream stream;
		if ( null == ( stream = openResource( resourceClass, resourceName ) ) )
		{
			return null;
		}
		// May still return null, and the stream is then left open.
		return utf8Reader( stream );
	}

	//----------------------------------------------------------------------
	/**
	 *  Returns an InputStreamReader object for the passed
	 *      InputStream.
	 *      Returns null if the UTF-8 character encoding is not supported.
	 *
	 * @param  stream  InputStream for which to create a reader.
	 *
	 * @return  InputStreamReader.
	 */
	static final InputStreamReader utf8Reader( final  InputStream  stream )
	{
		try
		{
			return new InputStreamReader( stream, "UTF-8" );
		}
		catch( final UnsupportedEncodingException e )
		{
			return null;
		}
	}

	//----------------------------------------------------------------------
	/**
	 *  Gets the next line from the given reader.  This does NOT pay special attention to the backslash escaping
	 *  used in the current version of the file format.
	 * @param reader  a reader to read characters from.
	 * @param buffer  a buffer to fill with read characters, the end-of-line character is NOT copied to the buffer.
	 * @return  the number of characters in buffer, or 0 if the line was empty or end-of-file occured.
	 * @throws IOException
	 */
	static final int readLine(
			final InputStreamReader reader,
			final StringBuffer buffer )
	throws IOException
	{
		int ch = 0;

		// The buffer is reused, so it is cleared before each line.
		buffer.setLength( 0 );
		while ( -1 != ( ch = reader.read() ) )
		{
			if ( 10 != ch )
			{
				// Carriage returns are dropped, so files with CRLF and LF line endings read the
				// same.
				if ( 13 != ch )
				{
					buffer.append( (char) ch );
				}
			}
			else
			{
				break;
			}
		}

		// An empty line and end of file both return 0. Callers cannot tell them apart, which is
		// why the header line is simply skipped.
		return buffer.length();
	}

	/**
	 *  Gets the next line from the given reader.  Buffer gets set to the length of 0.
	 * This interprets the following escape sequences and converts them to printable characters:
	 *
	 *	\\	Backslash character
	 *	\"	Quotation character
	 *	\n	Line feed character
	 *
	 *  If there is an invalid escape sequence (i.e. the character following a backslash
	 *	is not aformentioned), then both the backslash and the following character
	 *	are rendered.
	 *
	 *	An "emtpy" line is returned as one space character.
	 *
	 *	@return  the number of characters in buffer, or 0 (zero) if end-of-file occurred.
	 *
	 *  @param  reader  where to get characters
	 *	@param  buffer  where to put everything before returning
	 *	@throws  IOException if an error occurs
	 */
	static final int readEscapedLine(
			final InputStreamReader reader,
			final StringBuffer buffer )
	throws IOException
	{
		int ch = 0;
		// Position of a pending backslash in the buffer, or -1 if none.
		int escapeAt = -1;

		buffer.setLength( 0 );
		while ( -1 != ( ch = reader.read() ) )
		{
			if ( 10 != ch )
			{
				if ( 13 != ch )
				{
					if ( -1 == escapeAt )
					{
						if ( 92 == ch )
						{
							// The backslash is kept in the buffer, and its slot is overwritten
							// once the next character shows which escape it is.
							escapeAt = buffer.length();
							buffer.append( (char) ch );    // backslash
						}
						else
						{
							buffer.append( (char) ch );
						}
					}
					else
					{
						if ( 110 == ch )
						{
							buffer.setCharAt( escapeAt, '\n' );
							escapeAt = -1;
						}
						else if ( 92 != ch )
						{
							if ( 34 != ch )
							{
								escapeAt = -1;
								// An unknown escape keeps both characters. For example, "\t" stays
								// as a backslash followed by 't'.
								buffer.append( (char) ch );
							}
							else
							{
								buffer.setCharAt( escapeAt, '"' );
								escapeAt = -1;
							}
						}
						else // \\ (backslash)
						{
							// For "\\", the first backslash stays in place and the second is
							// dropped, leaving one backslash.
							escapeAt = -1;
						}
					}
				}
			}
			else
			{
				break;
			}
		}
		// An empty line becomes one space, so the message loop does not take it for end of file.
		// Only end of file with no characters returns 0.
		if ( ( 0 == buffer.length() ) && ( 10 == ch ) )
		{
			buffer.append( ' ' );
		}

		return buffer.length();
	}
}
