/*
 * Builds a master-data file's path from its directory, chosen by the read-only flag, plus its file
 * name.
 */
package ch.bellevo.expovit.service.backend.jobs;

import ch.bellevo.expovit.service.masterdata.IDataFile;

import java.io.File;

public class JobUtil {

	public static File getMasterDataPath(IDataFile<?> def, boolean readOnly) {
		return new File(def.getDir(readOnly), def.getFileName());
	}

}
