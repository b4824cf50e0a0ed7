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
    private XmlPullParser parser;

    public XmlObjectParser(XmlPullParser parser) {
        this.parser = parser;
    }

    private Resource parseNestedObject(ResourceDescriptor descriptor) throws XmlPullParserException, IOException {
        Resource target = parseObject(descriptor);

        return target;
    }

    private Resource parseObject(ResourceDescriptor descr) throws XmlPullParserException, IOException {
        Resource target = descr.createInstance();

        int eventType = 0;
        String objName = parser.getName();

        if (!TextUtils.isEmpty(objName)) {
            objName = objName.toLowerCase();
        }
        // These list roots are handled as the current start tag instead of advancing past it
        if (("consumecodelist".equalsIgnoreCase(objName)) || "pkgchannellist".equalsIgnoreCase(objName)) {
            eventType = 2;
        } else {
            eventType = parser.next();
        }

        while (eventType != 1) {
            switch (eventType) {
                case 2:
                    String elementName = parser.getName();

                    if (!TextUtils.isEmpty(elementName)) {
                        elementName = elementName.toLowerCase();
                    }

                    if (parser.getAttributeCount() > 0) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String str = parser.getAttributeName(i);
                            if (!TextUtils.isEmpty(str)) {
                                str = str.toLowerCase();
                            }

                            Property descriptor = (Property) descr.getProperties().get(str);

                            if (descriptor == null) {
                                continue;
                            }
                            PrimitiveProperty attr = (PrimitiveProperty) descriptor;
                            attr.setFromAttribute(target, parser.getAttributeValue(i));
                        }
                    }

                    Property element = (Property) descr.getProperties().get(elementName);

                    if (element instanceof PrimitiveProperty) {
                        PrimitiveProperty attr = (PrimitiveProperty) element;
                        attr.readFromParser(target, parser);
                    } else {
                        if (element instanceof NestedProperty) {
                            NestedProperty atribute = (NestedProperty) element;

                            ResourceDescriptor desc = Resource.getDescriptorByType(atribute.getType());
                            if (desc != null) {
                                Resource obj = parseNestedObject(desc);
                                atribute.setNested(target, obj);
                            } else {
                                SdkUtils.log(TAG, "unknown " + atribute.getType());
                            }
                        } else if ((element instanceof ArrayProperty)) {
                            ArrayProperty attr = (ArrayProperty) element;

                            ArrayList<Resource> objList = parseListValue();

                            attr.setList(target, objList);
                        }
                    }

                    break;
                case 0:
                default:
                    break;
                case 3:
                    if (objName.equalsIgnoreCase(parser.getName())) {
                        return target;
                    }
                    break;
            }
            eventType = parser.next();
        }

        return target;
    }

    private ArrayList<Resource> parseListValue()
            throws XmlPullParserException, IOException {
        ArrayList<Resource> list = parseObjectList();

        return list;
    }

    private ArrayList<Resource> parseObjectList()
            throws XmlPullParserException, IOException {
        ArrayList<Resource> list = new ArrayList<Resource>();

        String element = parser.getName();
        if (!TextUtils.isEmpty(element)) {
            element = element.toLowerCase();
        }
        while (true) {
            int eventType = parser.next();
            if (eventType == 1) {
                return list;
            }
            switch (eventType) {
                case 2:
                    Resource item = parseClassElement();
                    list.add(item);
                    break;
                case 0:
                default:
                    break;
                case 3:
                    if (element.equalsIgnoreCase(parser.getName())) {
                        return list;
                    }
                    break;
            }
        }
    }

    private Resource parseClassElement()
            throws XmlPullParserException, IOException {
        String name = parser.getName();
        ResourceDescriptor descriptor = Resource.getDescriptorByName(name);

        if (descriptor == null) {
            throw new XmlPullParserException("Don't know class '" + name + "'.");
        }
        Resource obj = parseTypedObject(descriptor);

        return obj;
    }

    private Resource parseTypedObject(ResourceDescriptor descriptor)
            throws XmlPullParserException, IOException {
        Resource target = parseTypedObjectBody(descriptor);

        return target;
    }

    private Resource parseTypedObjectBody(ResourceDescriptor descriptor)
            throws XmlPullParserException, IOException {
        Resource target = descriptor.createInstance();

        String str = parser.getName();
        if (!TextUtils.isEmpty(str)) {
            str = str.toLowerCase();
        }
        int i = parser.getEventType();

        while (i != 1) {
            String elementName;
            switch (i) {
                case 2:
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
                            Property attr = (Property) descriptor.getProperties().get(attribName);

                            if (attr == null) {
                                continue;
                            }
                            PrimitiveProperty field = (PrimitiveProperty) attr;
                            field.setFromAttribute(target, parser.getAttributeValue(j));
                        }
                    }

                    Property attribute = (Property) descriptor.getProperties().get(elementName);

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
                                    break;
                                }

                                SdkUtils.log(TAG, "Totally don't know what to do about this attribute");
                                parser.next();
                            }
                        }
                case 0:
                default:
                    break;
                case 3:
                    if (str.equalsIgnoreCase(parser.getName())) {
                        return target;
                    }
                    break;
            }
            i = parser.next();
        }
        return target;
    }

    public Object parseDocument()
            throws XmlPullParserException, IOException {
        Resource target = null;
        int i = parser.getEventType();

        while (i != 1) {
            if (i == 2) {
                String element = parser.getName();
                ResourceDescriptor descr = Resource.getDescriptorByName(element);
                if (descr == null) {
                    throw new XmlPullParserException("Unknown toplevel class '" + element + "'.");
                }
                target = parseObject(descr);
            }
            i = parser.next();
        }
        return target;
    }
}
