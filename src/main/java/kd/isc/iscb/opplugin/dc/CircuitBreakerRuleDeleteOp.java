/*
 * Blocks deleting a circuit breaker rule that a combined rule still lists as a sub-rule. The
 * validator uses one ISCB connection for the whole batch and queries each record's primary key
 * against the sub-rule table. When a referencing rule is found, it attaches an error naming that
 * rule's number.
 */
package kd.isc.iscb.opplugin.dc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.err.DatabaseError;

public class CircuitBreakerRuleDeleteOp extends AbstractOperationServicePlugIn {
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new ReferenceDeleteValidator());
	}

	static class ReferenceDeleteValidator extends AbstractValidator {

		@Override
		public void validate() {
			// One connection serves every record and is closed by try-with-resources, even when
			// the query fails.
			try (Connection cn = TX.getConnection("ISCB", true)) {
				for (ExtendedDataEntity obj : getDataEntities()) {
					String number = D.s(DbUtil.executeScalar(cn, "SELECT fnumber FROM t_isc_breaker_rule m INNER JOIN t_isc_breaker_sub_rule s on m.fid = s.fid WHERE s.fsub_rule = ?", Collections.singletonList(obj.getBillPkId()), Collections.singletonList(Types.BIGINT)));
					// A null number means no combined rule references this id, so the record
					// passes.
					if (number != null) {
						addErrorMessage(obj, String.format(ResManager.loadKDString("删除失败，原因：该熔断规则被组合熔断规则[%s]引用。", "CircuitBreakerRuleDeleteOp_0", "isc-iscb-platform-opplugin", new Object[0]), number));
					}
				}
			} catch (SQLException ex) {
				// A SQL failure is rethrown wrapped, which fails the whole validation rather than
				// a single record.
				throw DatabaseError.SQL_QUERY_FAILURE.wrap(ex);
			}
		}

	}

}
