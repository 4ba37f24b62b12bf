/*
 * Walks the category XML with a pull parser and builds one bean for each category element, reading
 * its name, link and image texts. The bean variable carries the open category from its start tag
 * to its end tag, where the bean is added to the list.
 */
package mhs.muzikindir.com.parser;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import mhs.muzikindir.com.bean.MusicMainBean;
import mhs.muzikindir.com.util.Logger;

/**
 * Reads the category XML: category elements, each with name, link and image.
 */
public class ParsingCatgory {

	public List<MusicMainBean> getItem(String xml, Context context) {
		List<MusicMainBean> items = new ArrayList<MusicMainBean>();
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			// Null while outside a category, so name, link or image elements found there are
			// ignored.
			MusicMainBean bean = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("category")) {
						bean = new MusicMainBean();
					} else if (bean != null && tag.equals("name")) {
						// nextText returns the element's text and leaves the parser on its end
						// tag; trimming turns a name text of " Pop " into "Pop".
						bean.setChannelCatName(parser.nextText().trim());
					} else if (bean != null && tag.equals("link")) {
						bean.setChannelCatLink(parser.nextText().trim());
					} else if (bean != null && tag.equals("image")) {
						bean.setChannelCatImage(parser.nextText().trim());
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("category")) {
					// Categories finished before a parse error are kept, since the catch below
					// does not clear the list.
					items.add(bean);
					bean = null;
				}
			}
		} catch (Exception e) {
			// A bad XML string returns only the categories that were complete before the error.
			Logger.error("Categories could not be read", e);
		}
		return items;
	}
}
