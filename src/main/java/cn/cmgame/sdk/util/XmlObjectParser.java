/*
 * Turns an XML pull stream into Resource objects. It lowercases tag and attribute names and
 * matches them against the property map of each type's ResourceDescriptor. parseDocument finds a
 * top-level start tag, looks up its descriptor by name and hands off to parseObject. parseObject
 * walks events until the matching end tag, filling primitive properties from attributes and
 * elements, recursing for nested types and collecting lists in which each child tag names its own
 * class. All methods share one parser and stop on the end tag of the element they began on, so
 * each caller resumes with next().
 */
package cn.cmgame.sdk.util;

import android.text.TextUtils;

import cn.cmgame.sdk.property.ArrayProperty;
import cn.cmgame.sdk.property.NestedProperty;
import cn.cmgame.sdk.property.PrimitiveProperty;
import cn.cmgame.sdk.property.Property;
import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlObjectParser {
    private static final String TAG = "XmlResourceParser";
    /**
     * This is the single cursor shared by every parse method. Each method moves it forward, so the
     * order of calls decides which events each one sees.
     */
    private XmlPullParser parser;

    public XmlObjectParser(XmlPullParser parser) {
        this.parser = parser;
    }

    private Resource parseNestedObject(ResourceDescriptor descriptor) throws XmlPullParserException, IOException {
        return parseObject(descriptor);
    }

    /**
     * Entered with the parser on the object's start tag. objName records that tag so the loop can
     * recognise the closing tag.
     */
    private Resource parseObject(ResourceDescriptor descr) throws XmlPullParserException, IOException {
        Resource target = descr.createInstance();

        int eventType = 0;
        String objName = parser.getName();

        if (!TextUtils.isEmpty(objName)) {
            objName = objName.toLowerCase();
        }
        // These list roots are handled as the current start tag instead of advancing past it
        if (("consumecodelist".equalsIgnoreCase(objName)) || "pkgchannellist".equalsIgnoreCase(objName)) {
            // For these two root names the current start tag is handled as the first event, so its
            // attributes reach target. For any other object, next() skips its own start tag first,
            // so attributes on that tag are not read.
            eventType = XmlPullParser.START_TAG;
        } else {
            eventType = parser.next();
        }

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String elementName = parser.getName();

                    if (!TextUtils.isEmpty(elementName)) {
                        elementName = elementName.toLowerCase();
                    }

                    // Each attribute whose lowercased name matches a property is set on target,
                    // and unknown attributes are skipped. Attributes on child tags also land on
                    // this same target.
                    if (parser.getAttributeCount() > 0) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attribName = parser.getAttributeName(i);
                            if (!TextUtils.isEmpty(attribName)) {
                                attribName = attribName.toLowerCase();
                            }

                            Property property = descr.getProperties().get(attribName);

                            if (property == null) {
                                continue;
                            }
                            // Any property found by an attribute name must be a PrimitiveProperty,
                            // or this cast throws ClassCastException.
                            PrimitiveProperty attr = (PrimitiveProperty) property;
                            attr.setFromAttribute(target, parser.getAttributeValue(i));
                        }
                    }

                    Property element = descr.getProperties().get(elementName);

                    if (element instanceof PrimitiveProperty) {
                        PrimitiveProperty attr = (PrimitiveProperty) element;
                        attr.readFromParser(target, parser);
                    } else {
                        if (element instanceof NestedProperty) {
                            NestedProperty nested = (NestedProperty) element;

                            // The nested type is resolved through the descriptor registry. If it
                            // is unknown, it is only logged, and this loop then walks the nested
                            // tag's children as if they belonged to the current object.
                            ResourceDescriptor desc = Resource.getDescriptorByType(nested.getType());
                            if (desc != null) {
                                // The recursive parseObject returns on the nested tag's end tag,
                                // and the next() at the bottom of this loop moves past it.
                                Resource obj = parseNestedObject(desc);
                                nested.setNested(target, obj);
                            } else {
                                SdkUtils.log(TAG, "unknown " + nested.getType());
                            }
                        } else if ((element instanceof ArrayProperty)) {
                            ArrayProperty attr = (ArrayProperty) element;

                            // The parser is on the list's start tag here. parseObjectList consumes
                            // the events through that tag's end tag.
                            ArrayList<Resource> objList = parseListValue();

                            attr.setList(target, objList);
                        }
                    }

                    break;
                case XmlPullParser.START_DOCUMENT:
                default:
                    break;
                case XmlPullParser.END_TAG:
                    // Only an end tag with the object's own name ends it. End tags of child
                    // elements with other names just advance the loop.
                    if (objName.equalsIgnoreCase(parser.getName())) {
                        return target;
                    }
                    break;
            }
            eventType = parser.next();
        }

        // This is reached only when the document ends before the closing tag, so the object may be
        // partly filled.
        return target;
    }

    private ArrayList<Resource> parseListValue()
            throws XmlPullParserException, IOException {
        return parseObjectList();
    }

    /**
     * Entered on the list's start tag. Each child start tag is parsed as a class named by that tag
     * until the list's own end tag. For example, a list tag holding two child tags of a registered
     * class yields a two-element list.
     */
    private ArrayList<Resource> parseObjectList()
            throws XmlPullParserException, IOException {
        ArrayList<Resource> list = new ArrayList<Resource>();

        String element = parser.getName();
        if (!TextUtils.isEmpty(element)) {
            element = element.toLowerCase();
        }
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                return list;
            }
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    Resource item = parseClassElement();
                    list.add(item);
                    break;
                case XmlPullParser.START_DOCUMENT:
                default:
                    break;
                case XmlPullParser.END_TAG:
                    if (element.equalsIgnoreCase(parser.getName())) {
                        return list;
                    }
                    break;
            }
        }
    }

    private Resource parseClassElement()
            throws XmlPullParserException, IOException {
        // Here a tag name picks the class, unlike parseObject, where a tag name picks a property
        // of the current class.
        String name = parser.getName();
        ResourceDescriptor descriptor = Resource.getDescriptorByName(name);

        // An unknown child tag aborts the whole parse with an exception, while an unknown nested
        // type is only logged.
        if (descriptor == null) {
            throw new XmlPullParserException("Don't know class '" + name + "'.");
        }
        return parseTypedObject(descriptor);
    }

    private Resource parseTypedObject(ResourceDescriptor descriptor)
            throws XmlPullParserException, IOException {
        return parseTypedObjectBody(descriptor);
    }

    /**
     * Unlike parseObject, this starts from the current event. The element's own start tag is
     * processed first, so its attributes are applied to target and its name is also looked up as a
     * property.
     */
    private Resource parseTypedObjectBody(ResourceDescriptor descriptor)
            throws XmlPullParserException, IOException {
        Resource target = descriptor.createInstance();

        String objName = parser.getName();
        if (!TextUtils.isEmpty(objName)) {
            objName = objName.toLowerCase();
        }
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String elementName;
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    elementName = parser.getName();

                    if (!TextUtils.isEmpty(elementName)) {
                        elementName = elementName.toLowerCase();
                    }

                    if (parser.getAttributeCount() > 0) {
                        for (int j = 0; j < parser.getAttributeCount(); j++) {
                            String attribName = parser.getAttributeName(j);

                            if (!TextUtils.isEmpty(attribName)) {
                                attribName = attribName.toLowerCase();
                            }
                            Property attr = descriptor.getProperties().get(attribName);

                            if (attr == null) {
                                continue;
                            }
                            PrimitiveProperty field = (PrimitiveProperty) attr;
                            field.setFromAttribute(target, parser.getAttributeValue(j));
                        }
                    }

                    Property attribute = descriptor.getProperties().get(elementName);

                    // An element name with no matching property does nothing, and the loop moves
                    // to the next event.
                    if (attribute != null)
                        if ((attribute instanceof PrimitiveProperty)) {
                            PrimitiveProperty attr = (PrimitiveProperty) attribute;
                            attr.readFromParser(target, parser);
                        } else {
                            if ((attribute instanceof NestedProperty)) {
                                NestedProperty field = (NestedProperty) attribute;

                                ResourceDescriptor objDescriptor = Resource.getDescriptorByType(field.getType());
                                if (objDescriptor != null) {
                                    Resource nestedObj = parseNestedObject(objDescriptor);
                                    field.setNested(target, nestedObj);
                                } else {
                                    SdkUtils.log(TAG, "unknown " + field.getType());
                                }
                            } else {
                                if ((attribute instanceof ArrayProperty)) {
                                    ArrayProperty field = (ArrayProperty) attribute;

                                    ArrayList<Resource> list = parseListValue();
                                    field.setList(target, list);
                                    // This break leaves the switch once the list is stored,
                                    // skipping the log line below.
                                    break;
                                }

                                // For property kinds other than primitive, nested or array, it
                                // logs and skips one extra event.
                                SdkUtils.log(TAG, "Totally don't know what to do about this attribute");
                                parser.next();
                            }
                        }
                // The START_TAG case falls through to here after handling, and this break ends the
                // switch.
                case XmlPullParser.START_DOCUMENT:
                default:
                    break;
                case XmlPullParser.END_TAG:
                    // Returns with the parser on the element's own end tag, which the list loop in
                    // parseObjectList then steps past.
                    if (objName.equalsIgnoreCase(parser.getName())) {
                        return target;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return target;
    }

    /**
     * Scans from the parser's current event. Every top-level start tag is parsed, and only the
     * last object parsed is returned. An input with no start tag returns null, and an unregistered
     * top-level tag throws.
     */
    public Object parseDocument()
            throws XmlPullParserException, IOException {
        Resource target = null;
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String element = parser.getName();
                ResourceDescriptor descr = Resource.getDescriptorByName(element);
                if (descr == null) {
                    throw new XmlPullParserException("Unknown toplevel class '" + element + "'.");
                }
                target = parseObject(descr);
            }
            eventType = parser.next();
        }
        return target;
    }
}
