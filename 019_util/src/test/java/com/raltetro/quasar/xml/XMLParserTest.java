/*
 * Registers two node classes and their attributes on one parser, then checks three things. A small
 * document must become a node tree with converted attributes, nested children and a registered
 * child field. Documents that break the registrations must fail with an XMLException. Properties
 * must report validator and mandatory failures as text.
 */
package com.raltetro.quasar.xml;

import com.raltetro.quasar.lang.Keywords;

import java.io.StringReader;
import java.util.List;

import junit.framework.TestCase;

/**
 * How the parser turns elements, attributes and text into nodes, and how properties judge values.
 */
public class XMLParserTest extends TestCase {
    public static class Root extends SimpleNode {
        public int mSize;
        /**
         * Private, yet the first test expects the parser to fill it from the title attribute
         * through the field name given in setUp.
         */
        private String mTitle;
    }

    public static class Labelled extends SimpleNode {
        String mLabel;

        public void setLabel(String label) {
            mLabel = label;
        }

        public String getLabel() {
            return mLabel;
        }
    }

    public static class Item extends Labelled {
        public Node mConstraint;
    }

    static class IntegerConverter implements Converter {
        public Object read(Object input) throws Exception {
            // A String such as "3" becomes the Integer 3 for mSize, while "many" throws, which the
            // second test relies on to reject the document.
            return input instanceof Integer ? input : new Integer((String) input);
        }

        public String write(Object value) {
            return value.toString();
        }
    }

    XMLParser mParser;

    protected void setUp() throws Exception {
        mParser = new XMLParser(false);
        mParser.registerClass("root", Root.class);
        mParser.registerClass("item", Item.class);
        mParser.registerField(Root.class, "size", "mSize", new IntegerConverter(), null, false);
        // Mandatory, so the last test expects a root parsed without a title to be invalid.
        mParser.registerField(Root.class, "title", "mTitle", null, null, false).setMandatory(true);
        // Registered on Labelled, so Item inherits the label attribute.
        mParser.registerSimpleAttribute(Labelled.class, "label", null, true);
        // An item nested in constraint lands in this field, not in the children list, as the
        // second item's empty children show.
        mParser.registerField(Item.class, "constraint", "mConstraint", null, null, false);
    }

    public void testElementsBecomeNodesWithTheirAttributesTextAndChildren() throws Exception {
        Root root = (Root) mParser.parse(new StringReader("<root size='3' title='t'>\n <item label='a'>first</item>\n"
            + " <item label='b'><constraint><item label='c'/></constraint></item>\n <item label='a'/>\n</root>"));
        assertSame(root, mParser.getRoot());
        assertEquals(3, root.mSize);
        assertEquals("t", root.mTitle);
        assertNull(root.getNodeValue());
        assertEquals(3, root.getChildren().size());
        Item first = (Item) root.getChildren().getFirst();
        assertEquals("a", first.getLabel());
        assertEquals("first", first.getNodeValue());
        assertSame(root, first.getParent());

        Item second = (Item) root.getChildren().get(1);
        assertEquals("c", ((Item) second.mConstraint).getLabel());
        assertTrue(second.getChildren().isEmpty());

        // The first and last items share label a but differ in text, and sameAs still holds.
        assertTrue(first.sameAs((Item) root.getChildren().getLast()));
        assertFalse(first.sameAs(second));
        second.delete();
        assertEquals(2, root.getChildren().size());
        assertNull(second.getParent());
    }

    public void testDocumentsThatDoNotFitTheRegistrationsAreRejected() throws Exception {
        // Breaks in turn: an unregistered element, an unregistered attribute, a size the converter
        // cannot read, and unclosed elements.
        String[] documents = { "<root>\n<box/></root>", "<root colour='red'/>", "<root size='many'/>", "<root><item>" };
        for (int i = 0; i < documents.length; i++) {
            try {
                mParser.parse(new StringReader(documents[i]));
                fail(documents[i]);
            } catch (XMLException e) {
                // Whatever the cause, the message must begin with "line ".
                assertTrue(e.getMessage(), e.getMessage().startsWith("line "));
            }
        }
    }

    public void testPropertiesNeedMandatoryValuesAndSatisfiedValidators() throws Exception {
        Property label = mParser.registerSimpleAttribute(Labelled.class, "label").setValidator(new Validator() {
            public boolean isValid(Object instance, Object value, Keywords args) {
                return value.equals(args.getValue("expected"));
            }

            public String getErrorDescription() {
                return "is not expected";
            }
        });
        Keywords args = new Keywords("expected", "a");
        Item item = new Item();
        assertTrue(label.isValid(item, args));
        item.setLabel("b");
        assertFalse(label.isValid(item, args));
        // The property prefixes the validator's text with its kind and quoted name.
        assertEquals("attribute \"label\" is not expected", label.getErrorDescription(item));
        item.setLabel("a");
        assertTrue(label.isValid(item, args));

        Root root = (Root) mParser.parse(new StringReader("<root/>"));
        XMLDumper.Info title = (XMLDumper.Info) new XMLDumper(mParser) {
            Object titleInfo() {
                // Index 1 picks title, the second attribute registered for Root after size.
                return ((List) mAttributes.get(Root.class)).get(1);
            }
        }.titleInfo();
        assertFalse(title.mProperty.isValid(root, args));
        assertEquals("attribute \"title\" is missing", title.mProperty.getErrorDescription(root));
    }
}
