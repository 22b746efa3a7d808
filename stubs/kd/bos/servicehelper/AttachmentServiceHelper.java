// Stand-in of the host platform: the bills' attachments, kept in memory by form and bill id.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentServiceHelper {
	private static final Map<String, Map<String, List<Map<String, Object>>>> STORE = new HashMap<>();

	public static void addAttachment(String formId, Object pkId, Map<String, Object> attachment) {
		STORE.computeIfAbsent(formId, key -> new HashMap<>())
				.computeIfAbsent(String.valueOf(pkId), key -> new ArrayList<>()).add(attachment);
	}

	/** Only the bills that have attachments are in the result. */
	public static Map<String, List<Map<String, Object>>> getAttachments(String formId, Object[] pkIds,
			String panelKey, boolean includeTemp) {
		Map<String, List<Map<String, Object>>> form = STORE.getOrDefault(formId, new HashMap<>());
		Map<String, List<Map<String, Object>>> result = new HashMap<>();
		for (Object pkId : pkIds) {
			String key = String.valueOf(pkId);
			if (form.containsKey(key)) {
				result.put(key, form.get(key));
			}
		}
		return result;
	}
}
