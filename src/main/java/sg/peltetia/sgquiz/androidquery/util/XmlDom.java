/*
 * Wraps a DOM Element to give query-style lookups over parsed XML and to print it back as text.
 * The constructors parse a string, bytes or stream into a Document and keep its document element
 * as root. tag and tags search all descendants, while child and children look only at direct
 * children. Both kinds of lookup send their matches through convert, which filters by tag name,
 * attribute presence and attribute value and wraps each hit in a new XmlDom. text reads character
 * data, and toString renders root through the platform XmlSerializer with optional indentation.
 */
package sg.peltetia.sgquiz.androidquery.util;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class XmlDom{

	private Element root;
	
	public Element getElement(){
		return root;
	}
	
	public XmlDom(Element root){
		this.root = root;
	}
	
	public XmlDom(String xml) throws SAXException{
		// The string is encoded with the platform default charset before the parser sees the
		// bytes.
		this(xml.getBytes());
	}
	
	public XmlDom(byte[] data) throws SAXException{
		this(new ByteArrayInputStream(data));
	}
	
	public XmlDom(InputStream is) throws SAXException{
		 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		 // do not resolve external entities; ignored where the parser lacks these features
		 try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 } catch (ParserConfigurationException e) {
		 }
		 try {
			Document doc = factory.newDocumentBuilder().parse(is);
			root = doc.getDocumentElement();
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
			// I/O failures are rewrapped, so callers handle only SAXException; malformed XML
			// already throws SAXException from parse.
			throw new SAXException(e);
		}
	}
	
	public XmlDom tag(String tag){
		
		// getElementsByTagName searches all descendants in document order, so this returns the
		// first match at any depth, not just a direct child, or null when there is none.
		NodeList list = root.getElementsByTagName(tag);
		
		if(list == null || list.getLength() <= 0) return null;
		
		return new XmlDom((Element) list.item(0));
		
	}
	
	public XmlDom tag(String tag, String attr, String val){
		
		List<XmlDom> items = tags(tag, attr, val);
		
		// No match gives null rather than an exception, as in tag(String).
		if(items.size() == 0) return null;
		
		return items.get(0);
		
	}
	
	public List<XmlDom> tags(String tag){
		return tags(tag, null, null);
	}
	
	public XmlDom child(String name){
		return child(name, null, null);
	}
	
	public XmlDom child(String name, String attr, String val){
		
		List<XmlDom> children = children(name, attr, val);
		
		if(children.size() == 0) return null;
		
		return children.get(0);
			
	}
	
	public List<XmlDom> children(String name){
		return children(name, null, null);
	}
	
	/**
	 * Only direct children are scanned; convert drops text, comment and other non-element nodes.
	 */
	public List<XmlDom> children(String name, String attr, String val){
		
		NodeList items = root.getChildNodes();
		
		return convert(items, name, attr, val);
		
	}
	
	public List<XmlDom> tags(String tag, String attr, String val){
		
		NodeList items = root.getElementsByTagName(tag);
		
		// tag is passed as null because getElementsByTagName has already matched the name, so only
		// the attribute filters remain.
		return convert(items, null, attr, val);
	}
	
	private static List<XmlDom> convert(NodeList items, String tag, String attr, String val){
		
		List<XmlDom> result = new ArrayList<XmlDom>();
		
		for(int i = 0; i < items.getLength(); i++){
			XmlDom item = convert(items.item(i), tag, attr, val);
			if(item != null){
				result.add(item);
			}
		}
		
		return result;
	}
	
	/**
	 * Filters apply in order: element type, tag name, attribute present, attribute value, and a
	 * null filter is skipped. With attr "id" and val "5", <q id="5"> passes, while <q id="6"> and
	 * <q> do not.
	 */
	private static XmlDom convert(Node node, String tag, String attr, String val){
		
		if(node.getNodeType() != Node.ELEMENT_NODE) return null;
		
		Element ele = (Element) node;
		
		if(tag != null && !tag.equals(ele.getTagName())) return null;
		
		if(attr != null && !ele.hasAttribute(attr)) return null;
		
		if(val != null && !val.equals(ele.getAttribute(attr))) return null;
		
		return new XmlDom(ele);
		
	}
	
	
	/**
	 * Gives null when no direct child has this name, otherwise that child's text().
	 */
	public String text(String tag){
		
		XmlDom ele = child(tag);
		
		if(ele == null) return null;
		
		return ele.text();
		
	}
	
	/**
	 * By DOM rules getAttribute gives the empty string, not null, when the attribute is absent.
	 */
	public String attr(String name){
		return root.getAttribute(name);
	}
	
	@Override
	public String toString(){
		
		return toString(0);
		
	}
	
	public String toString(int indent){
		return serialize(root, indent);
	}
	
	/**
	 * The indent unit is indent spaces, so 2 gives two spaces. It is null when indent is 0 or
	 * less, which turns off every line break. Any serializer failure is printed and null is
	 * returned.
	 */
	private String serialize(Element item, int indent){
		try{
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", null);
			
			String space = null;
			if(indent > 0){
				
				char[] cs = new char[indent];
				Arrays.fill(cs, ' ');
				
				space = new String(cs);
				
			}
			
			serialize(root, serializer, 0, space);
			serializer.endDocument();
			return writer.toString();
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * Writes a newline and then depth copies of the unit, so a two-space unit at depth 2 gives a
	 * newline and four spaces. It writes nothing when space is null.
	 */
	private void writeSpace(XmlSerializer serializer, int depth, String space) throws Exception{
		
		if(space != null){
			serializer.text("\n");
			for(int i = 0; i < depth; i++){
				serializer.text(space);
			}
		}
		
	}
	
	/**
	 * With exactly one child node, that node's value is returned as is, so <a> x </a> gives " x ".
	 * Otherwise text children are trimmed, CDATA is kept verbatim and element children add
	 * nothing: <a> x <![CDATA[ y ]]></a> gives "x y ".
	 */
	public String text(){
		
		NodeList children = root.getChildNodes();
		
		if(children.getLength() == 1){
			return children.item(0).getNodeValue();
		}
		
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < children.getLength(); i++){
			sb.append(text(children.item(i)));
		}
		
		return sb.toString();
		
	}
	
	private String text(Node node){
		
		String text = null;
		
		switch(node.getNodeType()){
			case Node.TEXT_NODE:
				text = node.getNodeValue();
				if(text != null) text = text.trim();
				break;
			case Node.CDATA_SECTION_NODE:
				text = node.getNodeValue();
				break;
		}
		
		// Elements, comments and other node types map to the empty string, so the caller's
		// concatenation never sees null.
		return text == null? "" : text;
		
	}
	
	/**
	 * Writes the element, its attributes in NamedNodeMap order, then its children recursively one
	 * level deeper. The closing tag gets its own indented line only if at least one child element
	 * was written, so <a>text</a> stays on one line.
	 */
	private void serialize(Element item, XmlSerializer serializer, int depth, String indent) throws Exception{
		
		String tagName = item.getTagName();
		
		writeSpace(serializer, depth, indent);
		
		serializer.startTag("", tagName);
		
		if(item.hasAttributes()){
			NamedNodeMap attrs = item.getAttributes();
			for(int i = 0; i < attrs.getLength(); i++){
				Attr attr = (Attr)attrs.item(i);
				serializer.attribute("", attr.getName(), attr.getValue());
			}
		}
		
		if(item.hasChildNodes()){
			
			NodeList children = item.getChildNodes();
			
			int count = 0;
			for(int i = 0; i < children.getLength(); i++){
				
				Node child = children.item(i);
				switch(child.getNodeType()){
				
					case Node.ELEMENT_NODE:
						serialize((Element)child, serializer, depth + 1, indent);
						count++;
						break;
						
					case Node.TEXT_NODE:
						// Text goes through text(Node), so whitespace around text nodes is trimmed
						// in the output.
						serializer.text(text(child));
						break;
						
					case Node.CDATA_SECTION_NODE:
						serializer.cdsect(text(child));
						break;
						
					
				}
				
			}
			
			if(count > 0) writeSpace(serializer, depth, indent);
			
		}
		
		serializer.endTag("", tagName);
		
	}
	
}
