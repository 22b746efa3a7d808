/*
 * Runs a submit of three trip bills through BusiTripBillOp without the platform and prints what
 * comes back. main first sets the current user. It then puts two bills in the in-memory store: an
 * earlier version of TP-1001 holding one trip type, and TP-0900 on attendance file 2. Next it
 * submits a bill with a day entry and an hour entry, a bill on file 2 whose dates overlap
 * TP-0900's, and a bill whose file is discarded. For each bill without a message it prints the
 * fields the operation filled in, and at the end the trip types of the stored earlier version.
 */
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.plugin.OperationRun;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtam.opplugin.web.busitripbill.BusiTripBillOp;

/** Does the host's part: stores two bills, then submits three trip bills through BusiTripBillOp. */
public class TripBillExample {
	static DynamicObject object(Object... values) {
		DynamicObject object = new DynamicObject(new DynamicObjectType());
		for (int i = 0; i < values.length; i += 2) {
			object.set((String) values[i], values[i + 1]);
		}
		return object;
	}

	static DynamicObject bill(long id, String billno, DynamicObject attFile, DynamicObject... entries) {
		DynamicObject bill = new DynamicObject(DynamicObjectType.of("wtam_busitripselfbill"));
		bill.set("id", id);
		bill.set("billno", billno);
		bill.set("applytyperadio", "1");
		bill.set("attfile", attFile);
		bill.getDynamicObjectCollection("entryentity").addAll(List.of(entries));
		return bill;
	}

	/**
	 * Parses both texts with seconds, so a text without them throws ParseException. The entry
	 * keeps both the Date and the original text, with start and end method "3".
	 */
	static DynamicObject entry(DynamicObject type, String start, String end, String unit, int triptime, double efftctime)
			throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return object("busitriptype", type, "startdate", format.parse(start), "enddate", format.parse(end), "unit", unit,
				"triptime", BigDecimal.valueOf(triptime), "efftctime", BigDecimal.valueOf(efftctime), "startmethod", "3",
				"endmethod", "3", "startdatestr", start, "enddatestr", end);
	}

	public static void main(String[] args) throws ParseException {
		RequestContext.get().setCurrUserId(7001L);
		DynamicObject domestic = object("id", 11L, "name", "国内出差");
		DynamicObject abroad = object("id", 12L, "name", "境外出差");
		// Stored under id 1001, the same id as twoEntries below, so the submit meets a stored
		// earlier version. The store keeps this very object, which the last print reads.
		DynamicObject earlier = bill(1001L, "TP-1001", null);
		earlier.getDynamicObjectCollection("busitriptypes").add(object("fbasedataid_id", 11L));
		HRBaseServiceHelper.create("wtam_busitripselfbill").update(new DynamicObject[] {earlier});
		// Stored under wtam_busitripbill with id 900 and attendance file 2, the file the
		// overlapping bill also uses.
		HRBaseServiceHelper.create("wtam_busitripbill").update(new DynamicObject[] {bill(900L, "TP-0900",
				object("id", 2L), entry(domestic, "2026-12-03 09:00:00", "2026-12-04 18:00:00", "A", 2, 16))});

		DynamicObject twoEntries = bill(1001L, "TP-1001", object("id", 1L, "number", "ATT-001"),
				entry(domestic, "2026-12-07 09:00:00", "2026-12-08 18:00:00", "A", 2, 16),
				entry(abroad, "2026-12-09 08:30:00", "2026-12-09 12:30:00", "B", 4, 0.5));
		DynamicObject overlapping = bill(0L, "TP-NEW-1", object("id", 2L, "number", "ATT-002"),
				entry(domestic, "2026-12-04 09:00:00", "2026-12-05 18:00:00", "A", 2, 16));
		DynamicObject discarded = bill(0L, "TP-NEW-2", object("id", 3L, "number", "ATT-003", "isdiscard", true),
				entry(domestic, "2026-12-10 09:00:00", "2026-12-10 18:00:00", "B", 9, 1));
		// Only bills that got a message are keys, and they are dropped before the transaction
		// events, so only the others get the filled fields.
		Map<DynamicObject, List<String>> messages = OperationRun.run(new BusiTripBillOp(), "submit", new OperateOption(),
				twoEntries, overlapping, discarded);

		for (DynamicObject bill : List.of(twoEntries, overlapping, discarded)) {
			System.out.println(bill.getString("billno") + " messages: " + messages.getOrDefault(bill, List.of()));
			if (!messages.containsKey(bill)) {
				System.out.println("  applyperson " + bill.get("applyperson") + ", sdate " + bill.get("sdate")
						+ ", edate " + bill.get("edate") + ", sumunit " + bill.get("sumunit") + ", sumtriptime "
						+ bill.get("sumtriptime") + ", busitriptypes " + typeIds(bill));
				for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
					System.out.println("  entry " + entry.get("startdatestr") + " .. " + entry.get("enddatestr"));
				}
			}
		}
		System.out.println("stored earlier version of TP-1001, busitriptypes " + typeIds(earlier));
	}

	static List<Object> typeIds(DynamicObject bill) {
		return bill.getDynamicObjectCollection("busitriptypes").stream().map(type -> type.get("fbasedataid_id")).toList();
	}
}
