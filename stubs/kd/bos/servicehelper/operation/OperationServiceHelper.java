package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in for the host platform: runs an operation on stored records through the plug-ins
 * bound to the entity and operation, in the host's order; register() stands in for form metadata.
 */
public class OperationServiceHelper {
	private static final Map<String, Set<Class<? extends AbstractOperationServicePlugIn>>> BINDINGS = new HashMap<>();

	public static void register(String entity, String operationKey, Class<? extends AbstractOperationServicePlugIn> plugInClass) {
		BINDINGS.computeIfAbsent(entity + '/' + operationKey, k -> new LinkedHashSet<>()).add(plugInClass);
	}

	public static OperationResult executeOperate(String operationKey, String entity, Object[] pks, OperateOption option) {
		OperationResult result = new OperationResult();
		List<ExtendedDataEntity> valid = new ArrayList<>();
		for (Object pk : pks) {
			DynamicObject record = BusinessDataServiceHelper.loadSingle(pk, entity);
			if (record != null) {
				valid.add(new ExtendedDataEntity(record, valid.size()));
			}
		}
		List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>();
		PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
		AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
		for (Class<? extends AbstractOperationServicePlugIn> type : BINDINGS.getOrDefault(entity + '/' + operationKey, new LinkedHashSet<>())) {
			try {
				AbstractOperationServicePlugIn plugIn = type.getDeclaredConstructor().newInstance();
				plugIn.setContext(option, result);
				plugIn.onPreparePropertys(prepare);
				plugIn.onAddValidators(validators);
				plugIns.add(plugIn);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		for (AbstractValidator validator : validators.getValidators()) {
			validator.initialize(entity, new ValidateContext(new DataEntityType(entity)), valid.toArray(new ExtendedDataEntity[0]));
			validator.validate();
			for (OperateErrorInfo error : validator.getErrors()) {
				result.addErrorInfo(error);
				valid.removeIf(data -> String.valueOf(data.getBillPkId()).equals(String.valueOf(error.getPkValue())));
			}
		}
		if (valid.isEmpty()) {
			return result;
		}
		DynamicObject[] records = valid.stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
		BeforeOperationArgs before = new BeforeOperationArgs(operationKey, records, valid);
		for (AbstractOperationServicePlugIn plugIn : plugIns) {
			plugIn.beforeExecuteOperationTransaction(before);
			if (before.isCancel()) {
				if (before.getCancelMessage() != null) {
					OperateErrorInfo error = new OperateErrorInfo("", ErrorLevel.Error, null);
					error.setMessage(before.getCancelMessage());
					result.addErrorInfo(error);
				}
				return result;
			}
		}
		// Runs before the delete or save below, whereas the host calls endOperationTransaction
		// after the operation's own data work, inside its transaction.
		for (AbstractOperationServicePlugIn plugIn : plugIns) {
			plugIn.endOperationTransaction(new EndOperationTransactionArgs(operationKey, records));
		}
		// Only delete and save touch the store; other keys change nothing, whereas the host also
		// does each operation type's work, such as setting status on enable.
		if ("delete".equals(operationKey)) {
			for (DynamicObject record : records) {
				BusinessDataServiceHelper.table(entity).remove(String.valueOf(record.getPkValue()));
			}
		} else if ("save".equals(operationKey)) {
			SaveServiceHelper.save(records);
		}
		for (AbstractOperationServicePlugIn plugIn : plugIns) {
			plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(operationKey, records));
		}
		return result;
	}
}
