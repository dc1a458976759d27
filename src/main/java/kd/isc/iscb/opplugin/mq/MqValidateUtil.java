/*
 * This rejects records whose number is already used by another record of the given entity in the
 * same group. Each valid data entity gets one exists query, and each clash is reported through
 * ValidateUtil.addErrMessage on the calling plugin. A failure does not stop the loop, so each
 * clashing record gets its own error.
 */
package kd.isc.iscb.opplugin.mq;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.isc.iscb.opplugin.util.ValidateUtil;
import kd.isc.iscb.util.dt.D;

public class MqValidateUtil {

	/**
	 * 重复编码校验
	 * @param e
	 * @param entity
	 * @param plugIn
	 */
	public static void validateDuplication(BeforeOperationArgs e, String entity, AbstractOperationServicePlugIn plugIn) {
		for (ExtendedDataEntity dataEntity : e.getValidExtDataEntities()) {
			long group = D.l(dataEntity.getValue("group_id"));
			String number = D.s(dataEntity.getValue("number"));
			long pk = D.l(dataEntity.getBillPkId());

			// The data field group_id is compared with the entity field "group". The id != pk
			// clause stops a saved record from matching its own row.
			QFilter[] filters = { new QFilter("group", "=", group).and(new QFilter("number", "=", number)).and(new QFilter("id", "!=", pk)) };
			if (QueryServiceHelper.exists(entity, filters)) {
				ValidateUtil.addErrMessage(plugIn, dataEntity, String.format(ResManager.loadKDString("在同一消息服务器下已存在相同的编码%s。", "MqValidateUtil_0", "isc-iscb-platform-opplugin", new Object[0]), number));
			}
		}
	}

}
