// Stand-in of the host platform: an entity type; a form's type is read from its metadata file.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.MulBasedataProp;

public class DynamicObjectType {
	private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

	/** The type of form formId, from the resource formId.properties: field name = kind. */
	public static DynamicObjectType of(String formId) {
		Properties fields = new Properties();
		try (InputStream in = DynamicObjectType.class.getResourceAsStream("/" + formId + ".properties")) {
			fields.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		DynamicObjectType type = new DynamicObjectType();
		fields.forEach((name, kind) -> type.properties.put((String) name,
				"mulbasedata".equals(kind) ? new MulBasedataProp(new DynamicObjectType()) : kind));
		return type;
	}

	public DataEntityPropertyCollection getProperties() {
		return properties;
	}
}
