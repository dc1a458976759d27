/*
 * This adds one validation error for a data entity to a plugin's operation result, tagged with the
 * entity's primary key and index.
 */
package kd.isc.iscb.opplugin.util;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;

public class ValidateUtil {

	/**
	 * 新增一条错误信息
	 * @param service
	 * @param dataEntity
	 * @param errMsg
	 */
	public static void addErrMessage(AbstractOperationServicePlugIn service, ExtendedDataEntity dataEntity, String errMsg) {
		Object pkId = dataEntity.getDataEntity().getPkValue();
		int dataIndex = dataEntity.getDataEntityIndex();
		OperationResult operationResult = service.getOperationResult();
		// The row index stays 0, so the error points at the record rather than at an entry row.
		int rowIndex = 0;
		// The title is a localized "validation error" string and errMsg carries the detail.
		ValidationErrorInfo errInfo = new ValidationErrorInfo("", pkId, dataIndex, rowIndex, "BeforeExecuteOperationTransaction", ResManager.loadKDString("校验错误。", "ValidateUtil_0", "isc-iscb-platform-opplugin", new Object[0]), errMsg, ErrorLevel.Error);
		operationResult.addErrorInfo(errInfo);
	}

}
