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

import org.wings.SComponent;
import org.wings.SLabel;
import org.wings.STable;
import org.wings.STemplateLayout;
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
     * The parser and the tag map are static and shared by all panels. They are filled once, when
     * the class is initialized.
     */
    private static final PageParser parser = new PageParser();

    private static final Map tagMap = new HashMap();

    /**
     * Cached class references, each loaded on first use through classForName.
     */
    static Class templateComponentHandlerClass;
    static Class radioButtonClass;
    static Class buttonClass;
    static Class passwordFieldClass;
    static Class checkBoxClass;
    static Class textFieldClass;
    static Class labelClass;
    static Class textAreaClass;
    static Class tableClass;
    static Class templateViewPanelClass;
    static Class comboBoxClass;
    static Class componentBaseClass;

    static {
        // All five tag names share one handler class, which turns each tag into a component.
        parser.addTagHandler("OBJECT", (templateComponentHandlerClass != null) ? templateComponentHandlerClass : (templateComponentHandlerClass = classForName("com.raltetro.quasar.view.implementation.wings.TemplateViewPanel$TemplateComponentHandler")));

        parser.addTagHandler("TEXTAREA", (templateComponentHandlerClass != null) ? templateComponentHandlerClass : (templateComponentHandlerClass = classForName("com.raltetro.quasar.view.implementation.wings.TemplateViewPanel$TemplateComponentHandler")));

        parser.addTagHandler("SELECT", (templateComponentHandlerClass != null) ? templateComponentHandlerClass : (templateComponentHandlerClass = classForName("com.raltetro.quasar.view.implementation.wings.TemplateViewPanel$TemplateComponentHandler")));

        parser.addTagHandler("INPUT", (templateComponentHandlerClass != null) ? templateComponentHandlerClass : (templateComponentHandlerClass = classForName("com.raltetro.quasar.view.implementation.wings.TemplateViewPanel$TemplateComponentHandler")));

        parser.addTagHandler("LABEL", (templateComponentHandlerClass != null) ? templateComponentHandlerClass : (templateComponentHandlerClass = classForName("com.raltetro.quasar.view.implementation.wings.TemplateViewPanel$TemplateComponentHandler")));

        // Maps the upper-cased TYPE attribute of a tag to the class to create. BUTTON, IMAGE and
        // SUBMIT all produce an SButton.
        tagMap.put("RADIO", (radioButtonClass != null) ? radioButtonClass : (radioButtonClass = classForName("org.wings.SRadioButton")));

        tagMap.put("BUTTON", (buttonClass != null) ? buttonClass : (buttonClass = classForName("org.wings.SButton")));
        tagMap.put("IMAGE", (buttonClass != null) ? buttonClass : (buttonClass = classForName("org.wings.SButton")));
        tagMap.put("SUBMIT", (buttonClass != null) ? buttonClass : (buttonClass = classForName("org.wings.SButton")));

        tagMap.put("PASSWORD", (passwordFieldClass != null) ? passwordFieldClass : (passwordFieldClass = classForName("org.wings.SPasswordField")));

        tagMap.put("CHECKBOX", (checkBoxClass != null) ? checkBoxClass : (checkBoxClass = classForName("org.wings.SCheckBox")));

        tagMap.put("TEXT", (textFieldClass != null) ? textFieldClass : (textFieldClass = classForName("org.wings.STextField")));

        tagMap.put("LABEL", (labelClass != null) ? labelClass : (labelClass = classForName("org.wings.SLabel")));

        tagMap.put("TEXTAREA", (textAreaClass != null) ? textAreaClass : (textAreaClass = classForName("org.wings.STextArea")));

        tagMap.put("TABLE", (tableClass != null) ? tableClass : (tableClass = classForName("org.wings.STable")));

        // TEMPLATE nests another template panel whose resource is the tag's VALUE. COMPONENT
        // creates the class named in VALUE.
        tagMap.put("TEMPLATE", (templateViewPanelClass != null) ? templateViewPanelClass : (templateViewPanelClass = classForName("com.raltetro.quasar.view.implementation.wings.TemplateViewPanel")));

        tagMap.put("COMBOBOX", (comboBoxClass != null) ? comboBoxClass : (comboBoxClass = classForName("org.wings.SComboBox")));

        tagMap.put("COMPONENT", (componentBaseClass != null) ? componentBaseClass : (componentBaseClass = classForName("org.wings.SComponent")));
    }


    /**
     * Creates a panel laid out by the template resource <code>resource</code>.
     * The panel is associated with the specified View <code>v</code>.
     * If the resource cannot be found, the panel shows a message label instead.
     */
    public TemplateViewPanel(String resource, View v) {
        super(v);

        try {
            // A null URL is turned into an IOException, so a missing resource and a read failure
            // share the same fallback label.
            URL url = this.getClass().getClassLoader().getResource(resource);

            if (url != null) {
                this.setLayout(new STemplateLayout(url));
                this.initialize();
            } else {
                throw new IOException();
            }
        } catch (IOException e) {
            // In this case the layout is not an STemplateLayout.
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
     * Returns null for types that have no entry in the map.
     */
    protected Class computeComponentClass(String type) {
        return (Class) tagMap.get(type);
    }

    /**
     * Creation failures yield an error label instead of an exception, so the rest of the template
     * still renders. A null type yields null, and the handler skips null.
     */
    protected SComponent makeComponent(Class type, String name, String attr) {
        SComponent c = null;

        // Identity comparison works because each class object is loaded once and cached.
        if (type == ((tableClass != null) ? tableClass : (tableClass = classForName("org.wings.STable")))) {
            c = new STable(new DefaultTableModel());
        } else if (type == ((templateViewPanelClass != null) ? templateViewPanelClass : (templateViewPanelClass = classForName("com.raltetro.quasar.view.implementation.wings.TemplateViewPanel")))) {
            c = new TemplateViewPanel(attr);
        } else if (type == ((componentBaseClass != null) ? componentBaseClass : (componentBaseClass = classForName("org.wings.SComponent")))) {
            try {
                Class theClass = Class.forName(attr);
                c = (SComponent) theClass.newInstance();
            } catch (Exception e) {
                return new SLabel("Cannot instantiate class " + attr);
            }
        } else if (type != null) {
            try {
                // Other types need a public no-argument constructor.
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
        // The parser's text output is collected but never read; parsing runs for the components
        // that the handlers add.
        OutputStream out = new ByteArrayOutputStream();

        // Requires the STemplateLayout set by the constructor.
        TemplateViewPanel.getParser().process(((STemplateLayout) this.getLayout()).getDataSource(), new TemplateViewPanel.ComponentParseContext(out, this));
    }

    /**
     * Returns null for unknown names. Radio buttons are found under "name=value".
     */
    public SComponent getComponent(String name) {
        if (!(this.getLayout() instanceof STemplateLayout)) {
            return null;
        }

        SComponent comp = (SComponent) ((STemplateLayout) this.getLayout()).getComponentMap().get(name);

        return comp;
    }

    public static PageParser getParser() {
        return parser;
    }

    /*
     * Loads a class by name; a missing class is reported as a NoClassDefFoundError.
     */
    static Class classForName(String className) {
        // Rethrown as an error because the static initializer cannot throw checked exceptions.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Hands the target panel to tag handlers; startTag and doneTag do nothing.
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
     * parseTag stores the tag's attributes in fields, and executeTag later builds the component
     * from them.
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
            SComponent comp = cpContext.getPanel().makeComponent(this.componentClass, this.name, this.value);

            if (comp != null) {
                comp.setName(this.name);
                // The component name also serves as its template layout constraint.
                cpContext.getPanel().add(comp, this.name);
            }
        }

        public SGMLTag parseTag(ParseContext ctx, PositionReader reader, long offset, SGMLTag head)
                throws IOException {
            head.parse(reader);
            this.name = head.value("NAME", null);
            String type = head.value("TYPE", null);
            this.value = head.value("VALUE", null);

            // Returning null skips the tag when it has no NAME, the name is already taken, there
            // is no TYPE, or the type is unknown.
            if (this.name == null) {
                return null;
            }

            TemplateViewPanel.ComponentParseContext cpContext = (TemplateViewPanel.ComponentParseContext) ctx;
            // The duplicate check uses the full name, including any radio suffix.
            SComponent comp = cpContext.getPanel().getComponent(("RADIO".equalsIgnoreCase(type) && this.value != null) ? this.name + "=" + this.value : this.name);

            if (comp != null) {
                return null;
            }

            if (type == null) {
                return null;
            }

            // Upper-casing makes type matching case-insensitive.
            type = type.toUpperCase();

            // Radio buttons in a group share a NAME, so VALUE is appended. For example,
            // NAME="size" VALUE="L" becomes "size=L", giving each button its own slot.
            if ("RADIO".equals(type.toUpperCase())) {
                if (value != null)
                    this.name += ("=" + value);
            }

            this.componentClass = (Class) tagMap.get(type);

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

            return head;
        }
    }
}
