package kd.isc.iscb.opplugin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Joins the plug-ins to the host stand-in as the example does.
 */
public abstract class PlugInTestBase {
	protected final OperateOption option = OperateOption.create();

	protected OperationResult run(String operationKey, Class<? extends AbstractOperationServicePlugIn> plugIn, DynamicObject... records) {
		String entity = records[0].getDataEntityType().getName();
		OperationServiceHelper.register(entity, operationKey, plugIn);
		Object[] pks = new Object[records.length];
		for (int i = 0; i < pks.length; i++) {
			pks[i] = records[i].getPkValue();
		}
		return OperationServiceHelper.executeOperate(operationKey, entity, pks, option);
	}

	protected static DynamicObject record(String entity, Object... fields) {
		DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
		for (int i = 0; i < fields.length; i += 2) {
			record.set((String) fields[i], fields[i + 1]);
		}
		return SaveServiceHelper.save(new DynamicObject[] { record })[0];
	}

	protected static DynamicObject load(DynamicObject record, String entity) {
		return BusinessDataServiceHelper.loadSingle(record.getPkValue(), entity);
	}

	protected static boolean stored(DynamicObject record) {
		return load(record, record.getDataEntityType().getName()) != null;
	}

	protected static Object sql(String sql, Object... params) throws SQLException {
		try (Connection cn = TX.getConnection("ISCB", false); PreparedStatement ps = cn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			Object value = null;
			if (ps.execute()) {
				try (ResultSet rs = ps.getResultSet()) {
					value = rs.next() ? rs.getObject(1) : null;
				}
			}
			cn.commit();
			return value;
		}
	}
}
