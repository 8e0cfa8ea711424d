package com.actions.ibluz.ota.data.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * 一个分区：&lt;part id=".." description=".."&gt;&lt;param size=".." backup=".."/&gt;&lt;sub name=".."/&gt;...&lt;/part&gt;
 */
@Root(name = "part", strict = false)
public class XmlPartConfig {

    @Attribute(name = "id")
    private int id;

    @Attribute(name = "description", required = false)
    private String description;

    @Element(name = "param", required = false)
    private XmlPartParam xmlPartParam;

    @ElementList(entry = "sub", inline = true, required = false)
    private List<XmlPartSub> xmlPartSubs;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public XmlPartParam getXmlPartParam() {
        if (xmlPartParam == null) {
            xmlPartParam = new XmlPartParam();
        }
        return xmlPartParam;
    }

    public List<XmlPartSub> getXmlPartSubs() {
        return xmlPartSubs;
    }

    /**
     * 分区参数：最大长度与是否需要备份。
     */
    @Root(name = "param", strict = false)
    public static class XmlPartParam {

        @Attribute(name = "size", required = false)
        private int size;

        @Attribute(name = "backup", required = false)
        private boolean backup = true;

        public int getSize() {
            return size;
        }

        public boolean needBackUp() {
            return backup;
        }
    }
}
