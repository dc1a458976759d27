/*
 * Checks shared plug-in helpers against the in-memory platform: a save that should reject a queue
 * number repeated within one group, message text filled from a record's fields and capped in
 * length, a record link built from a key, and one short message sent to several phones. The
 * message test reads the static SENT_MESSAGES list, which keeps what earlier tests added, so it
 * counts only what it adds itself.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.message.api.ShortMessageInfo;
import kd.bos.service.ServiceFactory;
import kd.isc.iscb.opplugin.util.SendMsgUtil;

public class SharedUtilTest {
	@BeforeClass
	public static void bind() {
		Example.bind();
	}

	@Test
	public void mqNumberIsUniqueWithinItsGroup() {
		Example.record("isc_mq_queue", "group", 7L, "number", "M1");
		DynamicObject duplicate = Example.record("isc_mq_queue", "group", 7L, "number", "M1");
		// Only the duplicate repeats both group 7 and number M1 of the first record; the other two
		// differ in one of the two fields (M1 in group 8, M2 in group 7), so exactly one error is
		// expected, and it must carry the duplicate's key.
		OperationResult result = Example.execute("save", duplicate, Example.record("isc_mq_queue", "group", 8L, "number", "M1"),
				Example.record("isc_mq_queue", "group", 7L, "number", "M2"));
		assertEquals(1, result.getAllErrorInfo().size());
		assertEquals(duplicate.getPkValue(), result.getAllErrorInfo().get(0).getPkValue());
	}

	@Test
	public void messageTextIsFilledFromTheRecord() {
		DynamicObject log = Example.record("isc_data_copy_execution", "number", "N1");
		// Each {number} becomes the record's N1, the placeholder for a field the record lacks
		// comes out as one space, and the template's outer spaces are dropped, giving N1- -N1.
		assertEquals("N1- -N1", SendMsgUtil.getStrContainData(log, " {number}-{nope}-{number} ", "{", "}", true));
		// A 2100-character text of x's comes back cut to 2000 characters.
		assertEquals(2000, SendMsgUtil.getStrContainData(log, new String(new char[2100]).replace('\0', 'x'), "{", "}", true).length());
		// The address starts with the UrlService stub's default domain, used while property
		// iscb.domain.url is unset.
		assertEquals("http://localhost:8080/ierp/formId=isc_data_copy_execution&formId=isc_data_copy_execution&pkId=9#/dform?formId=isc_data_copy_execution&pkId=9",
				SendMsgUtil.getUrlInfo("9"));
	}

	@Test
	public void shortMessageGoesToEachPhone() {
		// SENT_MESSAGES is static and keeps messages from other tests, so the count is taken first
		// and later checks are made relative to it.
		int sent = ServiceFactory.SENT_MESSAGES.size();
		// An empty phone list must send nothing.
		SendMsgUtil.sendShortMesagge("", "none");
		// Entries are split on ';' and each gives a name and then a phone after ','; both phones
		// must go out in a single message.
		SendMsgUtil.sendShortMesagge("Zhang,1381;Li,1382", "failed");
		assertEquals(sent + 1, ServiceFactory.SENT_MESSAGES.size());
		// Index sent is the first message added after the count was taken.
		ShortMessageInfo message = ServiceFactory.SENT_MESSAGES.get(sent);
		assertEquals("failed", message.getMessage());
		assertEquals(Arrays.asList("1381", "1382"), message.getPhone());
	}
}
