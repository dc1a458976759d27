package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

/** Stand-in for the host platform. */
public abstract class AbstractValidator {
	protected String entityKey;
	private ValidateContext validateContext;
	private ExtendedDataEntity[] dataEntities;
	private final List<ValidationErrorInfo> errors = new ArrayList<>();

	public abstract void validate();

	public void initialize(String entityKey, ValidateContext validateContext, ExtendedDataEntity[] dataEntities) {
		this.entityKey = entityKey;
		this.validateContext = validateContext;
		this.dataEntities = dataEntities;
	}

	public ValidateContext getValidateContext() {
		return validateContext;
	}

	public ExtendedDataEntity[] getDataEntities() {
		return dataEntities;
	}

	public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
		errors.add(new ValidationErrorInfo("", dataEntity.getBillPkId(), dataEntity.getDataEntityIndex(), 0, "", "", message, ErrorLevel.Error));
	}

	public List<ValidationErrorInfo> getErrors() {
		return errors;
	}
}
