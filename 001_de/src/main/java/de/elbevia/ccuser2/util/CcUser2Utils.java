package de.elbevia.ccuser2.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CcUser2Utils {

	public static final String getAbsolutePath( File file ) {

		try {
			// Resolves symlinks and "." or ".." segments; if the file system cannot be queried,
			// the plain absolute path is returned instead, so the result is never null for a
			// non-null file.
			return file.getCanonicalPath();

		} catch ( IOException e ) {

			return file.getAbsolutePath();
		}
	}

	/**
	 * Returns a list containing, in order, the specified elements.
	 * The list is serializable.
	 */
	public static <E> List<E> asList( E... elements ) {

		// A null varargs array is treated like no arguments and yields the shared immutable empty
		// list, so callers cannot add to it.
		switch ( null != elements ? elements.length : 0 ) {
			case 0:
				return Collections.emptyList();

			default:
				int capacity = computeListCapacity( elements.length );
				List<E> list = new ArrayList<E>( capacity );
				Collections.addAll( list, elements );
				return list;
		}
	}

	/**
	 * Returns capacity for a list from an expected exact size. We pad the size
	 * by 10% plus 5, to reduce the chance of needing to resize anything.
	 *
	 * @param size
	 *           the expected size of the list
	 * @return a reasonable initial capacity for expected size
	 */
	public static int computeListCapacity( int size ) {

		// Long arithmetic keeps the padding from overflowing, and the result is clamped to
		// Integer.MAX_VALUE. Example: size 100 gives 5 + 100 + 10 = 115.
		return (int) Math.min( 5L + size + size / 10, Integer.MAX_VALUE );
	}
}
