// Stand-in of the host platform: one bill in an operation.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

public class ExtendedDataEntity {
	private final DynamicObject dataEntity;

	public ExtendedDataEntity(DynamicObject dataEntity) {
		this.dataEntity = dataEntity;
	}

	public DynamicObject getDataEntity() {
		return dataEntity;
	}
}
