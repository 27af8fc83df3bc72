/*
 * Builds a panel from an HTML-like template resource on the class path. The constructor loads the
 * resource into an STemplateLayout, and initialize runs the shared static parser over it. The
 * parser passes OBJECT, TEXTAREA, SELECT, INPUT and LABEL tags to TemplateComponentHandler. The
 * handler's parseTag reads NAME, TYPE and VALUE and skips tags that are unnamed, untyped, of an
 * unknown type or already present. Its executeTag then asks the panel's makeComponent for a
 * component and adds it under its name.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import org.wings.SButton;
import org.wings.SCheckBox;
import org.wings.SComboBox;
import org.wings.SComponent;
import org.wings.SLabel;
import org.wings.SPasswordField;
import org.wings.SRadioButton;
import org.wings.STable;
import org.wings.STemplateLayout;
import org.wings.STextArea;
import org.wings.STextField;
import org.wings.template.parser.PageParser;
import org.wings.template.parser.ParseContext;
import org.wings.template.parser.PositionReader;
import org.wings.template.parser.SGMLTag;
import org.wings.template.parser.SpecialTagHandler;

/**
 * A view panel whose layout and components are taken from an HTML-like
 * template resource. Tags in the template name the components; each named
 * component is created according to its type and added to the panel.
 */
public class TemplateViewPanel
        extends ViewPanel {

    /**
     * The parser is static, so every panel shares it, and the static block registers the tag
     * handlers only once.
     */
    private static final PageParser parser = new PageParser();

    /**
     * Keys are upper-case TYPE attribute values; BUTTON, IMAGE and SUBMIT all give an SButton, and
     * makeComponent treats TABLE, TEMPLATE and COMPONENT specially.
     */
    private static final Map tagMap = new HashMap();

    static {
        parser.addTagHandler("OBJECT", TemplateViewPanel.TemplateComponentHandler.class);

        parser.addTagHandler("TEXTAREA", TemplateViewPanel.TemplateComponentHandler.class);

        parser.addTagHandler("SELECT", TemplateViewPanel.TemplateComponentHandler.class);

        parser.addTagHandler("INPUT", TemplateViewPanel.TemplateComponentHandler.class);

        parser.addTagHandler("LABEL", TemplateViewPanel.TemplateComponentHandler.class);

        tagMap.put("RADIO", SRadioButton.class);

        tagMap.put("BUTTON", SButton.class);
        tagMap.put("IMAGE", SButton.class);
        tagMap.put("SUBMIT", SButton.class);

        tagMap.put("PASSWORD", SPasswordField.class);

        tagMap.put("CHECKBOX", SCheckBox.class);

        tagMap.put("TEXT", STextField.class);

        tagMap.put("LABEL", SLabel.class);

        tagMap.put("TEXTAREA", STextArea.class);

        tagMap.put("TABLE", STable.class);

        tagMap.put("TEMPLATE", TemplateViewPanel.class);

        tagMap.put("COMBOBOX", SComboBox.class);

        tagMap.put("COMPONENT", SComponent.class);
    }


    /**
     * Creates a panel laid out by the template resource <code>resource</code>.
     * The panel is associated with the specified View <code>v</code>.
     * If the resource cannot be found, the panel shows a message label instead.
     */
    public TemplateViewPanel(String resource, View v) {
        super(v);

        try {
            // The resource is resolved by the class loader, so the path is taken from the class
            // path root.
            URL url = this.getClass().getClassLoader().getResource(resource);

            if (url != null) {
                this.setLayout(new STemplateLayout(url));
                this.initialize();
            } else {
                // A missing resource takes the same path as a read failure inside initialize, so
                // both end with the message label being added.
                throw new IOException();
            }
        } catch (IOException e) {
            this.add(new SLabel("Template resource " + resource + " cannot be found."));
        }
    }

    /**
     * Creates a panel laid out by the template resource <code>resource</code>,
     * not associated with a view.
     */
    public TemplateViewPanel(String resource) {
        this(resource, null);
    }

    /**
     * The lookup needs the upper-case key, so "text" gives null while "TEXT" gives STextField.
     */
    protected Class computeComponentClass(String type) {
        return (Class) tagMap.get(type);
    }

    /**
     * A table starts with an empty DefaultTableModel. TEMPLATE treats VALUE as the nested template
     * resource, so VALUE="forms/part.html" builds a nested panel from that resource. COMPONENT
     * treats VALUE as a class name and instantiates it by its no-argument constructor. If
     * instantiation fails, an error label is returned and added in place of the component. A null
     * type returns null, which executeTag skips.
     */
    protected SComponent makeComponent(Class type, String name, String attr) {
        SComponent c = null;

        if (type == STable.class) {
            c = new STable(new DefaultTableModel());
        } else if (type == TemplateViewPanel.class) {
            c = new TemplateViewPanel(attr);
        } else if (type == SComponent.class) {
            try {
                Class theClass = Class.forName(attr);
                c = (SComponent) theClass.newInstance();
            } catch (Exception e) {
                return new SLabel("Cannot instantiate class " + attr);
            }
        } else if (type != null) {
            try {
                c = (SComponent) type.newInstance();
            } catch (Exception e) {
                return new SLabel("Cannot instantiate class " + type.getName());
            }
        } else {
            return null;
        }

        return c;
    }

    protected void initialize()
            throws IOException {
        // The parser writes its output to this stream, but the panel never reads it; the
        // components are what matters.
        OutputStream out = new ByteArrayOutputStream();

        TemplateViewPanel.getParser().process(((STemplateLayout) this.getLayout()).getDataSource(), new TemplateViewPanel.ComponentParseContext(out, this));
    }

    public SComponent getComponent(String name) {
        // The constructor sets the template layout only when the resource was found.
        if (!(this.getLayout() instanceof STemplateLayout)) {
            return null;
        }

        // Radio buttons are stored under name=value, so they must be looked up by that combined
        // key.
        return (SComponent) ((STemplateLayout) this.getLayout()).getComponentMap().get(name);
    }

    public static PageParser getParser() {
        return parser;
    }

    /**
     * Carries the panel being built so that the static handler class can reach it; the start and
     * done callbacks do nothing.
     */
    private static class ComponentParseContext
            implements ParseContext {
        private final OutputStream outStream;
        private final TemplateViewPanel panel;

        public ComponentParseContext(OutputStream outStream, TemplateViewPanel panel) {
            super();
            this.outStream = outStream;
            this.panel = panel;
        }

        public OutputStream getOutputStream() {
            return this.outStream;
        }

        public void startTag(int pos) {
        }

        public void doneTag(int pos) {
        }

        public TemplateViewPanel getPanel() {
            return this.panel;
        }
    }

    /**
     * parseTag stores name, value and component class in fields, and executeTag reads them, so the
     * two calls must be made in that order on the same handler.
     */
    public static class TemplateComponentHandler
            implements SpecialTagHandler {
        private String name;
        private String value;
        private Class componentClass;

        public long getTagStart() {
            return 0;
        }

        public long getTagLength() {
            return 0;
        }

        public void executeTag(ParseContext ctx, InputStream in)
                throws Exception {
            TemplateViewPanel.ComponentParseContext cpContext = (TemplateViewPanel.ComponentParseContext) ctx;
            // Uses the fields stored by parseTag for the same tag.
            SComponent comp = cpContext.getPanel().makeComponent(this.componentClass, this.name, this.value);

            if (comp != null) {
                // The component name, including any radio suffix, also serves as its layout
                // constraint.
                comp.setName(this.name);
                cpContext.getPanel().add(comp, this.name);
            }
        }

        public SGMLTag parseTag(ParseContext ctx, PositionReader reader, long offset, SGMLTag head)
                throws IOException {
            head.parse(reader);
            this.name = head.value("NAME", null);
            String type = head.value("TYPE", null);
            this.value = head.value("VALUE", null);

            if (this.name == null) {
                return null;
            }

            TemplateViewPanel.ComponentParseContext cpContext = (TemplateViewPanel.ComponentParseContext) ctx;
            // The duplicate check uses the full name, including any radio suffix.
            SComponent comp = cpContext.getPanel().getComponent(("RADIO".equalsIgnoreCase(type) && this.value != null) ? this.name + "=" + this.value : this.name);

            if (comp != null) {
                return null;
            }

            // A tag without a TYPE attribute is skipped, including LABEL and TEXTAREA tags, so
            // those need an explicit TYPE too.
            if (type == null) {
                return null;
            }

            type = type.toUpperCase();

            if ("RADIO".equals(type.toUpperCase())) {
                // Radio buttons that share a NAME are told apart by VALUE: NAME="size" VALUE="L"
                // is registered as "size=L".
                if (value != null)
                    this.name += ("=" + value);
            }

            this.componentClass = (Class) tagMap.get(type);

            // A type missing from tagMap is skipped, and the skip is traced at MEDIUM level.
            if (this.componentClass == null) {
                if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
                    Debug.trace("com.raltetro.quasar.view",
                            "no component found with name " + this.name + " for type " + type);
                }

                return null;
            }

            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
                Debug.trace("com.raltetro.quasar.view",
                        "adding " + this.componentClass.getName() + " with name " + this.name + " for type " + type);
            }

            // Only this path returns the tag; every skip path above returns null.
            return head;
        }
    }
}
