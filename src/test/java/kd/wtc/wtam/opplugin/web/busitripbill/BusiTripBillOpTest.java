/*
 * Tests BusiTripBillOp by running its events through OperationRun, mostly with "submit". Each test
 * asserts on the messages recorded per bill, where a bill with none is absent from the map, and on
 * the fields written onto bills that pass. Helpers build entities from name/value pairs, with
 * bills typed as wtam_busitripselfbill and each given an attendance file. Stored bills,
 * attachments and the current user live in static state that outlasts a test, so each test picks
 * its own bill and file ids.
 */
package kd.wtc.wtam.opplugin.web.busitripbill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.plugin.OperationRun;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtam.business.busitrip.BusiTripBillKDStringHelper;

class BusiTripBillOpTest {
	/**
	 * Minute precision, the form that the texts of method "3" entries are expected to be rewritten
	 * into.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * JUnit makes a new instance for each test, so a variable such as list_op set on this option
	 * reaches no other test.
	 */
	private final OperateOption option = new OperateOption();

	@AfterEach
	void clearSettings() {
		// System properties are JVM-wide; without this, the last billCheckIsStrict value of the
		// loop test would reach later tests.
		System.clearProperty("billCheckIsStrict");
	}

	/**
	 * Takes alternating names and values; an odd count throws ArrayIndexOutOfBoundsException and a
	 * non-String name throws ClassCastException.
	 */
	private static DynamicObject object(Object... values) {
		DynamicObject object = new DynamicObject(new DynamicObjectType());
		for (int i = 0; i < values.length; i += 2) {
			object.set((String) values[i], values[i + 1]);
		}
		return object;
	}

	private static Date date(String text) throws ParseException {
		return FORMAT.parse(text);
	}

	/**
	 * The name is "type" plus the id, so type(21) gives "type21", the name the required-field
	 * messages carry; each listed flag is set true.
	 */
	private static DynamicObject type(long id, String... required) {
		DynamicObject type = object("id", id, "name", "type" + id);
		for (String field : required) {
			type.set(field, true);
		}
		return type;
	}

	private static DynamicObject entry(DynamicObject type, String start, String end) throws ParseException {
		return object("busitriptype", type, "startdate", date(start), "enddate", date(end));
	}

	/**
	 * The bill number joins both ids, so bill(920, 117) gives "TP-920-117", and the file number is
	 * "ATT-" plus the file id.
	 */
	private static DynamicObject bill(long id, long attFileId, DynamicObject... entries) {
		DynamicObject bill = new DynamicObject(DynamicObjectType.of("wtam_busitripselfbill"));
		bill.set("id", id);
		bill.set("billno", "TP-" + id + "-" + attFileId);
		bill.set("applytyperadio", "1");
		bill.set("attfile", object("id", attFileId, "number", "ATT-" + attFileId));
		bill.getDynamicObjectCollection("entryentity").addAll(List.of(entries));
		return bill;
	}

	/**
	 * Submits with this test's option; the map holds only the bills that got a message, in the
	 * order recorded.
	 */
	private Map<DynamicObject, List<String>> submit(DynamicObject... bills) {
		return OperationRun.run(new BusiTripBillOp(), "submit", option, bills);
	}

	private static List<Object> typeIds(DynamicObject bill) {
		return bill.getDynamicObjectCollection("busitriptypes").stream().map(item -> item.get("fbasedataid_id")).toList();
	}

	@Test
	void submitStampsApplicantAndDateAndSaveLeavesThem() throws ParseException {
		RequestContext.get().setCurrUserId(42L);
		DynamicObject bill = bill(0, 101, entry(type(1), "2026-12-01 09:00", "2026-12-01 18:00"));
		OperationRun.run(new BusiTripBillOp(), "save", option, bill);
		assertNull(bill.get("applyperson"));
		assertNull(bill.get("applydate"));
		// save is expected to leave applyperson and applydate null; submit fills them with the
		// current user id, 42, and a date.
		submit(bill);
		assertEquals(42L, bill.get("applyperson"));
		assertNotNull(bill.get("applydate"));
	}

	@Test
	void datesSpanTheEntriesAndTimesSumByUnit() throws ParseException {
		DynamicObject days = entry(type(1), "2026-12-05 09:00", "2026-12-09 18:00");
		days.set("unit", "A");
		days.set("triptime", new BigDecimal("2"));
		days.set("efftctime", new BigDecimal("16"));
		DynamicObject hours = entry(type(2), "2026-12-03 09:00", "2026-12-06 13:00");
		hours.set("unit", "B");
		hours.set("triptime", new BigDecimal("4"));
		hours.set("efftctime", new BigDecimal("0.5"));
		DynamicObject mixed = bill(0, 102, days, hours);
		DynamicObject hoursOnly = bill(0, 103, hours);
		submit(mixed, hoursOnly);
		// sdate is the earliest start (hours, 12-03 09:00) and edate the latest end (days, 12-09
		// 18:00), though the entries are not in date order.
		assertEquals(date("2026-12-03 09:00"), mixed.get("sdate"));
		assertEquals(date("2026-12-09 18:00"), mixed.get("edate"));
		assertEquals("A", mixed.get("sumunit"));
		// With a day entry present the total is in unit A, and the hour entry adds 0.5 to the 2
		// days; a bill with hours only keeps unit B and its 4.
		assertEquals(new BigDecimal("2.5"), mixed.get("sumtriptime"));
		assertEquals("B", hoursOnly.get("sumunit"));
		assertEquals(new BigDecimal("4"), hoursOnly.get("sumtriptime"));
	}

	@Test
	void tripTypesHoldOneItemPerEntryAndAreNotAddedTwice() throws ParseException {
		DynamicObject bill = bill(0, 104, entry(type(11), "2026-12-01 09:00", "2026-12-01 18:00"),
				entry(type(12), "2026-12-02 09:00", "2026-12-02 18:00"));
		submit(bill);
		// Submitting twice must not add the types again: the list keeps one id per entry, in entry
		// order.
		submit(bill);
		assertEquals(List.of(11L, 12L), typeIds(bill));
	}

	@Test
	void textDatesOfMethodThreeAreRewrittenWhenReadable() throws ParseException {
		DynamicObject typed = entry(type(1), "2026-12-01 09:00", "2026-12-01 18:00");
		DynamicObject unreadable = entry(type(1), "2026-12-02 09:00", "2026-12-02 18:00");
		DynamicObject picked = entry(type(1), "2026-12-03 09:00", "2026-12-03 18:00");
		for (DynamicObject entry : List.of(typed, unreadable, picked)) {
			entry.set("startmethod", "3");
			entry.set("endmethod", entry == picked ? "1" : "3");
			entry.set("startdatestr", entry == unreadable ? "tomorrow" : "2026-12-01 09:00:00");
			entry.set("enddatestr", "2026-12-01 18:00:00");
		}
		submit(bill(0, 105, typed, unreadable, picked));
		// typed has both methods "3" and both texts in minute form come back. unreadable keeps
		// both texts, even its readable end, and picked, which ends with method "1", keeps its
		// start text. So a rewrite is expected only when both methods are "3" and both texts
		// parse.
		assertEquals("2026-12-01 09:00", typed.get("startdatestr"));
		assertEquals("2026-12-01 18:00", typed.get("enddatestr"));
		assertEquals("tomorrow", unreadable.get("startdatestr"));
		assertEquals("2026-12-01 18:00:00", unreadable.get("enddatestr"));
		assertEquals("2026-12-01 09:00:00", picked.get("startdatestr"));
	}

	@Test
	void submitClearsTheTripTypesOfTheStoredEarlierVersion() throws ParseException {
		DynamicObject earlier = bill(106, 106);
		earlier.getDynamicObjectCollection("busitriptypes").add(object("fbasedataid_id", 1L));
		// The store keeps this object itself, so the assertion below sees what the submit of a new
		// object with the same id 106 did to it: its trip types are cleared.
		HRBaseServiceHelper.create("wtam_busitripselfbill").update(new DynamicObject[] {earlier});
		submit(bill(106, 106, entry(type(1), "2026-12-01 09:00", "2026-12-01 18:00")));
		assertEquals(List.of(), typeIds(earlier));
	}

	@Test
	void singleStyleAllowsOneEntryWhateverTheStrictCheck() throws ParseException {
		for (String strict : List.of("true", "false")) {
			System.setProperty("billCheckIsStrict", strict);
			DynamicObject two = bill(0, 107, entry(type(1), "2026-12-01 09:00", "2026-12-01 18:00"),
					entry(type(1), "2026-12-02 09:00", "2026-12-02 18:00"));
			DynamicObject one = bill(0, 108, entry(type(1), "2026-12-01 09:00", "2026-12-01 18:00"));
			DynamicObject discarded = bill(0, 109, entry(type(1), "2026-12-01 09:00", "2026-12-01 18:00"));
			two.set("billstyle", "1");
			one.set("billstyle", "1");
			discarded.getDynamicObject("attfile").set("isdiscard", true);
			Map<DynamicObject, List<String>> messages = submit(two, one, discarded);
			// With billstyle "1", two entries give the message that a single-person single-type
			// bill has more than one entry, while one entry gives none.
			assertEquals(List.of("单人单类型分录数据大于1条，请联系管理员。"), messages.get(two));
			assertNull(messages.get(one));
			// The discarded-file bill is rejected only under "true". The next test, with the
			// property cleared, still expects a message, so only "false" lets it pass.
			assertEquals(strict.equals("true"), messages.containsKey(discarded));
		}
	}

	@Test
	void discardedAttendanceFileIsNamedAndLeftOutOfThePeriodCheck() throws ParseException {
		HRBaseServiceHelper.create("wtam_busitripbill").update(new DynamicObject[] {
				bill(910, 110, entry(type(1), "2026-12-01 09:00", "2026-12-01 18:00"))});
		// Stored bill 910 on file 110 covers 09:00–18:00, which this 10:00–12:00 trip on the same
		// file overlaps.
		DynamicObject bill = bill(0, 110, entry(type(1), "2026-12-01 10:00", "2026-12-01 12:00"));
		bill.getDynamicObject("attfile").set("isdiscard", true);
		List<String> messages = submit(bill).get(bill);
		// Exactly one message, naming the file number: the discard message comes alone, with no
		// overlap message beside it.
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).contains("ATT-110"));
	}

	@Test
	void storedBillGetsAMessageForEachMissingRequiredFieldUnlessAllDisused() throws ParseException {
		DynamicObject type = type(21, "isreasonrequired", "isvehicle", "isplace");
		DynamicObject missing = bill(111, 111, entry(type, "2026-12-01 09:00", "2026-12-01 18:00"));
		DynamicObject disused = bill(112, 112, entry(type, "2026-12-01 09:00", "2026-12-01 18:00"));
		disused.getDynamicObjectCollection("entryentity").get(0).set("isdisuse", true);
		Map<DynamicObject, List<String>> messages = submit(missing, disused);
		// isplace is expected to require both departure and destination, so three flags give four
		// messages, in this order. The bill whose only entry is disused gets none.
		assertEquals(List.of(BusiTripBillKDStringHelper.reason("type21"), BusiTripBillKDStringHelper.tool("type21"),
				BusiTripBillKDStringHelper.from("type21"), BusiTripBillKDStringHelper.to("type21")), messages.get(missing));
		assertNull(messages.get(disused));
	}

	@Test
	void attachmentIsAskedForFromTheListWhenTheTypeRequiresOne() throws ParseException {
		option.setVariableValue("list_op", "1");
		DynamicObject type = type(22, "isneedenclosure");
		DynamicObject without = bill(113, 113, entry(type, "2026-12-01 09:00", "2026-12-01 18:00"));
		DynamicObject with = bill(114, 114, entry(type, "2026-12-01 09:00", "2026-12-01 18:00"));
		DynamicObject otherWith = bill(115, 115, entry(type, "2026-12-01 09:00", "2026-12-01 18:00"));
		// applytyperadio "0" makes the attachment under wtam_busitripbill id 115 count, while "1"
		// bills such as with are looked up under wtam_busitripselfbill.
		otherWith.set("applytyperadio", "0");
		AttachmentServiceHelper.addAttachment("wtam_busitripselfbill", 114L, Map.of("name", "ticket.pdf"));
		AttachmentServiceHelper.addAttachment("wtam_busitripbill", 115L, Map.of("name", "hotel.pdf"));
		Map<DynamicObject, List<String>> messages = submit(without, with, otherWith);
		assertEquals(1, messages.get(without).size());
		assertNull(messages.get(with));
		assertNull(messages.get(otherWith));
	}

	@Test
	void failedWholeBillCheckGivesItsFirstMessage() throws ParseException {
		// Both entries end before they start, yet only one message is expected, a text containing
		// "1".
		DynamicObject bill = bill(0, 115, entry(type(1), "2026-12-02 09:00", "2026-12-01 18:00"),
				entry(type(1), "2026-12-04 09:00", "2026-12-03 18:00"));
		List<String> messages = submit(bill).get(bill);
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).contains("1"));
	}

	@Test
	void overlappingTripsOfOneAttendanceFileNameTheOtherBill() throws ParseException {
		HRBaseServiceHelper.create("wtam_busitripbill").update(new DynamicObject[] {
				bill(920, 117, entry(type(1), "2026-12-10 09:00", "2026-12-10 18:00"))});
		// first, second and apart share file 116; first and second overlap on 12-02, and apart is
		// three days later.
		DynamicObject first = bill(0, 116, entry(type(1), "2026-12-01 09:00", "2026-12-02 18:00"));
		DynamicObject second = bill(1, 116, entry(type(1), "2026-12-02 09:00", "2026-12-03 18:00"));
		DynamicObject apart = bill(2, 116, entry(type(1), "2026-12-05 09:00", "2026-12-05 18:00"));
		DynamicObject withStored = bill(0, 117, entry(type(1), "2026-12-10 12:00", "2026-12-10 20:00"));
		DynamicObject notTrip = bill(0, 117, entry(type(1), "2026-12-10 10:00", "2026-12-10 11:00"));
		// Its 10:00–11:00 overlaps stored TP-920-117 on file 117, yet no message is expected.
		notTrip.set("isnottrip", true);
		Map<DynamicObject, List<String>> messages = submit(first, second, apart, withStored, notTrip);
		// Each overlap message names the other bill, "TP-1-116" or "TP-0-116", whether that bill
		// is in the same submit or stored.
		assertTrue(messages.get(first).get(0).contains(second.getString("billno")));
		assertTrue(messages.get(second).get(0).contains(first.getString("billno")));
		assertTrue(messages.get(withStored).get(0).contains("TP-920-117"));
		assertNull(messages.get(apart));
		assertNull(messages.get(notTrip));
	}
}
