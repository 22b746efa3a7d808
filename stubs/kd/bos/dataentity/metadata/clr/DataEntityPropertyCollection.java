// Stand-in of the host platform: a type's properties by name.
package kd.bos.dataentity.metadata.clr;

import java.util.HashMap;

public class DataEntityPropertyCollection extends HashMap<String, Object> {
}
