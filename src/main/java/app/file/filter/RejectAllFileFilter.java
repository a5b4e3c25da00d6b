/*
 * A filter whose accept returns false for every file it is given.
 */
package app.file.filter;

import java.io.File;

public class RejectAllFileFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		return false;
	}

}
