/*
 * Checks, when connection types are validated, that each one's configured factory can be created.
 * For each record it reads the id, reloads the stored connection type, and builds a
 * FactoryManager.Item from its number, factory class, config form and script extension. It reports
 * an error when getFactory returns an Exception instead of a factory.
 */
package kd.isc.iscb.opplugin.dc;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.formula.RowDataModel;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscb.platform.core.factory.FactoryManager;
import kd.isc.iscb.util.dt.D;

public class ConnectionTypeOp extends AbstractOperationServicePlugIn {
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new ConnectionEnableValidator());
	}

	static class ConnectionEnableValidator extends AbstractValidator {

		@Override
		public void validate() {
			// The row model is built once and pointed at each record in turn, so getValue("id")
			// reads the current record's id.
			RowDataModel rowDataModel = new RowDataModel(entityKey, getValidateContext().getSubEntityType());
			for (ExtendedDataEntity dataEntity : getDataEntities()) {
				rowDataModel.setRowContext(dataEntity.getDataEntity());
				Object id = rowDataModel.getValue("id");
				DynamicObject connectionType = BusinessDataServiceHelper.loadSingle(id, "isc_connection_type");
				FactoryManager.Item item = new FactoryManager.Item(D.s(connectionType.get("number")), D.s(connectionType.get("factory_class")), D.s(connectionType.get("config_form")), D.s(connectionType.get("script_extension")));
				Object factory = item.getFactory();
				// getFactory reports failure by returning the exception object rather than
				// throwing. The record therefore gets an error containing that text, and the
				// remaining records are still checked.
				if (factory instanceof Exception) {
					addErrorMessage(dataEntity, String.format(ResManager.loadKDString("连接类型启用失败，原因：%s。", "ConnectionTypeOp_0", "isc-iscb-platform-opplugin", new Object[0]), D.s(factory)) + "\n");
				}
			}
		}
	}
}
