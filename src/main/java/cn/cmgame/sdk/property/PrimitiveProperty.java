package cn.cmgame.sdk.property;

import cn.cmgame.sdk.resource.Resource;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A property read from an attribute value or from an element's text.
 */
public abstract class PrimitiveProperty extends Property {
    public abstract void setFromAttribute(Resource resource, String value);

    public void readFromParser(Resource resource, XmlPullParser parser) throws XmlPullParserException, IOException {
        // Element text is trimmed but attribute values are not; nextText leaves the parser on the
        // end tag.
        setFromAttribute(resource, parser.nextText().trim());
    }
}
