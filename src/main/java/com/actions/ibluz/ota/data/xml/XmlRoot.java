package com.actions.ibluz.ota.data.xml;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * OTA 分区配置文件的根节点：&lt;config&gt; 下的每个 &lt;part&gt;。
 */
@Root(name = "config", strict = false)
public class XmlRoot {

    @ElementList(entry = "part", inline = true, required = false)
    private List<XmlPartConfig> xmlPartConfigs;

    public XmlRoot() {
    }

    public XmlRoot(List<XmlPartConfig> partConfigs) {
        this.xmlPartConfigs = partConfigs;
    }

    public List<XmlPartConfig> getXmlPartConfigs() {
        if (xmlPartConfigs == null) {
            xmlPartConfigs = new ArrayList<XmlPartConfig>();
        }
        return xmlPartConfigs;
    }
}
