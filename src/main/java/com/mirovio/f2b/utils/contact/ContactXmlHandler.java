/*
 * Collects each element's text in a shared buffer: startElement clears it, and characters appends
 * to it, because the parser may deliver one text in several pieces. endElement trims the buffer,
 * stores it in the field whose name matches, then clears it again. Unknown elements, including the
 * outer contact element, set nothing. A repeated element keeps its last value.
 */
package com.mirovio.f2b.utils.contact;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a contact from XML such as
 * &lt;contact&gt;&lt;name/&gt;&lt;phone/&gt;&lt;email/&gt;&lt;company/&gt;&lt;photoUrl/&gt;&lt;/contact&gt;.
 * Element names are matched by qName, ignoring case, as the parser is not namespace aware.
 */
public class ContactXmlHandler extends DefaultHandler {

	private final ContactInfo contactInfo = new ContactInfo();
	private final StringBuilder text = new StringBuilder();

	public ContactInfo getContactInfo() {
		return contactInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if ("name".equalsIgnoreCase(qName)) {
			contactInfo.setName(value);
		} else if ("phone".equalsIgnoreCase(qName)) {
			contactInfo.setPhone(value);
		} else if ("email".equalsIgnoreCase(qName)) {
			contactInfo.setEmail(value);
		} else if ("company".equalsIgnoreCase(qName)) {
			contactInfo.setCompany(value);
		} else if ("photoUrl".equalsIgnoreCase(qName)) {
			contactInfo.setPhotoUrl(value);
		}
		text.setLength(0);
	}
}
