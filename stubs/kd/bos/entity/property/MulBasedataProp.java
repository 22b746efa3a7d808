// Stand-in of the host platform: a multi-select basedata property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MulBasedataProp {
	private final DynamicObjectType itemType;

	public MulBasedataProp(DynamicObjectType itemType) {
		this.itemType = itemType;
	}

	public DynamicObjectType getDynamicCollectionItemPropertyType() {
		return itemType;
	}
}
