/*
 * Converts the request and response beans to XML and back through JAXB, for the exchange that
 * generateToken performs with the server.
 */
package com.torletec.okyc.http;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Converts the messages exchanged with the Server to and from XML (JAXB)
 */
public class XMLUtils {

	public static String serialize(Object obj) throws JAXBException {
		StringWriter writer = new StringWriter();
		// A new JAXBContext is built on every call from the object's runtime class, so that class
		// must be bindable on its own, as the XmlRootElement beans here are.
		JAXBContext.newInstance(obj.getClass()).createMarshaller().marshal(obj, writer);
		return writer.toString();
	}

	public static <T> T deserialize(Class<T> cls, String xml) throws JAXBException {
		return cls.cast(JAXBContext.newInstance(cls).createUnmarshaller().unmarshal(new StringReader(xml)));
	}

}
