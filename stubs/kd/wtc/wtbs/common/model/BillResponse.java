// Stand-in of the time-attendance base services: the result of a bill check.
package kd.wtc.wtbs.common.model;

import java.util.List;

public class BillResponse {
	private final List<String> message;

	private BillResponse(List<String> message) {
		this.message = message;
	}

	public static BillResponse success() {
		return new BillResponse(List.of());
	}

	public static BillResponse fail(List<String> message) {
		return new BillResponse(message);
	}

	public boolean isSuccess() {
		return message.isEmpty();
	}

	public List<String> getMessage() {
		return message;
	}
}
