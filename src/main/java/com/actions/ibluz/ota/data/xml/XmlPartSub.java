package com.actions.ibluz.ota.data.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 分区里的一个文件：&lt;sub name="xxx.bin"/&gt;
 */
@Root(name = "sub", strict = false)
public class XmlPartSub {

    @Attribute(name = "name")
    private String name;

    public String getName() {
        return name;
    }
}
