/*
 * Before the delete transaction runs, this also deletes, in a related entity, the records that
 * have the same primary keys as the selected ones. beforeExecuteOperationTransaction acts only on
 * the "delete" operation key. deleteIscData collects the keys and chooses the target entities.
 * executeDelete finds which of those keys exist in a target and runs a platform delete on them. A
 * failed delete adds an error to this plugin's operation result and cancels the outer operation.
 */
package kd.isc.iscb.opplugin.ext;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.isc.iscb.platform.core.ext.InterfaceCenterUtil;

/**
 *  删除数据中心的配置数据
 */
public class InterfaceCenterDataDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // The entity type name of the first record stands for the whole batch.
        String entityName = dataEntities[0].getDataEntityType().getName();

        if ("delete".equals(e.getOperationKey())) {
            deleteIscData(e, dataEntities, entityName);
        }
    }

    private void deleteIscData(BeforeOperationArgs e, DynamicObject[] dataEntities, String entityName) {
        // When no related entity is returned for this name, nothing extra is deleted.
        String entity = AbstractEnableDisableOp.getEntity(entityName);
        if (null != entity) {
            List<Object> icIds = new ArrayList<>(dataEntities.length);
            for (DynamicObject dataEntity : dataEntities) {
                icIds.add(dataEntity.getPkValue());
            }
            // An empty selection skips both deletes.
            if (icIds.size() < 1) {
                return;
            }
            //删除跨库连接(isc_database_link)时同时删除对应的数据源(isc_data_source)
            if(entity.equals("isc_database_link")){
                // The data source is deleted with the same ids and before the link itself; if that
                // fails, the link is kept.
                executeDelete(e, icIds, "isc_data_source");
                // executeDelete sets cancel when it fails, so returning here stops the second
                // delete from running.
                if (e.isCancel()) {
                    return;
                }
            }
            executeDelete(e, icIds, entity);
        }
    }

    private void executeDelete(BeforeOperationArgs e, List<Object> icIds, String entity) {
        QFilter filter = new QFilter("id", "in", icIds);
        // Only keys that exist in the target are deleted. For example, ids [1,2,3] with only 1 and
        // 3 present give [1,3]. If none are present, the method returns without calling delete.
        List<Object> iscIds = QueryServiceHelper.queryPrimaryKeys(entity, new QFilter[]{filter}, null, icIds.size());
        if (iscIds.size() < 1) {
            return;
        }
        OperationResult result= OperationServiceHelper.executeOperate("delete",entity,iscIds.toArray(),OperateOption.create());
        if(!result.isSuccess()){
            String message= InterfaceCenterUtil.getErrorMessage(result);
            //删除报错打印
            OperateErrorInfo info = new OperateErrorInfo("", ErrorLevel.Error, "");
            // The error text gathered from the nested result is wrapped in the localized template
            // "InterfaceCenterDataDeleteOp_0".
            info.setMessage(String.format(ResManager.loadKDString("集成管理：%s。", "InterfaceCenterDataDeleteOp_0", "isc-iscb-platform-opplugin", new Object[0]), message));
            this.operationResult.addErrorInfo(info);
            // Cancelling here, before the transaction, also stops the original delete of the
            // selected records.
            e.setCancel(true);
        }
    }
}
