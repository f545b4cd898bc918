package MilaRa;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Static helpers for the XML, JSON, file and HTML template text that every part passes around.
 *
 */
public class Utility
{
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

    /**
     * Finds the next element named tag at or after from. Returns {start of the opening tag, end of
     * the opening tag, start of the closing tag, end of the closing tag}, or null. A self-closing
     * element has its content start equal to its content end and no closing tag.
     */
    private static int[] findElement(String tag, String xml, int from)
    {
        int open = nextTag("<" + tag, xml, from);
        if(open < 0)
        {
            return null;
        }
        int openEnd = xml.indexOf('>', open);
        if(openEnd < 0)
        {
            return null;
        }
        if(xml.charAt(openEnd - 1) == '/')
        {
            return new int[] {open, openEnd + 1, openEnd + 1, openEnd + 1};
        }
        int depth = 1;
        int pos = openEnd + 1;
        while(true)
        {
            int nextOpen = nextTag("<" + tag, xml, pos);
            int nextClose = nextTag("</" + tag, xml, pos);
            if(nextClose < 0)
            {
                return null;
            }
            if(nextOpen >= 0 && nextOpen < nextClose)
            {
                int nestedEnd = xml.indexOf('>', nextOpen);
                if(xml.charAt(nestedEnd - 1) != '/')
                {
                    depth++;
                }
                pos = nestedEnd + 1;
            }
            else
            {
                int closeEnd = xml.indexOf('>', nextClose) + 1;
                if(--depth == 0)
                {
                    return new int[] {open, openEnd + 1, nextClose, closeEnd};
                }
                pos = closeEnd;
            }
        }
    }

    /**
     * Index of the next "<tag" that is followed by '>', '/' or white space, so that "<tagX" is
     * not taken for "<tag".
     */
    private static int nextTag(String start, String xml, int from)
    {
        int pos = xml.indexOf(start, from);
        while(pos >= 0)
        {
            int after = pos + start.length();
            if(after < xml.length())
            {
                char c = xml.charAt(after);
                if(c == '>' || c == '/' || Character.isWhitespace(c))
                {
                    return pos;
                }
            }
            pos = xml.indexOf(start, after);
        }
        return -1;
    }

    public static String getElement(String tag, String xml)
    {
        return getElement(tag, xml, null);
    }

    /**
     * Puts each attribute of the opening tag into attributes, the value kept with its quotes.
     */
    public static String getElement(String tag, String xml, Hashtable attributes)
    {
        if(xml == null)
        {
            return "";
        }
        int[] found = findElement(tag, xml, 0);
        if(found == null)
        {
            return "";
        }
        if(attributes != null)
        {
            Matcher matcher = ATTRIBUTE.matcher(xml.substring(found[0] + tag.length() + 1, found[1] - 1));
            while(matcher.find())
            {
                attributes.put(matcher.group(1), matcher.group(2));
            }
        }
        return xml.substring(found[1], found[2]);
    }

    /**
     * The texts of every top-level element named tag, in order. Self-closing elements are not
     * listed.
     */
    public static Vector getElementList(String tag, String xml)
    {
        Vector list = new Vector();
        if(xml == null)
        {
            return list;
        }
        int[] found = findElement(tag, xml, 0);
        while(found != null)
        {
            if(found[2] != found[1] || found[3] != found[1])
            {
                list.add(xml.substring(found[1], found[2]));
            }
            found = findElement(tag, xml, found[3]);
        }
        return list;
    }

    public static int getIntElement(String tag, String xml)
    {
        try
        {
            return Integer.parseInt(getElement(tag, xml).trim());
        }
        catch(NumberFormatException e)
        {
            return 0;
        }
    }

    public static long getLongElement(String tag, String xml)
    {
        try
        {
            return Long.parseLong(getElement(tag, xml).trim());
        }
        catch(NumberFormatException e)
        {
            return 0;
        }
    }

    public static double getDoubleElement(String tag, String xml)
    {
        try
        {
            return Double.parseDouble(getElement(tag, xml).trim());
        }
        catch(NumberFormatException e)
        {
            return 0.0;
        }
    }

    public static boolean getBooleanElement(String tag, String xml)
    {
        return getElement(tag, xml).trim().equalsIgnoreCase("true");
    }

    /**
     * Escapes text for use inside an XML element.
     */
    public static String encodeString(String text)
    {
        if(text == null)
        {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Turns the entities that encodeString writes back into characters.
     */
    public static String insertSpecial(String text)
    {
        if(text == null)
        {
            return "";
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    public static String removeDoubleQuotes(String text)
    {
        return text == null ? null : text.replace("\"", "");
    }

    public static String getJSONString(String json, String key)
    {
        try
        {
            return new JSONObject(json).optString(key, "");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    public static int getJSONInt(String json, String key)
    {
        try
        {
            return new JSONObject(json).optInt(key, 0);
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    public static double getJSONDouble(String json, String key)
    {
        try
        {
            return new JSONObject(json).optDouble(key, 0.0);
        }
        catch(Exception e)
        {
            return 0.0;
        }
    }

    public static boolean getJSONBoolean(String json, String key)
    {
        try
        {
            return new JSONObject(json).optBoolean(key, false);
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Writes the file in UTF-8, replacing it.
     */
    public static void writeXml(String fileName, String text) throws Exception
    {
        writeXml(fileName, text, "UTF-8", false);
    }

    public static void writeXml(String fileName, String text, String encoding, boolean append) throws Exception
    {
        try(Writer writer = new OutputStreamWriter(new FileOutputStream(fileName, append), encoding))
        {
            writer.write(text);
        }
    }

    /**
     * Replaces every &lt;!--name--&gt; in html with value.
     */
    public static String replaceDataTag(String html, String name, String value)
    {
        return html.replace("<!--" + name + "-->", value == null ? "" : value);
    }

    /**
     * The text between &lt;!--Begin name--&gt; and &lt;!--End name--&gt;, or "".
     */
    public static String getDataBlockContents(String name, String html)
    {
        int begin = html.indexOf("<!--Begin " + name + "-->");
        int end = html.indexOf("<!--End " + name + "-->");
        if(begin < 0 || end < begin)
        {
            return "";
        }
        return html.substring(begin + ("<!--Begin " + name + "-->").length(), end);
    }

    /**
     * Replaces the whole block, markers included, with text.
     */
    public static String replaceBlock(String html, String name, String text)
    {
        int begin = html.indexOf("<!--Begin " + name + "-->");
        int end = html.indexOf("<!--End " + name + "-->");
        if(begin < 0 || end < begin)
        {
            return html;
        }
        return html.substring(0, begin) + text + html.substring(end + ("<!--End " + name + "-->").length());
    }
}
