/*
 * Checks the string helpers of Utility: element lookup by exact tag name with nesting, attributes
 * and typed values, XML escaping, template block and tag replacement, and JSON field reads.
 */
package MilaRa;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

public class UtilityTest {

    @Test
    public void elementsAreMatchedByExactNameAndNesting() {
        // The first outer ItemType holds a nested one and the last is self-closing; the asserts
        // show that the match takes the whole nested content and that the list leaves out the
        // empty element.
        String xml = "<ItemTypes><ItemType><ItemType>inner</ItemType></ItemType><ItemType a=\"1\">b</ItemType><ItemType/></ItemTypes>";
        assertEquals("<ItemType>inner</ItemType>", Utility.getElement("ItemType", xml));
        assertEquals(Arrays.asList("<ItemType>inner</ItemType>", "b"), Utility.getElementList("ItemType", xml));
        // "Item" is only a prefix of "ItemType", so nothing matches and the result is empty.
        assertEquals("", Utility.getElement("Item", xml));
        Hashtable attributes = new Hashtable();
        assertEquals("Tax", Utility.getElement("Ref", "<Ref name=\"Sales &amp; use\" type='x'>Tax</Ref>", attributes));
        // The &amp; entity stays encoded after removeDoubleQuotes.
        assertEquals("Sales &amp; use", Utility.removeDoubleQuotes((String) attributes.get("name")));
        // Text that is not a number reads as 0.
        assertEquals(0, Utility.getIntElement("Count", "<Count>many</Count>"));
        // Surrounding whitespace and upper case still read as true.
        assertEquals(true, Utility.getBooleanElement("On", "<On> TRUE </On>"));
        assertEquals("a & <b> \"c\" 'd'", Utility.insertSpecial(Utility.encodeString("a & <b> \"c\" 'd'")));
    }

    @Test
    public void templateBlocksAndTagsAreReplaced() {
        String html = "<p><!--Name--></p><!--Begin Row--><td><!--Cell--></td><!--End Row--><p><!--Name--></p>";
        assertEquals("<td><!--Cell--></td>", Utility.getDataBlockContents("Row", html));
        // replaceBlock swaps out the whole block including its Begin and End markers, and
        // replaceDataTag fills both Name tags.
        assertEquals("<p>x</p><td>1</td><p>x</p>",
                Utility.replaceDataTag(Utility.replaceBlock(html, "Row", "<td>1</td>"), "Name", "x"));
        assertEquals(12.5, Utility.getJSONDouble("{\"price\":\"12.50\"}", "price"), 0.0);
        assertEquals("", Utility.getJSONString("not json", "price"));
    }
}
