/*
 * Background job that writes a single master-data node through writeMasterData under the export
 * module. Its progress and error texts append the label of the node's data file type, and it does
 * not lock actions.
 */
package ch.bellevo.expovit.service.backend.jobs;

import ch.bellevo.expovit.model.masterdata.IDataNode;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.backend.BackendJobBase;
import ch.bellevo.expovit.service.config.IConfigService;

public class SaveMasterDataJob extends BackendJobBase {

	private final IDataNode<?> masterData;

	public SaveMasterDataJob(IDataNode<?> masterData) {
		super(IConfigService.Module.moduleExport);
		// Keeps the result of getCopy(null) rather than the caller's node, and execute writes that
		// object.
		this.masterData = (IDataNode<?>) masterData.getCopy(null);
	}

	@Override
	public void execute() throws Exception {
		writeMasterData(masterData);
	}

	public String getErrorMessage() {
		return Services.getText("602") + " " + masterData.getDataFileType().getLabel();
	}

	@Override
	public void done() {}

	@Override
	public String getMessage() {
		return Services.getText("878") + " " + masterData.getDataFileType().getLabel();
	}

	@Override
	public void handleError(Throwable t) {
		log(t, Services.getText("601"));
	}

	@Override
	public boolean locksActions() {
		return false;
	}

}
