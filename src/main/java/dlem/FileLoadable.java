/*
 * Contract for objects that load their content from a file, reporting failure as IOException.
 */
package dlem;

import java.io.File;
import java.io.IOException;

public interface FileLoadable
{
	void loadFile( File f ) throws IOException;
}
