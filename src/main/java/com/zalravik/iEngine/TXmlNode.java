/*
 * An in-memory element tree. The default root is named "xml", and parsing puts the file's document
 * element under it as its only child. ParseFile reads from the assets and ParseGameFile from the
 * app's private files; both go through the platform DOM parser and copy only elements and
 * attributes. AsString writes the tree back as indented-free XML text, one element per line.
 * Children are read either by name or by a cursor that ResetChildren rewinds.
 */
package com.zalravik.iEngine;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import android.content.Context;

// An XML element with attributes, child elements and a child cursor; parses and writes XML text.
public class TXmlNode
{
    private String mName;
    /**
     * Insertion order is kept, so attributes are written in the order they were read or set.
     */
    private final LinkedHashMap<String, String> mAttributes = new LinkedHashMap<String, String>();
    private final ArrayList<TXmlNode> mChildren = new ArrayList<TXmlNode>();
    private int mCursor = 0;

    public TXmlNode()
    {
        this("xml");
    }

    private TXmlNode(String name)
    {
        mName = name.intern();
    }

    // Names are interned, so the game may compare them with ==.
    public String GetName()
    {
        return mName;
    }

    // "" when the attribute is absent.
    public String GetAttribute(String name)
    {
        String value = mAttributes.get(name);
        // An empty value and a missing attribute cannot be told apart.
        return value != null ? value : "";
    }

    public void SetAttribute(String name, String value)
    {
        // A null value is stored as an empty string.
        mAttributes.put(name, value != null ? value : "");
    }

    public TXmlNode CreateChild(String name)
    {
        TXmlNode child = new TXmlNode(name);
        // New children go to the end, so a cursor already past the end sees them on its next call.
        mChildren.add(child);
        return child;
    }

    public TXmlNode GetChild(String name)
    {
        for (TXmlNode child : mChildren)
            if (child.mName.equals(name)) return child;
        return null;
    }

    public boolean HasChildren()
    {
        return !mChildren.isEmpty();
    }

    public void ResetChildren()
    {
        mCursor = 0;
    }

    public TXmlNode GetNextChild()
    {
        // Returns null once the end is reached and stays there until ResetChildren or a new parse.
        return mCursor < mChildren.size() ? mChildren.get(mCursor++) : null;
    }

    // Reads a file the game wrote in its private storage.
    public boolean ParseGameFile(String fileName)
    {
        try
        {
            InputStream in = GetContext().openFileInput(fileName);
            // Any error, including a missing file or malformed XML, is logged and gives false.
            try { return Parse(in); } finally { in.close(); }
        }
        catch (Exception e)
        {
            AppDelegate.LogError("TXmlNode.ParseGameFile(" + fileName + "): " + e);
            return false;
        }
    }

    // Reads a file from the assets.
    public boolean ParseFile(String fileName)
    {
        try
        {
            InputStream in = GetContext().getAssets().open(fileName);
            try { return Parse(in); } finally { in.close(); }
        }
        catch (Exception e)
        {
            AppDelegate.LogError("TXmlNode.ParseFile(" + fileName + "): " + e);
            return false;
        }
    }

    // The XML text of this node, its attributes and its children.
    public String AsString()
    {
        StringBuilder sb = new StringBuilder();
        // After a parse, the text of the default root is <xml>, then the file's top element, then
        // </xml>, each on its own line.
        Write(sb);
        return sb.toString();
    }

    private static Context GetContext()
    {
        return AppView.GetInstance().getContext();
    }

    // On success this node's only child is the document element.
    private boolean Parse(InputStream in) throws Exception
    {
        // The document is built before any state changes, so a parse that throws leaves this
        // node's children and cursor as they were.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        TXmlNode top = FromElement(doc.getDocumentElement());
        mChildren.clear();
        mChildren.add(top);
        mCursor = 0;
        return true;
    }

    private static TXmlNode FromElement(Element element)
    {
        TXmlNode node = new TXmlNode(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Node a = attributes.item(i);
            node.mAttributes.put(a.getNodeName(), a.getNodeValue());
        }
        // Text, comments and processing instructions are dropped, so element text content is lost.
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE) node.mChildren.add(FromElement((Element)n));
        return node;
    }

    private void Write(StringBuilder sb)
    {
        // Names are written as they are; only attribute values are escaped.
        sb.append('<').append(mName);
        for (Map.Entry<String, String> a : mAttributes.entrySet())
        {
            sb.append(' ').append(a.getKey()).append("=\"");
            Escape(sb, a.getValue());
            sb.append('"');
        }
        // A childless element is written self-closed even if it was read with text content.
        if (mChildren.isEmpty())
        {
            sb.append("/>\n");
            return;
        }
        sb.append(">\n");
        for (TXmlNode child : mChildren) child.Write(sb);
        sb.append("</").append(mName).append(">\n");
    }

    private static void Escape(StringBuilder sb, String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // Line breaks and tabs are written as character references so they survive reading
                // the value back. For example, a<"b" becomes a&lt;&quot;b&quot;.
                case '\n': sb.append("&#10;"); break;
                case '\r': sb.append("&#13;"); break;
                case '\t': sb.append("&#9;"); break;
                // Other control characters below 0x20 are dropped, since XML 1.0 cannot represent
                // them.
                default: if (c >= 0x20) sb.append(c); break;
            }
        }
    }
}
